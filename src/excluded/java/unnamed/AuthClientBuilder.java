/*
 * Creates the API client for an API without options: c casts the options to NoOptions and returns
 * a zzam built from the given context, looper, settings and both callbacks, passing the fixed
 * value 120.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzam;

public final class AuthClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client c(Context context, Looper looper, ClientSettings clientSettings,
            Object apiOptions,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // An options object of another type fails here with ClassCastException.
        Api.ApiOptions.NoOptions options = (Api.ApiOptions.NoOptions) apiOptions;
        return new zzam(context, looper, 120, clientSettings, connectionCallbacks,
                connectionFailedListener);
    }
}
