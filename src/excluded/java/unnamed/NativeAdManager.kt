/*
 * Holds one native ad and the view holder showing it, retires the ad after four hours, and starts
 * new loads. loadAd returns early if remove-ads was purchased. Otherwise it builds a fixed
 * NativeRequest and validates it. If the request passes, it assembles a loader and hands it to an
 * executor with a NativeAdLoadCallback bound to this manager. expireAd compares loadedAt with
 * SystemClock.elapsedRealtime. Once the ad is too old, it clears the image holder, unlinks
 * displayedAd if it is the same object, and destroys the ad. The fields are plain mutable state
 * with no locking around them.
 */
package unnamed

import ads_mobile_sdk.a3
import ads_mobile_sdk.av0
import ads_mobile_sdk.av2
import ads_mobile_sdk.b
import ads_mobile_sdk.bu1
import ads_mobile_sdk.dw
import ads_mobile_sdk.ev0
import ads_mobile_sdk.hv0
import ads_mobile_sdk.n90
import ads_mobile_sdk.nj0
import ads_mobile_sdk.np
import ads_mobile_sdk.ob1
import ads_mobile_sdk.on2
import ads_mobile_sdk.rf1
import ads_mobile_sdk.ru0
import ads_mobile_sdk.sb0
import ads_mobile_sdk.xu0
import ads_mobile_sdk.ym
import android.os.Bundle
import android.os.SystemClock
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet

class NativeAdManager {

    /**
     * The ad owned by this manager; expireAd destroys it and sets it back to null.
     */
    var nativeAd: bu1? = null
    /**
     * May refer to the same instance as nativeAd; expireAd compares them by identity, not
     * equality.
     */
    var displayedAd: bu1? = null
    var viewHolder: NativeAdViewHolder? = null
    var isLoading: Boolean = false
    /**
     * Milliseconds on the elapsedRealtime clock that expireAd measures age from; if it stays at
     * the default 0, age equals time since boot.
     */
    var loadedAt: Long = 0
    var count: Int = 0

        /**
         * Does nothing when viewHolder is null; an exception from setImageDrawable is swallowed,
         * so the holder reference is still dropped.
         */
        fun clearImageHolder() {
            viewHolder?.run {
                try {
                    iconView.setImageDrawable(null)
                } catch (ignore: Exception) {
                }
                viewHolder = null
            }
        }

    fun expireAd() {
        /**
         * Check if admob ad is expired
         */
        val nativeAd = nativeAd
        if (nativeAd != null) {
            // The limit is 3600000 ms times 4, which is 14,400,000 ms or four hours and fits in
            // Int; elapsedRealtime keeps counting during deep sleep, so sleep time counts toward
            // expiry.
            val isExpired = SystemClock.elapsedRealtime() - loadedAt > 3600000 * 4

            if (isExpired) {

                IAMGoogleAnalytics.sendAdEvent(
                    "AM_Native",
                    mapOf("State" to "Expired", "Label" to "")
                )

                // The view holder is cleared before the ad is destroyed, so no icon view keeps its
                // drawable.
                clearImageHolder()
                if (displayedAd === nativeAd) {
                    displayedAd = null
                }
                nativeAd.destroy()
                this.nativeAd = null
            }
        }
    }

