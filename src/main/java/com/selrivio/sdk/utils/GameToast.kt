package com.selrivio.sdk.utils

import android.app.Activity
import android.view.View
import android.widget.Toast

/**
 * Short in-game notices shown as a Toast. [Type] is the notice's category; a plain Toast looks the
 * same for every category.
 */
object GameToast {

    enum class Type { INFO, SUCCESS, WARNING, ERROR }

    /**
     * Shows [message] (and [subMessage] on a second line) on the UI thread. With [gravity] set
     * the toast is placed at that gravity, just below [anchorView] when one is given. Nothing is
     * shown for a finishing activity.
     */
    @JvmStatic
    @JvmOverloads
    fun show(
        activity: Activity,
        anchorView: View? = null,
        type: Type = Type.INFO,
        message: String,
        subMessage: String? = null,
        longDuration: Boolean = false,
        gravity: Int? = null,
    ) {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            val text = if (subMessage.isNullOrEmpty()) message else message + "\n" + subMessage
            val toast = Toast.makeText(
                activity.applicationContext,
                text,
                if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            )
            if (gravity != null) {
                val location = IntArray(2)
                anchorView?.getLocationOnScreen(location)
                val yOffset = if (anchorView != null) location[1] + anchorView.height else 0
                toast.setGravity(gravity, 0, yOffset)
            }
            toast.show()
        }
    }
}
