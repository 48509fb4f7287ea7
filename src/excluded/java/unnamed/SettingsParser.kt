/*
 * One class implements many unrelated callback interfaces, and the type field picks the behaviour
 * in mapIndex and getValue. Most other overrides either do nothing or return fixed values.
 * parseSettings turns a settings JSON object into CrashSettings, filling defaults for absent keys.
 * createContainer is a resumable state machine: label 0 starts the work and label 1 resumes after
 * suspension, and both paths end by wrapping the view's container together with the request.
 */
package unnamed

import ads_mobile_sdk.bg1
import ads_mobile_sdk.fv2
import ads_mobile_sdk.g40
import ads_mobile_sdk.ox
import ads_mobile_sdk.ru0
import ads_mobile_sdk.sb0
import ads_mobile_sdk.td1
import ads_mobile_sdk.tl
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.internal.zav
import com.google.android.gms.internal.measurement.zzags
import com.google.android.gms.internal.measurement.zzahe
import com.google.android.gms.internal.measurement.zzahf
import com.google.android.gms.internal.measurement.zzahq
import com.google.android.gms.internal.measurement.zzahr
import com.google.android.gms.measurement.internal.zzfy
import com.google.android.gms.stats.zzd
import java.util.Objects
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared implementation of several callbacks; [type] selects the behaviour where it differs.
 */
