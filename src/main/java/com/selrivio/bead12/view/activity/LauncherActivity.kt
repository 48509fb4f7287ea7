/*
 * Shows the splash screen, runs startup work and then sends the user to one next screen. onCreate
 * builds the views by hand, starts the SDK, counts app opens, marks the tutorial as shown if a
 * registered version exists, and treats the launch intent as a possible deep link. It then starts
 * a 4-second progress animation, a 6-second delayed task and consent gathering. onResume,
 * onNewIntent and onSplashFinished all call navigateNext. That method reads the shared flags
 * resumed, splashFinished, navigated and pendingStackBuilder, and it starts another screen at most
 * once.
 */
package com.selrivio.bead12.view.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.TaskStackBuilder
import com.selrivio.bead12.R
import com.selrivio.bead12.model.Deeplink
import com.selrivio.bead12.view.utils.TextProgressBar
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import unnamed.AdHost
import unnamed.AnimationProgressListener
import unnamed.AnimatorEndListener
import unnamed.AppInitializer
import unnamed.AppSessionUtils
import unnamed.CallbackAction
import unnamed.ConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.launch
import unnamed.LauncherTask
import unnamed.PreferenceStore
import unnamed.RegisteredVersionTask
import unnamed.SoundPlayTask
import unnamed.SplashBinding
import com.selrivio.SelriVioSDK

class LauncherActivity : BaseActivity(), AdHost {


    /**
     * True only between onResume and onPause. navigateNext starts nothing while this is false, so
     * a navigation that becomes due in the background waits for the next onResume.
     */
    var resumed: Boolean = false

    var splashFinished: Boolean = false

    override fun popupView(): ViewGroup? = null

    override fun isAppOpenAdAllowed(): Boolean = false

    override fun hidePopup(animate: Boolean) = Unit

    /**
     * The cast holds because onCreate builds binding with the FrameLayout found under
     * R.id.adLoaderViewRoot.
     */
    override fun adLoaderView(): ViewGroup = binding.adLoaderViewRoot as FrameLayout

    /**
     * Set just before any navigation starts, so later calls from onResume, onNewIntent or
     * onSplashFinished return at once.
     */
    var navigated = false

    /**
     * Filled by onNewIntent whenever the intent carries a data URI. While it is set, navigateNext
     * uses it in place of the tutorial or home choice.
     */
    var pendingStackBuilder: TaskStackBuilder? = null

    /**
     * Makes onSplashFinished act only on its first call.
     */
    var finishRequested = false

