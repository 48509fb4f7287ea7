/*
 * Wraps one inflated game_popup card and looks up each child view by id once, when the binding is
 * built, so callers reach the views as fields. Instances come only from the inflate functions.
 * These inflate with attachToRoot false, so the card is never added to the given parent: the
 * parent only supplies layout parameters, and the caller adds the root itself, as
 * PopupPresenter.show does.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrivio.bead12.R

/**
 * The views of a game popup card (layout game_popup): icon, title, texts and up to five buttons
 * (unused ones stay hidden). The result, exit, toss and restart popups all use it; the
 * positive/negative/neutral/close names and the icon/title names are the same views.
 */
class PopupBinding private constructor(@JvmField val root: ConstraintLayout) {

    /**
     * The layout must contain every id below. Each field has a non-null type, so a missing id
     * fails construction.
     */
    @JvmField val bgLayout: ImageView = root.findViewById(R.id.bgLayout)
    @JvmField val foreground: ImageView = root.findViewById(R.id.foreground)
    @JvmField val contentLayout: LinearLayout = root.findViewById(R.id.contentLayout)
    @JvmField val ivResultIcon: ImageView = root.findViewById(R.id.ivResultIcon)
    @JvmField val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    @JvmField val tvSubtitle: TextView = root.findViewById(R.id.tvSubtitle)
    @JvmField val tvPoints: TextView = root.findViewById(R.id.tvPoints)
    @JvmField val tvMessage: TextView = root.findViewById(R.id.tvMessage)
    @JvmField val btnPrimary: TextView = root.findViewById(R.id.btnPrimary)
    @JvmField val btnSecondary: TextView = root.findViewById(R.id.btnSecondary)
    @JvmField val btnPositive: TextView = root.findViewById(R.id.btnPositive)
    @JvmField val btnNegative: TextView = root.findViewById(R.id.btnNegative)
    @JvmField val btnNeutral: TextView = root.findViewById(R.id.btnNeutral)
    @JvmField val btnClose: ImageView = root.findViewById(R.id.btnClose)

    val icon: ImageView get() = ivResultIcon
    val title: TextView get() = tvTitle
    val positiveButton: TextView get() = btnPositive
    val negativeButton: TextView get() = btnNegative
    val neutralButton: TextView get() = btnNeutral
    val closeButton: ImageView get() = btnClose

    companion object {
        /**
         * With no parent, inflate drops the root's XML layout params, and PopupPresenter then
         * falls back to wrap-content width for the card.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PopupBinding = inflate(inflater, null)

        /**
         * With a parent, the root keeps its XML layout params, which lets PopupPresenter reuse the
         * card's layout width.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): PopupBinding =
            PopupBinding(inflater.inflate(R.layout.game_popup, parent, false) as ConstraintLayout)
    }
}
