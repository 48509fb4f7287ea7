/*
 * Self-reposting animation step that runs on the dots bar's own message queue. The selection state
 * lives on the bar (mSelectedIndex, mDotsCount); wasAttached only records whether the bar has ever
 * been shown.
 */
package unnamed

import com.selrivio.bead12.view.utils.DotsProgressBar

/**
 * Moves the highlighted dot of a [DotsProgressBar] one step every [frameMillis] (wrapping after the
 * last dot) and posts itself again until the bar, once attached, leaves its window.
 */
class DotsTicker(private val bar: DotsProgressBar, private val kind: Int) : Runnable {

    private val frameMillis = 300L
    private var wasAttached = false

    override fun run() {
        // With three dots the selection goes 0, 1, 2, 0.
        bar.mSelectedIndex = if (bar.mSelectedIndex + 1 >= bar.mDotsCount) 0 else bar.mSelectedIndex + 1
        bar.invalidate()
        // Pending copies are removed before reposting, so at most one tick is ever scheduled.
        bar.removeCallbacks(this)
        if (bar.isAttachedToWindow) wasAttached = true
        // Ticks until the bar, once shown, leaves its window (the view runs posts queued before it
        // is attached once it is).
        if (bar.isAttachedToWindow || !wasAttached) {
            bar.postDelayed(this, frameMillis)
        }
    }
}