    lateinit var binding: SplashBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Close a second launcher instance started on top of an existing task
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null
            && intent.action!!.startsWith(Intent.ACTION_MAIN)
        ) {
            // Returning here skips every later startup step, so the duplicate instance never
            // inflates views or touches the SDK.
            finish()
            return
        }

        // Each required child is looked up by ID. A missing one throws a NullPointerException that
        // names the resource.
        val view: View = layoutInflater.inflate(R.layout.activity_splash, null, false)
        val adLoaderViewRoot = ViewBindings.findChildViewById<FrameLayout>(view, R.id.adLoaderViewRoot) as FrameLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.adLoaderViewRoot))
        val rootLayout = view as ConstraintLayout
        ViewBindings.findChildViewById<ImageView>(view, R.id.iv_selrivio_logo) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_selrivio_logo))
        ViewBindings.findChildViewById<ImageView>(view, R.id.iv_splash) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_splash))
        val splashForeground = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_splash_fg) as ImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.iv_splash_fg))
        val progressBar = ViewBindings.findChildViewById<TextProgressBar>(view, R.id.player_progress_bar) as TextProgressBar?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.player_progress_bar))

        // rootLayout is passed twice because the same ConstraintLayout serves as both root and
        // container.
        binding = SplashBinding(rootLayout, adLoaderViewRoot, rootLayout, splashForeground, progressBar)
        setContentView(rootLayout)
        setupSystemBarBehavior()


        SelriVioSDK.getInstance().onAppStart()

        AppSessionUtils.recordAppLaunch(this)


        SelriVioSDK.getInstance().inAppReviewClient().init()

        AppInitializer.initialize()

        (binding.container as ConstraintLayout)
            .setBackground(resources.getDrawable(R.drawable.grad_sunset_002))


        val anim: Animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)

        // A no-argument Handler posts to the looper of the current (main) thread, so SoundPlayTask
        // runs 500 ms later on the UI thread.
        Handler().postDelayed(SoundPlayTask(6, this, anim), 500L)

        // Read, add one, write back: if the stored count is 4, it becomes 5.
        PreferenceStore.putInt(this, PreferenceStore.getInt(this, "PREF_APP_OPEN_COUNT") + 1, "PREF_APP_OPEN_COUNT")

        // A missing key or a failed read both give 0, which the next check treats as no registered
        // version.
        val versionOfRegisteredApp: Int = try {
            getSharedPreferences("pref_table", 0).getInt("PREF_REGISTERED_APP_VERSION", 0)
        } catch (e: Exception) {
            val tag = PreferenceStore::class.java.simpleName
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(tag, "", e)
            0
        }
        // A registered version means the app ran before, so the tutorial is skipped
        if(versionOfRegisteredApp != 0){
            try {
                // apply() writes to disk asynchronously, so later reads in this process see the
                // new value at once.
                val editor = getSharedPreferences("pref_table", 0).edit()
                editor.putBoolean("FIRSTTIME_TUTORIAL_SHOWN", true)
                editor.apply()
            } catch (e: Exception) {
                val tag = PreferenceStore::class.java.simpleName
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(tag, "", e)
            }
        }


        // The version just read (0 if none) is passed to RegisteredVersionTask on the IO
        // dispatcher.
        CoroutineScope(Dispatchers.IO).launch(
            block = RegisteredVersionTask(versionOfRegisteredApp, this, null)
        )

        // The starting intent takes the deep-link path too. resumed is still false here, so at
        // most a stack builder is queued.
        onNewIntent(intent)

        if (!isIamProductsInserted()) {
            // Runs on the shared pool only while the IAM-products flag is unset.
            CustomThreadPoolExecutor.threadPoolExecutor.execute(LauncherTask(this, 0))
        }

        (binding.root as ConstraintLayout).postDelayed(LauncherTask(this, 1), 6000L)

        ConsentManager.Companion.getInstance(this).gatherConsent(this, CallbackAction(this, 15))

        // Animates from 0 to 1 over 4000 ms. Updates go to AnimationProgressListener and the end
        // event to AnimatorEndListener.
        val progressAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(4000)
        progressAnimator.addUpdateListener(AnimationProgressListener(this, 2))
        progressAnimator.addListener(AnimatorEndListener(this, 0))
        progressAnimator.start()


    }


    override fun onResume() {
        super.onResume()
        // Set before navigateNext, which needs it to be true.
        resumed = true
        // A deep link or a finished splash may have been waiting for the screen to be resumed.
        navigateNext()
    }

    override fun onPause() {
        // Cleared before super.onPause so that a navigateNext racing with the pause starts
        // nothing.
        resumed = false
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent() returns it later.
        setIntent(intent)

        val uri = intent.data

        if (uri != null) {
            // Path segments are tried in order, and the first one Deeplink resolves wins. For
            // /a/b, "b" is parsed only if "a" gives null.
            val path: List<String>? = uri.pathSegments
            val params = Deeplink.parseOptions(uri)

            if (path != null && path.isNotEmpty()) {
                for (link in path) {
                    pendingStackBuilder = Deeplink.parseDeeplink(this, link, params, -1)
                    if (pendingStackBuilder != null) break
                }
            }

            // Default Path
            if (pendingStackBuilder == null) {
                // Any URI that matches no segment still yields a stack that opens HomeActivity
                // with CLEAR_TOP and NEW_TASK.
                pendingStackBuilder = TaskStackBuilder.create(this)
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                pendingStackBuilder?.addNextIntent(intent)
            }

            // If the products are not yet inserted, the builder stays queued for the next
            // onResume.
            if (isIamProductsInserted()) {
                navigateNext()
            }
        }
    }

    /**
     * Synchronized because it is called from lifecycle callbacks and from other tasks. With a
     * builder pending but not resumed, it returns without falling through to the tutorial or home
     * path.
     */
    @Synchronized
    fun navigateNext() {
        if (navigated) return

        val pending = pendingStackBuilder
        if (pending != null) {

            if (resumed) {
                navigated = true
                pending.startActivities()
                // Cleared after startActivities so the same stack is not started twice.
                pendingStackBuilder = null
                finish()
            }

            return
        }

        // If nothing is pending and both conditions are met, open the tutorial or home
        if (splashFinished && resumed) {
            navigated = true
            // Despite the name, true means the tutorial was already shown. The default false opens
            // TutorialGamePlayActivity, for example on a first run with no registered version.
            var isFirstTime = false
            try {
                isFirstTime = getSharedPreferences("pref_table", 0).getBoolean("FIRSTTIME_TUTORIAL_SHOWN", false)
            } catch (e: Exception) {
                val tag = PreferenceStore::class.java.simpleName
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(tag, "", e)
            }
            val intent = if (!isFirstTime) {
                Intent( this, TutorialGamePlayActivity::class.java)
            } else {
                Intent( this, HomeActivity::class.java)
            }
            startActivity(intent)
            finish()
        }
    }

    @Synchronized
    fun isIamProductsInserted(): Boolean {

        // The preference key comes from the SDK client, and IAMPrefDao reads the boolean stored
        // under it.
        return IAMPrefDao.getBooleanValue(this,
            SelriVioSDK.getInstance().getClient().defaultIAMProductsInsertedKey() )
    }

    @Synchronized
    fun onSplashFinished() {
        if (finishRequested) return
        finishRequested = true

        splashFinished = true
        navigateNext()
    }

    override fun onAdDismissed() {
    }

    companion object {

     const val initialValue: Int = 0
    }

}
