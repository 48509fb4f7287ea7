/*
 * Single-method interface, so ConsentManager can build its dispatcher as a lambda.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.ump.FormError;

/** Told once when a consent request is over: null when it ended without error, else the error. */
public interface ConsentCallback {
    void onComplete(@Nullable FormError error);
}
