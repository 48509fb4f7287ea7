// Stand-in for UMP consent: a consent form; showing it dismisses at once, without UI.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form closed normally. */
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
