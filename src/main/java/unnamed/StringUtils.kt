package unnamed

import com.selrivio.SelriVioSDK
import kotlinx.coroutines.CoroutineScope

/**
 * Small string helpers shared by the app and the SDKs. In the two-argument forms with a number,
 * the text comes second and is put in front: concat(7, "Duplicate id: ") is "Duplicate id: 7".
 */
object StringUtils {

    /** True for null, empty or whitespace-only text. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun concat(value: Int, prefix: String): String = prefix + value

    @JvmStatic
    fun concat(first: String, second: String): String = first + second

    @JvmStatic
    fun concatIntAndString(value: Int, prefix: String): String = prefix + value

    @JvmStatic
    fun prefixed(value: Int, prefix: String): String = prefix + value

    @JvmStatic
    fun format(first: String, second: String): String = first + second

    /** The SDK's main-thread scope (supervisor job): request callbacks run here, as they touch views. */
    @JvmStatic
    fun scope(sdk: SelriVioSDK.Companion): CoroutineScope = SelriVioSDK.getInstance().getMainThreadScope()
}
