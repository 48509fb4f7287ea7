/*
 * Reads the formatted gem balance from the SDK and shows or hides the top-bar icon and text
 * together.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selrivio.SelriVioSDK

/** The gem balance in a game screen's top bar. */
object CoinsViewHelper {

    /** Shows the player's available gems; hidden when the balance cannot be read. */
    @JvmStatic
    fun showCoins(activity: Activity, icon: ImageView, text: TextView) {
        // Any exception while reading the balance is treated like a missing balance.
        val gems = try {
            SelriVioSDK.getInstance().getAvailableGemsFormattedValue()
        } catch (e: Exception) {
            null
        }
        // Icon and text share one visibility, so neither is ever shown without the other.
        val visibility = if (gems == null) View.GONE else View.VISIBLE
        icon.visibility = visibility
        text.visibility = visibility
        if (gems != null) text.text = gems
    }
}
