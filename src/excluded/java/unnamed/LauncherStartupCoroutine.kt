/*
 * Runs one of four suspending actions on target, each as a state machine in label, where 0 does
 * the work and 1 is the resume point after a suspension. Variant 0 migrates stored preferences for
 * a LauncherActivity based on intValue. Variant 1 passes intValue to a TimerHolder's
 * timeRepository.update, and variant 2 calls jp_2.a with intValue. Variant 3 waits for a
 * flag-controlled duration and then calls remove(intValue) on the l0 owner's d. invoke never runs
 * the receiver itself but a new instance with the same target and intValue, so the receiver stays
 * at label 0.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import ads_mobile_sdk.fo
import ads_mobile_sdk.jp_2
import ads_mobile_sdk.l0
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.SelriVioApplication
import com.selrivio.bead12.view.activity.LauncherActivity
import com.selrivio.inappmarket.data.local.IAMPrefDao

import java.util.Calendar
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Coroutine body shared by several callers; [variant] selects which action runs
 * and [target] holds the object that action works on.
 */
class LauncherStartupCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {
    var label = 0
    val variant: Int
    val intValue: Int
    val target: Any

    constructor(intValue: Int, activity: LauncherActivity, completion: Continuation<*>?) : super(2, completion) {
        variant = 0
        this.intValue = intValue
        target = activity
    }

    /**
     * variant selects the action and must match the runtime type of target, because create and
     * invokeSuspend cast target by variant; a mismatch throws ClassCastException.
     */
    constructor(target: Any, intValue: Int, completion: Continuation<*>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.target = target
        this.intValue = intValue
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        return when (variant) {
            0 -> LauncherStartupCoroutine(intValue, target as LauncherActivity, completion)
            1 -> LauncherStartupCoroutine(target as TimerHolder, intValue, completion, 1)
            2 -> LauncherStartupCoroutine(target as jp_2, intValue, completion, 2)
            else -> LauncherStartupCoroutine(target as l0, intValue, completion, 3)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (variant) {
            0 -> (create(p1, p2 as Continuation<*>) as LauncherStartupCoroutine).invokeSuspend(Unit)
            1 -> (create(p1, p2 as Continuation<*>) as LauncherStartupCoroutine).invokeSuspend(Unit)
            // Variants 2 and 3 skip create but build the same instance it would, so p1 is unused
            // in every variant.
            2 -> LauncherStartupCoroutine(target as jp_2, intValue, p2 as Continuation<*>, 2).invokeSuspend(Unit)
            else -> LauncherStartupCoroutine(target as l0, intValue, p2 as Continuation<*>, 3).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (variant) {
            0 -> {
                val context: Context = target as LauncherActivity
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        // intValue is the previously registered app version, 0 when none was stored
                        if (intValue == 0) {
                            // A stored value of 0 only records 28 as the registered version, with
                            // no migration. A failed write is reported to Crashlytics and logged,
                            // not rethrown.
                            try {
                                val editor: SharedPreferences.Editor = context.getSharedPreferences("pref_table", 0).edit()
                                editor.putInt("PREF_REGISTERED_APP_VERSION", 28)
                                editor.apply()
                            } catch (e: Exception) {
                                val simpleName = ComposeHelper::class.java.simpleName
                                FirebaseCrashlytics.getInstance().recordException(e)
                                Log.e(simpleName, "", e)
                            }
                        } else if (28 > intValue) {
                            if (intValue <= 12) {
                                val dao = IAMPrefDao
                                dao.saveBooleanValue(ApplicationContextProvider.getApplication(), "badges_forcefully_mark_default_revealed", true)
                                val application: SelriVioApplication = ApplicationContextProvider.getApplication()
                                // Calendar fields 11 to 14 are hour of day, minute, second and
                                // millisecond, so setting each to its minimum yields the start of
                                // today in local time. The saved show time is that instant minus a
                                // fixed offset.
                                val calendar = Calendar.getInstance()
                                calendar.set(11, calendar.getMinimum(11))
                                calendar.set(12, calendar.getMinimum(12))
                                calendar.set(13, calendar.getMinimum(13))
                                calendar.set(14, calendar.getMinimum(14))
                                calendar.timeInMillis
                                dao.saveLongVal(application, "iap_fullscreen_spot_show_time", calendar.timeInMillis - 172801000L)
                            }
                            try {
                                val editor: SharedPreferences.Editor = context.getSharedPreferences("pref_table", 0).edit()
                                editor.putInt("PREF_REGISTERED_APP_VERSION", 28)
                                editor.apply()
                            } catch (e: Exception) {
                                val simpleName = ComposeHelper::class.java.simpleName
                                FirebaseCrashlytics.getInstance().recordException(e)
                                Log.e(simpleName, "", e)
                            }
                            // Badges are unlocked only after the version write, so the new version
                            // is already stored even if the unlock suspends or throws.
                            if (intValue <= 12) {
                                label = 1
                                if (SelriVioSDK.getInstance().unlockBadges(this) === suspended) {
                                    return suspended
                                }
                            }
                        }
                    }
                    // This is the resume point after unlockBadges suspended. Nothing else remains
                    // to run, so the branch ends with Unit.
                    1 -> Checks2.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        val timeRepository = (target as TimerHolder).timeRepository
                        label = 1
                        // intValue is handed straight to update. If update suspends, the resume
                        // goes through branch 1 and ends with Unit.
                        if (timeRepository.update(intValue, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> Checks2.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            2 -> {
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        val owner = target as jp_2
                        label = 1
                        if (jp_2.a(owner, intValue, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> Checks2.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                val owner = target as l0
                when (label) {
                    0 -> {
                        Checks2.throwOnFailure(result)
                        val flags = owner.b
                        // A 60-second DurationValue is passed to the flag lookup as its default,
                        // and rawValue of the returned DurationValue is the delay length.
                        val defaultDuration = TimeUtilsKt.toDuration(60, TimeUnit2.SECONDS)
                        val retainDuration = (flags.a("gads:ad_activity_delegate_map_retain_duration", DurationValue(defaultDuration),
                                fo.`a$21`) as DurationValue).rawValue
                        label = 1
                        if (Delays.delay(retainDuration, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> Checks2.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // This is reached both when delay returns at once and after it resumes, so the
                // removal happens only after the wait. With the 60-second default, the entry under
                // intValue is dropped about a minute after start.
                owner.d.remove(intValue)
                return Unit
            }
        }
    }
}