    fun loadAd() {

        // Returns before isLoading is set, so with remove-ads purchased the flag keeps its
        // previous value.
        if (SelriVioCore.getInstance().isRemoveAdsPurchased)
            return

        isLoading = true

        val adUnitId = SelriVioCore.getInstance().clientCallback.admobAdUnitId(AdType.NATIVE)
        val nativeRequest = NativeRequest(
            adUnitId,
            LinkedHashSet(),
            null,
            LinkedHashMap(),
            Bundle(),
            HashSet(),
            HashSet(),
            LinkedHashMap(),
            null,
            listOf(NativeAdType.NATIVE).toList(),
            emptyList(),
            false,
            MediaAspectRatio.UNKNOWN,
            AdChoicesPlacement.TOP_RIGHT,
            VideoOptions(true, false, false, 3),
            null,
            false,
            false,
            null,
            emptyList(),
            false,
            false,
        )

        val callback = NativeAdLoadCallback(this, 5)
        val nativeAdTypes = nativeRequest.nativeAdTypes
        val customFormatIds = nativeRequest.customFormatIds
        // Validate the request before building the loader
        val checkRequestError: Any = if (nativeAdTypes.isEmpty()) {
            ev0("Native ad types cannot be empty.", 2)
        } else if (nativeAdTypes.contains(NativeAdType.CUSTOM_NATIVE) && customFormatIds.isEmpty()) {
            ev0("When requesting custom native ads, you must set at least one custom format ID.", 2)
        } else if (nativeAdTypes.contains(NativeAdType.BANNER) && nativeAdTypes.size == 1) {
            ev0(
                "A native ad request for banner ads only is not allowed. Suggested action: Use BannerAd to request banner ads.",
                2
            )
        } else {
            val adSizes = nativeRequest.adSizes
            if (nativeAdTypes.contains(NativeAdType.BANNER) && adSizes == null) {
                ev0(
                    "When requesting a banner ad, you must set at least one AdSize. Suggested action: Call NativeRequest.setAdSizes() with at least one ad size.",
                    2
                )
            } else {
                // These two mismatches are only passed to xu0.c, and the request still passes.
                if (customFormatIds.isNotEmpty() && !nativeAdTypes.contains(NativeAdType.CUSTOM_NATIVE)) {
                    xu0.c("Custom native ad format IDs were provided, but custom native ads were not requested.", null)
                }
                if (adSizes != null && !nativeAdTypes.contains(NativeAdType.BANNER)) {
                    xu0.c(
                        "AdSize was provided, but banner ads were not requested. Suggested action: Update NativeRequest.nativeAdTypes to add NativeAdType.BANNER.",
                        null
                    )
                }
                hv0(Unit)
            }
        }

        // Only an av0 result stops here; the callback gets INVALID_REQUEST with the text from
        // ErrorMessages.describe, and no loader is built.
        if (checkRequestError is av0) {
            val errorString = ErrorMessages.describe(checkRequestError)
            callback.onAdFailedToLoad(
                LoadError(
                    LoadErrorCode.INVALID_REQUEST,
                    errorString,
                    null,
                )
            )
            return
        }

        // Both casts throw ClassCastException if ru0.a() is not an sb0 or T2 does not yield an
        // rf1.
        val adLoadExecutor = (ru0.a() as sb0).T2.get() as rf1
        val component = (ru0.a() as sb0).c
        // The same nativeRequest feeds both requestFactory and requestHolder, and v0Provider and
        // adFormatFactory are shared between the np provider and the ym loader.
        val requestFactory = ob1.a(nativeRequest)
        val emptyFactory = EmptyFactory.INSTANCE
        val extrasProvider = nj0(a3(emptyFactory, emptyFactory, emptyFactory))
        val v0Provider = nj0(b(component.v0, 28))
        val adFormatFactory = ob1.a(av2.NATIVE)
        val flagFactory = ob1.a(false)
        val requestHolder = n90(ob1.a(nativeRequest))
        val secondFlagFactory = ob1.a(false)
        val npProvider = nj0(np(component.g1, adFormatFactory, requestHolder, v0Provider, secondFlagFactory, component.h))
        val countFactory = ob1.a(1)
        val dwProvider = nj0(dw(component.u, nj0(StaticProviders.DEFAULT), 1))
        val nativeAdLoader = nj0(
            ym(
                component.a3,
                component.u,
                requestFactory,
                extrasProvider,
                component.t,
                component.G,
                v0Provider,
                adFormatFactory,
                component.d,
                flagFactory,
                npProvider,
                component.e3,
                countFactory,
                dwProvider
            )
        ).get() as on2
        // The task is handed to the executor and the method returns at once; results arrive
        // through callback.
        adLoadExecutor.a(NativeAdLoadTask(nativeAdLoader, callback, null, 5))
    }
}
