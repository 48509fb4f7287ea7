/*
 * Handles the outcomes of loading a consent form and of updating consent info, and reports each
 * back through one ConsentCallback. On load success it stores the form and its load time on the
 * ConsentManager and tries to show the form. On each failure it records the error to Crashlytics,
 * logs it and sends an analytics event with the error name, connectivity and elapsed time, then
 * completes the callback with the error.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;

public final class ConsentCallbacks implements UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final ConsentManager consentManager;
    public final ConsentCallback callback;

    public ConsentCallbacks(ConsentManager consentManager, ConsentCallback callback) {
        this.consentManager = consentManager;
        this.callback = callback;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ConsentManager consentManager = this.consentManager;
        consentManager.consentForm = consentForm;
        // elapsedRealtime counts from boot and is not affected by wall-clock changes.
        consentManager.formLoadedAt = SystemClock.elapsedRealtime();
        ConsentCallback callback = this.callback;
        // A false result from showForm completes the callback here with a null error.
        if (!consentManager.showForm(callback)) {
            callback.onComplete(null);
        }
    }

    @Override
    public void onConsentFormLoadFailure(FormError adError) {
        ConsentManager consentManager = this.consentManager;
        ConsentCallback callback = this.callback;

        // Form Error Event
        String simpleName = ConsentManager.class.getSimpleName();
        // Joins code and message with a space, so code 1 with message "x" gives "1 x". The
        // exception goes to both Crashlytics and the log.
        Exception e = new Exception(adError.getErrorCode() + " " + adError.getMessage());
        FirebaseCrashlytics.getInstance().recordException(e);
        Log.e(simpleName, "", e);
        String error = ConsentManager.errorName(adError);
        // The event carries three tagged strings such as Error_<name>, Network_true and
        // Elapsed_<time>.
        IAMGoogleAnalytics.INSTANCE.sendCustomEvent("AdmobConsent_FormError", "Error_".concat(error),
                "Network_" + NetworkManager.INSTANCE.isConnected(),
                "Elapsed_".concat(consentManager.elapsedTime()));
        // The failure flag is set and the form cleared before the callback runs, so that state is
        // already updated when the callback is called.
        consentManager.formFailed = true;
        consentManager.clearForm();
        callback.onComplete(adError);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Info Update Error Event
        String simpleName = ConsentManager.class.getSimpleName();
        Exception e = new Exception(formError.getErrorCode() + " " + formError.getMessage());
        FirebaseCrashlytics.getInstance().recordException(e);
        Log.e(simpleName, "", e);
        String error = ConsentManager.errorName(formError);
        IAMGoogleAnalytics.INSTANCE.sendCustomEvent("AdmobConsent_InfoUpdateError", "Error_".concat(error),
                "Network_" + NetworkManager.INSTANCE.isConnected(),
                "Elapsed_".concat(consentManager.elapsedTime()));
        // Unlike the form-load failure path, the callback runs first and complete() after it, and
        // formFailed is not set.
        callback.onComplete(formError);
        consentManager.complete();
    }
}