class SettingsParser(@JvmField val type: Int) : SettingsJsonParser, SeekMapFactory, StreamSeeker, Releasable,
    EnumValueLookup, Resettable, SplitStrategy, zav, EventBundleLogger, zzd, ValueSupplier {

    /**
     * The preset instances cover types 17 and 19 through 29. None of them carries type 12, the
     * only type that mapIndex treats specially.
     */
    companion object {
        @JvmField val INSTANCE_17 = SettingsParser(17)
        @JvmField val INSTANCE_19 = SettingsParser(19)
        @JvmField val INSTANCE_20 = SettingsParser(20)
        @JvmField val INSTANCE_21 = SettingsParser(21)
        @JvmField val INSTANCE_22 = SettingsParser(22)
        @JvmField val INSTANCE_23 = SettingsParser(23)
        @JvmField val INSTANCE_24 = SettingsParser(24)
        @JvmField val INSTANCE_25 = SettingsParser(25)
        @JvmField val INSTANCE_26 = SettingsParser(26)
        @JvmField val INSTANCE_27 = SettingsParser(27)
        @JvmField val INSTANCE_28 = SettingsParser(28)
        @JvmField val INSTANCE_29 = SettingsParser(29)
    }

    /**
     * Every input yields null, so no override value is ever supplied.
     */
    override fun getOverride(str: String?, str2: String?): String? {
        return null
    }

    override fun reset() {
    }

    override fun startSeek(j: Long) {
    }

    /**
     * With type 12, the index goes to ox.a and falls back to UNRECOGNIZED when that returns null.
     * Every other type maps 0 through 5 to g40 constants, and any other index, such as -1 or 6,
     * gives UNSPECIFIED, the same as 0.
     */
    override fun mapIndex(i: Int): Any? {
        when (type) {
            12 -> {
                val a = ox.a(i)
                return a ?: ox.UNRECOGNIZED
            }
            else -> {
                val g40Var = g40.UNSPECIFIED
                val mapped: g40? = when (i) {
                    0 -> g40Var
                    1 -> g40.TAILORED_WARNING_CT_BASE
                    2 -> g40.TAILORED_WARNING_CT
                    3 -> g40.TAILORED_WARNING_CT_ACCOUNT_INFO
                    4 -> g40.TAILORED_WARNING_SUSPICIOUS_BASE
                    5 -> g40.TAILORED_WARNING_SUSPICIOUS
                    else -> null
                }
                return mapped ?: g40Var
            }
        }
    }

    /**
     * Defaults for absent keys are a cache of 3600 seconds, an upload rate of 10.0, a backoff base
     * of 1.2 and a step of 60 seconds. A missing "features" object makes getJSONObject throw
     * JSONException.
     */
    @Throws(JSONException::class)
    override fun parseSettings(parser: SettingsParser, json: JSONObject): CrashSettings {
        val yu3Var: SessionSettings
        // The version is read and discarded, so it has no effect on the result.
        json.optInt("settings_version", 0)
        val optInt = json.optInt("cache_duration", 3600)
        val optDouble = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val optDouble2 = json.optDouble("on_demand_backoff_base", 1.2)
        val optInt2 = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        if (json.has("session")) {
            // Only max_custom_exception_events comes from the JSON (default 8); the other two
            // arguments are fixed.
            yu3Var = SessionSettings(json.getJSONObject("session").optInt("max_custom_exception_events", 8), 5, 0.toByte())
        } else {
            // An empty object makes optInt fall back to its default, so a missing "session" still
            // gives 8.
            yu3Var = SessionSettings(JSONObject().optInt("max_custom_exception_events", 8), 5, 0.toByte())
        }
        val jSONObject = json.getJSONObject("features")
        val qyVar = FeatureFlags(jSONObject.optBoolean("collect_reports", true), jSONObject.optBoolean("collect_anrs", false), jSONObject.optBoolean("collect_build_ids", false), 2)
        // An explicit expires_at wins. Otherwise expiry is now plus the cache duration in
        // milliseconds; for example, 3600 seconds gives now plus 3,600,000.
        val currentTimeMillis = if (json.has("expires_at")) json.optLong("expires_at") else optInt * 1000L + System.currentTimeMillis()
        return CrashSettings(currentTimeMillis, yu3Var, qyVar, optDouble, optDouble2, optInt2)
    }

    override fun getDurationUs(input: MediaInput): Long {
        return -1L
    }

    override fun createSeekMap(): SeekPointMap {
        return UnseekableSeekPointMap(-9223372036854775807L)
    }

    /**
     * Wraps the request's view in a container directly on the main thread; elsewhere the
     * wrapping is dispatched and the call may suspend.
     */
    fun createContainer(request: td1, continuation: CoroutineContinuation): Any? {
        var adRequest = request
        // A bg1 continuation with its top bit set is a resumption of this call: the bit is cleared
        // and the frame reused. Any other continuation gets a fresh frame.
        val frame: bg1 = if (continuation is bg1 && (continuation.d and Int.MIN_VALUE) != 0) {
            continuation.d = continuation.d - Int.MIN_VALUE
            continuation
        } else {
            bg1(this, continuation)
        }
        var result = frame.b
        val state = frame.d
        // State 1 means the container is ready in frame.b. The request is restored from the frame
        // because the local copy is only the argument.
        if (state != 0) {
            if (state != 1) {
                ErrorLog.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            adRequest = frame.a
            CoroutineResults.checkResult(result)
        } else {
            CoroutineResults.checkResult(result)
            // The dispatcher is looked up on every first entry, but only the off-main-thread
            // branch uses it.
            val dispatcher = (ru0.a() as sb0).w.get() as DispatcherContext
            frame.a = adRequest
            // The state is set to 1 before any possible suspension, so a resume takes the restore
            // branch above.
            frame.d = 1
            // On the main looper the fv2 container is built from the view's context and the
            // request options, and the view is added to it synchronously.
            if (Equality.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
                val options = adRequest.l()
                val view = adRequest.m
                val context = view.context
                val container = fv2(Objects.requireNonNull(context), options)
                result = container
                container.addView(view)
            } else {
                // Off the main thread the same work runs through the dispatcher as an
                // IndexedSuspendBlock of kind 11, and the call may return COROUTINE_SUSPENDED.
                result = CoroutineBuilders.runInContext(dispatcher, IndexedSuspendBlock(adRequest, null, 11), frame)
            }
            val suspended = CoroutineState.COROUTINE_SUSPENDED
            if (result === suspended) {
                return suspended
            }
        }
        // Both branches deliver an fv2, which is paired with the request and returned inside a
        // ResultHolder.
        val container = result as fv2
        return ResultHolder(tl(adRequest, container))
    }

    /**
     * Each call creates a new iterator over the given text.
     */
    override fun iterate(splitter: TextSplitter, charSequence: CharSequence): Iterator<*> {
        return SplitIterator(splitter, charSequence)
    }

    /**
     * The bundle is ignored, and the message is written only when debug logging (level 3) is
     * enabled for the tag.
     */
    override fun logSkippedEvent(bundle: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    /**
     * Each type reads a different accessor. Types 19 and 20 use their own holders, while 21
     * through 28 and any other type use zzags.b.get(). Types 21 and 24 convert the result to Int,
     * and any other type, including presets 17 and 29, falls to zzo().
     */
    override fun getValue(): Any? {
        when (type) {
            19 -> {
                val zza = (zzahq.b.a.a as zzahr).zza()
                return zza
            }
            20 -> {
                zzfy.a
                return (zzahe.b.a.a as zzahf).zzb()
            }
            21 -> {
                zzfy.a
                return zzags.b.get().y().toInt()
            }
            22 -> {
                zzfy.a
                return zzags.b.get().v()
            }
            23 -> {
                zzfy.a
                return zzags.b.get().T()
            }
            24 -> {
                zzfy.a
                return zzags.b.get().L().toInt()
            }
            25 -> {
                zzfy.a
                return zzags.b.get().S()
            }
            26 -> {
                zzfy.a
                return zzags.b.get().j()
            }
            27 -> {
                zzfy.a
                return zzags.b.get().b0()
            }
            28 -> {
                zzfy.a
                return zzags.b.get().zzh()
            }
            else -> {
                zzfy.a
                return zzags.b.get().zzo()
            }
        }
    }

    override fun release() {
    }
}
