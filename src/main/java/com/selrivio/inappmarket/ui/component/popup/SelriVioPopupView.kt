/*
 * A full-screen popup shell: a scrim layer, a center card and a close control. It binds to its
 * inflated children in onFinishInflate, and that must happen before setContent, configure or the
 * two view getters are used. configure styles the scrim, card, content margins and close control.
 * The drawable-resource overload turns a resource id into a drawable and passes everything on to
 * the main overload.
 */
package com.selrivio.inappmarket.ui.component.popup

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.databinding.IamSelrivioPopupBinding
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.SDKTabletUtils

/**
 * Full-screen popup shell: scrim + center card + optional close control.
 */
class SelriVioPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in onFinishInflate, which runs for XML inflation; a view built directly in
     * code never gets it, and every member that touches binding then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: IamSelrivioPopupBinding

    val cardView: View get() = binding.bgSelriVioPopup

    val contentContainer: ViewGroup get() = binding.flSelriVioPopupContent

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = IamSelrivioPopupBinding.bind(this)
        IAMUIUtils.nudgeCornerClose(binding.ivSelriVioPopupClose)
    }

    fun setContent(content: View) {
        // Clearing first keeps exactly one content view in the container, so calling this again
        // replaces the content instead of stacking it.
        binding.flSelriVioPopupContent.removeAllViews()
        binding.flSelriVioPopupContent.addView(content)
    }


    /** Sets up the card, scrim and close control; the close control shows only with a drawable. */
    fun configure(
        cardBackground: Drawable,
        closeDrawable: Drawable?,
        showClose: Boolean = true,
        @androidx.annotation.Dimension horizontalMargin: Int = resources.getDimensionPixelSize(R.dimen.padding_36),
        scrim: Boolean = true,
        exitAnimatable: Boolean = true,
        onCloseClick: () -> Unit = {},
    ) {
        this.exitAnimatable = exitAnimatable
        // Resource 0 removes the background, so with scrim false the area around the card stays
        // transparent.
        setBackgroundResource(if (scrim) R.color.sdk_bg_dark else 0)
        isClickable = true
        isFocusable = true
        // Touches that no child consumes end here, so they never reach views behind the popup.
        setOnTouchListener { _, _ -> true }

        binding.bgSelriVioPopup.background = cardBackground

        val cp = binding.flSelriVioPopupContent.layoutParams as MarginLayoutParams
        cp.marginStart = horizontalMargin
        cp.marginEnd = horizontalMargin
        // Reassigning layoutParams requests a new layout; changing the margins on the existing
        // object alone would not.
        binding.flSelriVioPopupContent.layoutParams = cp

        // Cap the content width to the popup maximum; see SDKTabletUtils.
        SDKTabletUtils.capMatchConstraintWidth(
            binding.flSelriVioPopupContent,
            SDKTabletUtils.popupMaxWidthPx(resources),
        )

        val close = binding.ivSelriVioPopupClose
        // Both conditions are needed: showClose true with a null drawable still hides the close
        // control.
        if (showClose && closeDrawable != null) {
            close.setImageDrawable(closeDrawable)
            close.visibility = View.VISIBLE
            close.setOnClickListener { onCloseClick() }
        } else {
            close.visibility = View.GONE
            // Clearing the listener stops a callback from an earlier configure call from firing on
            // a hidden control.
            close.setOnClickListener(null)
        }
    }

    /** Drawable-resource overload; a closeIcon of 0 means no close drawable. */
    fun configure(
        cardBackground: Drawable,
        showClose: Boolean = true,
        @androidx.annotation.DrawableRes closeIcon: Int = 0,
        @androidx.annotation.Dimension horizontalMargin: Int =
            resources.getDimensionPixelSize(R.dimen.padding_36),
        scrim: Boolean = true,
        exitAnimatable: Boolean = true,
        onCloseClick: () -> Unit = {},
    ) {
        // A closeIcon of 0 yields null, so the main overload hides the close control whatever
        // showClose says.
        val closeDrawable =
            if (closeIcon != 0)
                ContextCompat.getDrawable(context, closeIcon)
            else null

        configure(
            cardBackground = cardBackground,
            closeDrawable = closeDrawable,
            showClose = showClose,
            horizontalMargin = horizontalMargin,
            scrim = scrim,
            exitAnimatable = exitAnimatable,
            onCloseClick = onCloseClick,
        )
    }

    /**
     * Set by configure; this file never reads it.
     */
    var exitAnimatable: Boolean = true
}
