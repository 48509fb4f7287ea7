// Stand-in for Google Mobile Ads: the (always complete) initialisation status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
