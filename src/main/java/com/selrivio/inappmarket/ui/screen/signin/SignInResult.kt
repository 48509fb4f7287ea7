package com.selrivio.inappmarket.ui.screen.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.selrivio.inappmarket.ui.navigation.ScreenResult

/**
 * Every outcome the sign-in flow can produce. Extends
 * [ScreenResult]; the `kind` key inside the Bundle tells which
 * outcome was returned.
 */
public sealed class SignInResult : ScreenResult {

    /**
     * The sign-in flow was cancelled without authenticating.
     */
    public data object Cancelled : SignInResult()

    /**
     * The sign-in attempt failed before completing.
     */
    public data object Failed : SignInResult()

    /**
     * Successful sign-in terminal result.
     */
    public data object Success : SignInResult()

    public companion object {
        /**
         * These strings are the wire format between toBundle and fromBundle; renaming one breaks
         * decoding of bundles already written.
         */
        private const val KEY_KIND: String = "kind"
        private const val KIND_SUCCESS: String = "success"
        private const val KIND_CANCELLED: String = "cancelled"
        private const val KIND_FAILED: String = "failed"

        /**
         * Decodes a bundle written by [toBundle]. Falls back to
         * [Failed] when the bundle has no recognised `kind` key.
         */
        public fun fromBundle(bundle: Bundle): SignInResult {
            // An absent bundle key gives null here, which lands in the else branch, so a missing
            // or unknown kind decodes as Failed rather than throwing.
            return when (bundle.getString(KEY_KIND)) {
                KIND_SUCCESS -> Success
                KIND_CANCELLED -> Cancelled
                else -> Failed
            }
        }

        /**
         * Key for the screen result bundle in saved state.
         */
        public const val SAVED_STATE_KEY: String = "screen_result_bundle"
    }

    override fun toBundle(): Bundle {
        return when (this) {
            Success -> Bundle().apply { putString(KEY_KIND, KIND_SUCCESS) }
            Cancelled -> Bundle().apply { putString(KEY_KIND, KIND_CANCELLED) }
            Failed -> Bundle().apply { putString(KEY_KIND, KIND_FAILED) }
        }
    }

    /**
     * Only Success counts as a successful result; Cancelled and Failed both report false.
     */
    override val hasSuccessfulResult: Boolean
        get() = this is Success

    override val activityResultCode: Int
        get() {
            return when (this) {
                Success -> Activity.RESULT_OK
                Cancelled -> Activity.RESULT_CANCELED
                // App-specific result code reported for a failed sign-in.
                Failed -> 102
            }
        }

    /**
     * No legacy intent is produced for any outcome, so callers relying on it get null.
     */
    override fun toLegacyResultIntent(): Intent? = null
}
