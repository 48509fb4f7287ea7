/*
 * Both accessors go through SelriVioApplication.getInstance() on every call, and appContext hands
 * out the application context, never an activity.
 */
package unnamed

import android.content.Context
import com.selrivio.bead12.SelriVioApplication

/** The running application, for code that has no context of its own. */
object ApplicationContextProvider {

    @JvmStatic
    fun application(): SelriVioApplication = SelriVioApplication.getInstance()

    @JvmStatic
    fun appContext(): Context = application().applicationContext
}
