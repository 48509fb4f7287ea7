/*
 * Reports viewability only when both the GL view and the ad view are flagged and exactly fill the
 * screen bounds. It then launches one report task per URL entry on the dispatcher in the given
 * scope, without waiting for any of them.
 */
package unnamed

import ads_mobile_sdk.nn3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ViewabilityReportContinuation(
    scope: CoroutineScope,
    urls: Map<*, *>,
) : ReportBase(
    scope,
    urls,
), ViewabilityCheck {
    override suspend fun checkFitAndReport(infoObject: nn3) {
        val screenBounds = infoObject.d
        val screenWidth = screenBounds.width()
        val screenHeight = screenBounds.height()
        val glViewBounds = infoObject.g
        val glViewWidthMatched = glViewBounds.width() == screenWidth
        val glViewHeightMatched = glViewBounds.height() == screenHeight
        // Both width and height must equal the screen's, so a 1080x2340 screen with a 1080x2200 ad
        // view sends nothing.
        val isGlViewMatched = infoObject.h && glViewHeightMatched && glViewWidthMatched
        val adViewBounds = infoObject.i
        val adViewWidthMatched = adViewBounds.width() == screenWidth
        val adViewHeightMatched = adViewBounds.height() == screenHeight
        val isAdViewMatched = infoObject.j && adViewHeightMatched && adViewWidthMatched
        val allMatched = isGlViewMatched && isAdViewMatched
        if (allMatched) {
            (urls as Map<*, *>).forEach {
                // Each entry becomes an ha task built from its key, its value and 13, and each
                // task is launched independently.
                val task = ads_mobile_sdk.ha(
                    it.key as String,
                    it.value,
                    null,
                    13,
                )
                (scope as CoroutineScope).launch(
                    DispatcherHolder.dispatcher,
                    block = ReportLaunchBlock(task, null, 3),
                )
            }
        }
    }
}
