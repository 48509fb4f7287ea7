package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.google.android.gms.internal.consent_sdk.zzbe;

import java.util.Collections;
import java.util.Map;

/**
 * Receives the consent SDK's form-load and info-update results and always ends by reporting to the
 * callback, with null on success or the error otherwise.
 */
public final class ConsentCallbacks implements ConsentFormLoadSuccessListener, ConsentFormLoadFailureListener,
        ConsentInfoUpdateFailureListener {
    public final ConsentManager consentManager;
    public final ConsentCallback callback;

    public ConsentCallbacks(ConsentManager consentManager, ConsentCallback callback) {
        this.consentManager = consentManager;
        this.callback = callback;
    }

    @Override
    public void onConsentFormLoaded(zzbe consentForm) {
        ConsentManager consentManager = this.consentManager;
        consentManager.consentForm = consentForm;
        consentManager.formLoadedAt = SystemClock.elapsedRealtime();
        ConsentCallback callback = this.callback;
        // When the form is not shown, the callback is still completed with null so the caller
        // never waits forever.
        if (!consentManager.showForm(callback)) {
            callback.onComplete(null);
        }
    }

    @Override
    public void onConsentFormLoadFailed(ConsentFormError adError) {
        ConsentManager consentManager = this.consentManager;
        ConsentCallback callback = this.callback;

        // Form Error Event
        String simpleName = ConsentManager.class.getSimpleName();
        // Code and message are wrapped in an exception only so that crash reporting and the log
        // record them with a stack trace.
        Exception e = new Exception(adError.errorCode + " " + adError.message);
        CrashCore core = CrashReporter.getInstance().core;
        Map map = Collections.EMPTY_MAP;
        CrashLogging.recordException(core, e, (CrashWorker) core.workers.common);
        Log.e(simpleName, "", e);
        String error = ConsentManager.errorName(adError);
        AnalyticsLogger.INSTANCE.logEvent("AdmobConsent_FormError", "Error_".concat(error),
                StringConcat.withBoolean("Network_", NetworkManager.INSTANCE.isConnected()),
                "Elapsed_".concat(consentManager.elapsedTime()));
        // Marks the failure before the form is cleared, then passes the error on.
        consentManager.formFailed = true;
        consentManager.clearForm();
        callback.onComplete(adError);
    }

    @Override
    public void onConsentInfoUpdateFailed(ConsentFormError formError) {
        // Info Update Error Event
        String simpleName = ConsentManager.class.getSimpleName();
        Exception e = new Exception(formError.errorCode + " " + formError.message);
        CrashCore core = CrashReporter.getInstance().core;
        Map map = Collections.EMPTY_MAP;
        CrashLogging.recordException(core, e, (CrashWorker) core.workers.common);
        Log.e(simpleName, "", e);
        String error = ConsentManager.errorName(formError);
        AnalyticsLogger.INSTANCE.logEvent("AdmobConsent_InfoUpdateError", "Error_".concat(error),
                StringConcat.withBoolean("Network_", NetworkManager.INSTANCE.isConnected()),
                "Elapsed_".concat(consentManager.elapsedTime()));
        // The callback runs before complete(), so it sees the manager as it was before completion.
        callback.onComplete(formError);
        consentManager.complete();
    }
}
