/*
 * Fits the generic PopupBinding to the draw prompts. It reuses that card's views under the names
 * the online game's draw code uses, and hides the parts it does not need when it is created. The
 * aliases are getters over the same views, so text or listeners set through either name act on one
 * view.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The draw popups of the online game on the game popup card: the question (or the opponent's
 * offer) as title and two buttons. Offering uses btnYes / btnNo, a received offer acceptButton /
 * declineButton; they are the same two views.
 */
class DrawPopupBinding private constructor(private val popup: PopupBinding) {

    @JvmField val root: ConstraintLayout = popup.root
    @JvmField val tvTitle: TextView = popup.tvTitle
    @JvmField val btnYes: TextView = popup.btnPositive
    @JvmField val btnNo: TextView = popup.btnNegative

    val description: TextView get() = tvTitle
    val acceptButton: TextView get() = btnYes
    val declineButton: TextView get() = btnNo

    init {
        // Only the title and the two buttons stay, whatever the popup layout shows by default.
        popup.ivResultIcon.visibility = View.GONE
        popup.tvSubtitle.visibility = View.GONE
        popup.tvMessage.visibility = View.GONE
        popup.btnClose.visibility = View.GONE
        btnYes.visibility = View.VISIBLE
        btnNo.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): DrawPopupBinding =
            DrawPopupBinding(PopupBinding.inflate(inflater, parent))
    }
}
