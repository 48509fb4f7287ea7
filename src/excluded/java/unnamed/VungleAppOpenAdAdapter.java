/*
 * Extends VungleAppOpenAdBase, passing the callback and helper to the base constructor; it always
 * returns a null bidding token, and its loadAd has an empty body.
 */
package unnamed;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.vungle.ads.AdConfig;

public final class VungleAppOpenAdAdapter extends VungleAppOpenAdBase {
    public VungleAppOpenAdAdapter(MediationAdLoadCallback callback, VungleAdHelper helper) {
        super(callback, helper);
    }

    @Override
    public final String getBiddingToken(MediationAppOpenAdConfiguration configuration) {
        return null;
    }

    @Override
    public final void loadAd(AdConfig adConfig, MediationAppOpenAdConfiguration configuration) {
    }
}
