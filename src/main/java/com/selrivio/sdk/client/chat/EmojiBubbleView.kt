package com.selrivio.sdk.client.chat

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.EmojiChatDirection

/**
 * The bubble by a player's avatar that shows the emoji (animated, when the emoji has a Lottie
 * asset) or quick phrase that player sent. The screen hides it again after a few seconds.
 */
class EmojiBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val emoji = LottieAnimationView(context)
    private val phrase = TextView(context)

    init {
        val size = dp(64)
        addView(emoji, LayoutParams(size, size, Gravity.CENTER))
        phrase.setPadding(dp(12), dp(8), dp(12), dp(8))
        phrase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(phrase, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = View.GONE
    }

    /** Shows an emoji next to [anchor]. */
    fun showEmoji(chat: EmojiChat, anchor: View) {
        val asset = chat.lottieAsset()
        // An emoji without an animation shows its own character in the phrase view instead.
        phrase.visibility = if (asset == null) View.VISIBLE else View.GONE
        emoji.visibility = if (asset == null) View.GONE else View.VISIBLE
        if (asset != null) {
            emoji.setAnimation(asset)
            emoji.playAnimation()
        } else {
            phrase.text = chat.chat()
            phrase.background = null
        }
        placeBy(anchor, EmojiChatDirection.RIGHT)
        visibility = View.VISIBLE
    }

    /** Shows a quick phrase in a framed bubble on the [direction] side of [anchor]. */
    fun showPhrase(
        text: String,
        anchor: View,
        direction: EmojiChatDirection,
        frameColor: Int,
        surfaceColor: Int,
        textColor: Int,
    ) {
        emoji.visibility = View.GONE
        phrase.visibility = View.VISIBLE
        phrase.text = text
        phrase.setTextColor(textColor)
        phrase.background = GradientDrawable().apply {
            setColor(surfaceColor)
            setStroke(dp(2), frameColor)
            cornerRadius = dp(10).toFloat()
        }
        placeBy(anchor, direction)
        visibility = View.VISIBLE
    }

    /** Moves the bubble next to [anchor] (both in the same parent coordinates). */
    private fun placeBy(anchor: View, direction: EmojiChatDirection) {
        post {
            when (direction) {
                EmojiChatDirection.ABOVE -> {
                    x = anchor.x
                    y = anchor.y - height
                }
                EmojiChatDirection.BELOW -> {
                    x = anchor.x
                    y = anchor.y + anchor.height
                }
                EmojiChatDirection.LEFT -> {
                    x = anchor.x - width
                    y = anchor.y
                }
                EmojiChatDirection.RIGHT -> {
                    x = anchor.x + anchor.width
                    y = anchor.y
                }
            }
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
