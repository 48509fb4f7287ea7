package com.selrivio.inappmarket.ui.navigation

import android.content.Intent
import android.os.Bundle

/**
 * Optional typed result handed back to the wrapper app, e.g. via [Platform.finishWithResult].
 *
 * The key contract:
 * - [SAVED_STATE_KEY]: key under which the result bundle is stored.
 * - [hasSuccessfulResult]: decides [activityResultCode] (`-1` on success, `102` otherwise).
 */
interface ScreenResult
 {
     // Drives activityResultCode, so flipping this changes what the wrapper activity receives.
     val hasSuccessfulResult: Boolean

     // -1 is Activity.RESULT_OK; 102 marks an unsuccessful result.
     val activityResultCode: Int
         get() = if (hasSuccessfulResult) -1 else 102
     fun toLegacyResultIntent(): Intent?
     fun toBundle(): Bundle

     companion object {
         /**
          * Key for the result bundle; readers and writers must agree on this exact string.
          */
         const val SAVED_STATE_KEY = "screen_result_bundle"
     }
}
