package com.selrivio.sdk.utils

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selrivio.inappmarket.databinding.SdkOnlineInvitationViewBinding
import com.selrivio.sdk.entity.PushNotification

/**
 * The in-game bar for an online play invitation: the invitation text with a check and an ignore
 * button, laid over the top of the screen. One bar at a time; a newer invitation replaces it. It
 * goes away by itself after a while, which counts as dismissed. Exactly one of the three actions
 * runs for a bar.
 */
object OnlineInvitationSnack {
    private const val TAG = "OnlineInvitationSnack"
    private const val SHOW_DURATION_MS = 8000L

    /**
     * Returns the bar, or null when nothing could be shown (the screen is going away, it has no
     * content view, or the invitation has no text).
     */
    @JvmStatic
    fun show(
        activity: Activity,
        notification: PushNotification,
        onAccept: () -> Unit,
        onIgnore: () -> Unit,
        onDismiss: () -> Unit,
    ): View? {
        if (activity.isFinishing || activity.isDestroyed) return null
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val message = notification.body ?: notification.title ?: return null

        root.findViewWithTag<View>(TAG)?.let { root.removeView(it) }
        val binding = SdkOnlineInvitationViewBinding.inflate(LayoutInflater.from(activity), root, false)
        val bar = binding.root
        bar.tag = TAG
        binding.tvSdkInvitationMessage.text = message

        var closed = false
        fun close(action: () -> Unit) {
            if (closed) return
            closed = true
            root.removeView(bar)
            action()
        }
        binding.tvSdkInvitationCheckCTA.setOnClickListener { close(onAccept) }
        binding.tvSdkInvitationIgnoreCTA.setOnClickListener { close(onIgnore) }

        root.addView(
            bar,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
        )
        bar.postDelayed({ close(onDismiss) }, SHOW_DURATION_MS)
        return bar
    }
}
