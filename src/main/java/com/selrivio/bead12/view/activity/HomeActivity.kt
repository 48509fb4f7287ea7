/*
 * Runs the home screen. onCreate wires the buttons, builds the tabs from remote config, subscribes
 * the gems counter to SDK refreshes until onDestroy, and handles any deeplink; onNewIntent handles
 * later intents the same way. Every popup is a child of popupContainer: showPopup replaces
 * whatever is there, watchPopupContainer ties visibility to the child count, and backPressed
 * closes the top popup before it counts exit presses. Gated actions first call checkUpdate against
 * a remote minimum version, and online actions check NetworkManager. Remote values pass through
 * remoteJson, which yields null on empty or unreadable JSON, so each caller falls back to a
 * default.
 */
package com.selrivio.bead12.view.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.R
import com.selrivio.bead12.common.remoteconfig.HomeTabsOrderToken
import com.selrivio.bead12.common.remoteconfig.MinSupportedAppVersionMapToken
import com.selrivio.bead12.common.remoteconfig.MoreGamesMapToken
import com.selrivio.bead12.common.remoteconfig.MoreGamesOrderToken
import com.selrivio.bead12.model.AppUpdateSection
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.HomeTab
import com.selrivio.bead12.model.MoreGameHolder
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView.NetworkRequiredActionType
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.firebase.fcm.SDKFirebasePushMessaging
import com.selrivio.sdk.utils.GameToast
import unnamed.Analytics
import unnamed.AppSessionUtils
import unnamed.DotsHolder
import unnamed.HowToPlayDots
import unnamed.PageConfig
import unnamed.ScrollPageListener
import unnamed.StateHolder

/**
 * The hub: one entry per [HomeTab] (in the remote-config order, else [HomeTab.defaultOrder]), the
 * gems counter (opens the store), profile, leaderboard, settings (sound), how to play, share and
 * the app-update notice; newly unlocked badges are revealed on resume. Popups (settings, how to play, resume a paused game, more games, update,
 * no network, store) are shown in [popupView]; back closes the popup first, and a second back
 * within [EXIT_INTERVAL_MS] leaves the app.
 */
class HomeActivity : BaseActivity() {

    /**
     * Shared by every popup on this screen, including those the SDK adds; its child count decides
     * whether back closes a popup and whether onResume may show one.
     */
    private lateinit var popupContainer: FrameLayout
    private lateinit var adLoader: FrameLayout
    /**
     * Rewritten by showGems on resume, on each SDK data refresh, and when the store closes through
     * iamClose.
     */
    private lateinit var gemsText: TextView
    private lateinit var tabsContainer: LinearLayout

    /** Uptime of the last back press that only showed the exit hint; 0 when none is pending. */
    private var lastBackPressAt = 0L

    override fun popupView(): ViewGroup = popupContainer

    override fun adLoaderView(): ViewGroup = adLoader

    override fun isAppOpenAdAllowed(): Boolean = true

    override fun hidePopup(animated: Boolean) {
        // Removing the children also fires the listener from watchPopupContainer, which hides the
        // container again after its posted check.
        popupContainer.removeAllViews()
        popupContainer.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        popupContainer = findViewById(R.id.home_popup_container)
        adLoader = findViewById(R.id.home_ad_loader)
        gemsText = findViewById(R.id.tv_home_gems)
        tabsContainer = findViewById(R.id.ll_home_tabs)
        // Registered before anything can add a popup, so the first popup added makes the container
        // visible.
        watchPopupContainer(popupContainer)

        gemsText.setOnClickListener { openStore() }
        findViewById<View>(R.id.btn_home_profile).setOnClickListener { openProfile() }
        findViewById<View>(R.id.btn_home_settings).setOnClickListener { showSettingsPopup() }
        findViewById<View>(R.id.btn_home_leaderboard).setOnClickListener { openLeaderboard() }
        findViewById<View>(R.id.btn_home_how_to_play).setOnClickListener { showHowToPlay() }
        findViewById<View>(R.id.btn_home_share).setOnClickListener { shareApp() }
        findViewById<View>(R.id.btn_update_app).setOnClickListener { openStorePage(packageName) }

        buildTabs()
        // The gems count follows each grant (daily reward, purchase, sync) while home is open.
        SelriVioSDK.getInstance().registerIAMDataRefreshCallback(SCREEN_NAME, object : IAMDataRefreshCallback {
            override fun onDataRefreshed() = showGems()
        })
        loadAds(findViewById(R.id.home_banner_container))
        // Runs on every creation; handleDeeplink removes its extra, so an intent it already
        // handled does nothing the second time.
        handleDeeplink(intent)
        // Pushes (invitations, reminders) are posted only with this permission from Android 13 on.
        if (Build.VERSION.SDK_INT >= 33 && !SDKFirebasePushMessaging.isNotificationPermissionGranted()) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Declared as a property so it is registered while the activity is constructed, before
     * onCreate can launch it; the Activity Result API requires registration before the activity
     * starts.
     */
    private val notificationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val result = if (granted) "NotificationPermission_Granted" else "NotificationPermission_Denied"
        Analytics.logEvent("NotificationPermission", result, result, result)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the new intent the current one, so getIntent returns it, including the
        // extra that handleDeeplink removes.
        setIntent(intent)
        handleDeeplink(intent)
    }

    override fun onDestroy() {
        // Unregistered before super, while the screen still exists.
        SelriVioSDK.getInstance().unregisterIAMDataRefreshCallback(SCREEN_NAME)
        super.onDestroy()
    }

    private fun showGems() {
        gemsText.text = getString(R.string.gems) + ": " + SelriVioSDK.getInstance().getAvailableGemsFormattedValue()
    }

    override fun onResume() {
        super.onResume()
        showGems()
        // Rechecked on every resume, so the notice follows the remote minimum as it reads at that
        // moment.
        findViewById<View>(R.id.ll_update_section).visibility =
            if (isUpdateRequired(AppUpdateSection.APP)) View.VISIBLE else View.GONE
        // Badges unlocked by the game just played are revealed on return, unless a popup is open;
        // else the what's-new or the full-screen store spot, else the daily reward.
        if (popupContainer.childCount == 0) {
            try {
                val sdk = SelriVioSDK.getInstance()
                // The || chain stops at the first call that returns true, so at most one of the
                // three popups appears per resume; the !! throws if the IAM SDK has no instance,
                // and the catch logs that like any other failure.
                sdk.checkAndShowBadgeRevealPopup(this, popupContainer) { hidePopup() } ||
                    sdk.checkAndShowWhatsNew(this, popupContainer, {}, "Home", R.drawable.iap_fullscreen_spot, this) ||
                    SelriVioIAMSDK.getInstance()!!.showDailyRewardsPopupView(this, popupContainer, this)
            } catch (e: Exception) {
                logException(e)
            }
        }
    }

    override fun iamClose() {
        // The store view may have changed the balance, so the count is redrawn after the popup
        // closes.
        hidePopup()
        showGems()
    }

    /**
     * A shown popup takes the back press (a view with its own back handling gets it, any other is
     * closed); otherwise the first press shows a hint and a second one within [EXIT_INTERVAL_MS]
     * leaves.
     */
    override fun backPressed() {
        // Both checks are needed: hiding the container is posted, so for a moment it can be
        // visible while empty.
        if (popupContainer.visibility == View.VISIBLE && popupContainer.childCount > 0) {
            // The last child is drawn on top, so it is the popup the user sees.
            val top = popupContainer.getChildAt(popupContainer.childCount - 1)
            if (top is IAMBackHandleView) top.onBackPressed() else hidePopup()
            return
        }
        val now = SystemClock.uptimeMillis()
        // Presses at uptime 10000 and 11500 ms are 1500 apart, within 2000, so the app leaves;
        // presses at 10000 and 12500 are 2500 apart, so the second one only restarts the window.
        if (lastBackPressAt != 0L && now - lastBackPressAt <= EXIT_INTERVAL_MS) {
            // Reset first, so a press after returning to this screen starts a new window.
            lastBackPressAt = 0L
            super.backPressed()
            return
        }
        // Uptime does not jump when the wall clock is changed, so the window cannot be skipped or
        // stretched that way.
        lastBackPressAt = now
        GameToast.show(this, message = getString(R.string.press_back_again_to_exit))
    }

    // ----- Tabs -----

    private fun buildTabs() {
        // Cleared first, so a repeated call does not duplicate the buttons.
        tabsContainer.removeAllViews()
        for (tab in homeTabs()) {
            val button = Button(this)
            button.text = tab.title(this)
            button.tag = tab.name
            // The icon goes on the left; the zeros leave the other three sides empty.
            button.setCompoundDrawablesWithIntrinsicBounds(tab.icon(), 0, 0, 0)
            button.setOnClickListener { onTabClicked(tab) }
            tabsContainer.addView(
                button,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /** Remote-config order of tab ids when set and valid, else the default order. */
    private fun homeTabs(): List<HomeTab> {
        // The ids arrive as Number, so each one is converted with toInt before lookup.
        val ids: List<Number> = remoteJson(KEY_HOME_TABS_ORDER, HomeTabsOrderToken().type) ?: emptyList()
        // An id that HomeTab.valueOf rejects with a NullPointerException is dropped, and distinct
        // removes repeats; a list holding the same valid id twice, for example, yields one tab.
        val tabs = ids.mapNotNull { id ->
            try {
                HomeTab.valueOf(id.toInt())
            } catch (e: NullPointerException) {
                null
            }
        }.distinct()
        // An empty, missing or wholly rejected list falls back to HomeTab.defaultOrder.
        return tabs.ifEmpty { HomeTab.defaultOrder(this) }
    }

    private fun onTabClicked(tab: HomeTab) {
        Analytics.trackEvent("HomeTabClick", "home", tab.name, "HomeTabClick_${tab.name}")
        // Each gameplay tab first runs checkUpdate; when its section needs a newer app, only the
        // update popup shows.
        when (tab) {
            HomeTab.SINGLE_PLAYER -> {
                if (!checkUpdate(AppUpdateSection.SINGLE_PLAYER)) {
                    offerPausedGameOr(GAME_MODE_COMPUTER) { openDifficultySelection(GAME_MODE_COMPUTER) }
                }
            }
            HomeTab.MULTI_PLAYER -> {
                if (!checkUpdate(AppUpdateSection.MULTI_PLAYER)) {
                    offerPausedGameOr(GAME_MODE_LOCAL) { openDifficultySelection(GAME_MODE_LOCAL) }
                }
            }
            HomeTab.ONLINE -> {
                if (!checkUpdate(AppUpdateSection.QUICK_MATCH)) {
                    openSdkScreen(QuickMatchScreen.routeFor(onlineVariant()), NetworkRequiredActionType.ONLINE_QUICK_GAME_CLICK)
                }
            }
            HomeTab.PLAY_WITH_FRIENDS -> {
                if (!checkUpdate(AppUpdateSection.PLAY_WITH_FRIENDS)) {
                    openSdkScreen(SocialScreen.routeFor(), NetworkRequiredActionType.PLAY_WITH_FRIENDS_CLICK)
                }
            }
            HomeTab.SAVED_GAMES -> {
                if (!checkUpdate(AppUpdateSection.MATCH_HISTORY)) {
                    startActivity(Intent(this, SavedGamesActivity::class.java))
                }
            }
            HomeTab.MORE_GAMES -> showMoreGamesPopup()
            HomeTab.GOAT -> openOtherApp(PACKAGE_TIGER_AND_GOATS)
            HomeTab.CHESS -> openOtherApp(PACKAGE_CHESS)
            // Opens the more-games entry stored under this tab's id, or does nothing when the map
            // has no such entry.
            HomeTab.QUREKA -> moreGames()[tab.id()]?.let { openMoreGame(it) }
        }
    }

    private fun openDifficultySelection(gameMode: Int) {
        startActivity(
            Intent(this, DifficultySelectionActivity::class.java)
                .putExtra(DifficultySelectionActivity.EXTRA_GAME_MODE, gameMode)
        )
    }

    /**
     * With a paused game of [gameMode] for the selected variant, asks whether to resume it
     * (StateHolder type 4 starts the game screen with Resume_game) or to start a new one with
     * [newGame]; without one, runs [newGame] at once.
     */
    private fun offerPausedGameOr(gameMode: Int, newGame: () -> Unit) {
        val hasPausedGame = try {
            // A failure to read the paused state is logged and treated as no paused game, so a new
            // game can still start.
            GameVariant.selectedGameVariant().isPausedGame(gameMode)
        } catch (e: Exception) {
            logException(e)
            false
        }
        if (!hasPausedGame) {
            newGame()
            return
        }
        // showPopup replaces any open popup; both choices become buttons in its content area.
        val content = showPopup(getString(R.string.continue_your_game), getString(R.string.you_have_an_unfinished_game))
        addPopupButton(content, getString(R.string.resume)) { StateHolder(gameMode, 4, this).call() }
        addPopupButton(content, getString(R.string.new_game)) {
            // The prompt closes before newGame runs, because newGame opens another screen.
            hidePopup()
            newGame()
        }
    }

    // ----- SDK screens -----

    /** With [requestCode], the screen's result comes back to [onActivityResult]. */
    private fun openSdkScreen(route: String, offlineAction: NetworkRequiredActionType, requestCode: Int = -1) {
        // Offline, only the no-network popup for offlineAction is shown.
        if (!NetworkManager.isConnected()) {
            showNoNetworkPopup(offlineAction)
            return
        }
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(this, SdkNavHostActivity::class.java).putExtra("start_route", route), requestCode)
    }

    /** A room joined by a shared link starts the online game, as the SDK's own screens do. */
    @Deprecated("The result of the shared-room join")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Another request code, a cancelled join, or a missing result leaves the screen as it is.
        if (requestCode == SHARED_ROOM_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            SelriVioSDK.getInstance().getClientCallback().startOnlineGame(this, data)
        }
    }

    /** The selected variant when online play offers it, else the client's default variant. */
    private fun onlineVariant(): Int {
        val callback = SelriVioSDK.getInstance().getClientCallback()
        // If the selected variant is not in the online list, the client's defaultGameVariant is
        // used instead.
        return if (callback.isSelectedGameVariantValid(ONLINE_VARIANT_FLOW)) callback.selectedGameVariant()
        else SelriVioSDK.getInstance().getClient().defaultGameVariant()
    }

    private fun openProfile() {
        // Like the tabs, profile and leaderboard are gated by their own update sections.
        if (checkUpdate(AppUpdateSection.PROFILE)) return
        startActivity(UserClient.getProfileIntent(this))
    }

    private fun openLeaderboard() {
        if (checkUpdate(AppUpdateSection.LEADERBOARD)) return
        if (!NetworkManager.isConnected()) {
            showNoNetworkPopup(NetworkRequiredActionType.LEADERBOARD_CLICK)
            return
        }
        // Opens the leaderboard for the selected variant's id.
        startActivity(LeaderboardClient.getLeaderBoardIntent(this, GameVariant.selectedGameVariant().id()))
    }

    private fun openStore() {
        if (!NetworkManager.isConnected()) {
            handleNoNetwork()
            return
        }
        // Shown before the SDK attaches the store, so the store is visible as soon as it is added.
        popupContainer.visibility = View.VISIBLE
        SelriVioSDK.getInstance().showInAppMarketView(this, popupContainer, this, IAMProductType.GEMS, "home")
    }

    private fun showNoNetworkPopup(actionType: NetworkRequiredActionType) {
        popupContainer.visibility = View.VISIBLE
        showNoNetworkActionPopupView(actionType)
    }

    override fun handleNoNetwork() {
        showNoNetworkPopup(NetworkRequiredActionType.STORE_VIEW)
    }

    /** Extras set by Deeplink: 1 opens the invitation inbox, 2 joins the shared room "rid". */
    private fun handleDeeplink(intent: Intent) {
        // The default 0 means no deeplink; any other value except 1 and 2 is removed and then
        // ignored.
        val deeplink = intent.getIntExtra("deeplink", 0)
        if (deeplink == 0) return
        // Handled once: a recreated screen must not open the link again.
        intent.removeExtra("deeplink")
        when (deeplink) {
            1 -> {
                if (NetworkManager.isConnected()) SelriVioSDK.getInstance().openInvitationInbox(this)
                else showNoNetworkPopup(NetworkRequiredActionType.INVITATION_DEEPLINK)
            }
            // The request code goes both into the route and to startActivityForResult, so the join
            // result returns to onActivityResult; a missing rid passes null to the route.
            2 -> openSdkScreen(
                JoinRoomScreen.routeFor(SHARED_ROOM_REQUEST_CODE, intent.getStringExtra("rid"), onlineVariant()),
                NetworkRequiredActionType.JOIN_ROOM_DEEPLINK,
                SHARED_ROOM_REQUEST_CODE
            )
        }
    }

    // ----- Settings, how to play, share -----

    private fun showSettingsPopup() {
        val content = showPopup(getString(R.string.settings), null)
        // Added with an empty label and no action; the listener is replaced below, and showSound
        // sets the label.
        val soundButton = addPopupButton(content, "") {}
        fun showSound() {
            // The setting is read again each time rather than cached, so the label always matches
            // the saved value.
            val on = AppSessionUtils.loadSetting(this, SettingType.SOUND) == SettingStatus.ON
            soundButton.text = getString(if (on) R.string.sound_on else R.string.sound_off)
        }
        soundButton.setOnClickListener {
            // The current setting is loaded, toggled and saved; the label is then redrawn from
            // what was saved.
            AppSessionUtils.saveSetting(this, SettingType.SOUND, AppSessionUtils.loadSetting(this, SettingType.SOUND).toggled())
            showSound()
        }
        showSound()
    }

    private fun showHowToPlay() {
        // Inflated against the container only for its layout params; it is attached at the end,
        // after any open popup is removed.
        val popup = LayoutInflater.from(this).inflate(R.layout.popup_how_to_play, popupContainer, false)
        val pager = popup.findViewById<RecyclerView>(R.id.rv_how_to_play_pages)
        val dots = DotsHolder(
            popup.findViewById(R.id.ll_how_to_play_dots),
            popup.findViewById(R.id.iv_how_to_play_prev),
            popup.findViewById(R.id.iv_how_to_play_next)
        )
        // This action logs the close and hides the popup; the close button calls it through
        // howToPlay.callback.
        val howToPlay = HowToPlayDots(this, pager, PageConfig("home")) {
            HowToPlayDots.logHowToPlayEvent("Close")
            hidePopup()
        }
        for (i in howToPlay.pages.indices) {
            // One dot per page, left blank here and drawn by updateDots.
            dots.dotsContainer.addView(ImageView(this).apply { setPadding(6, 6, 6, 6) })
        }
        // the pages side by side, one snapped in view at a time; the dots follow a swipe once it settles
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pager.layoutManager = layoutManager
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = howToPlay.pages.size
            // Each page entry is a layout resource id and doubles as the view type, so
            // onCreateViewHolder inflates it directly and binding has nothing to fill.
            override fun getItemViewType(position: Int): Int = howToPlay.pages[position] as Int
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        // Snapping settles a swipe on a single page, which is when ScrollPageListener moves the
        // dots.
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.addOnScrollListener(ScrollPageListener(layoutManager, howToPlay, dots))
        fun showPage(page: Int) {
            // Used by the arrows and for the first page: it jumps without animation and updates
            // the dots itself.
            pager.scrollToPosition(page)
            howToPlay.updateDots(dots, page)
        }
        dots.prevArrow.setOnClickListener {
            // The bounds keep the arrows from moving before page 0 or past the last page.
            if (howToPlay.currentPage > 0) showPage(howToPlay.currentPage - 1)
        }
        dots.nextArrow.setOnClickListener {
            if (howToPlay.currentPage < howToPlay.pages.size - 1) showPage(howToPlay.currentPage + 1)
        }
        popup.findViewById<View>(R.id.btn_how_to_play_close).setOnClickListener { howToPlay.callback.invoke() }
        showPage(0)
        // Any open popup is removed before the guide is added; the hierarchy listener then shows
        // the container again.
        hidePopup()
        popupContainer.addView(popup)
        HowToPlayDots.logHowToPlayEvent("Open")
    }

    private fun shareApp() {
        val callback = SelriVioSDK.getInstance().getClientCallback()
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, callback.appName())
            .putExtra(Intent.EXTRA_TEXT, callback.appShareText())
        Analytics.trackEvent("ShareApp", "home", "share", "ShareApp")
        // The chooser lets the user pick a target app for the plain-text subject and share text
        // from the client callback.
        startActivity(Intent.createChooser(send, getString(R.string.share_app)))
    }

    // ----- More games -----

    /** Remote-config more-games map in the configured order (unordered ones last). */
    private fun moreGames(): LinkedHashMap<Int, MoreGameHolder> {
        // A missing or unreadable map or order gives an empty map or list, so the result is then
        // either empty or in the map's own order.
        val map: Map<Int, MoreGameHolder> = remoteJson(KEY_MORE_GAMES_MAP, MoreGamesMapToken().type) ?: emptyMap()
        val order: List<Number> = remoteJson(KEY_MORE_GAMES_ORDER, MoreGamesOrderToken().type) ?: emptyList()
        val result = LinkedHashMap<Int, MoreGameHolder>()
        // Ids in the order list that the map lacks are skipped, and a repeated id keeps its first
        // position; for example, order [3, 1] over a map with 1, 2 and 3 gives 3, 1, then 2.
        for (id in order) map[id.toInt()]?.let { result[id.toInt()] = it }
        // Map entries not named in the order follow in the map's iteration order.
        for ((id, game) in map) if (id !in result) result[id] = game
        return result
    }

    /** The configured games, or the two sister games when nothing is configured. */
    private fun showMoreGamesPopup() {
        val games = moreGames().values.toMutableList()
        if (games.isEmpty()) {
            // These fallback entries carry only a title and a package, so openMoreGame either
            // launches the app or opens its store page.
            games += MoreGameHolder().apply { title = HomeTab.GOAT.title(this@HomeActivity); packageName = PACKAGE_TIGER_AND_GOATS }
            games += MoreGameHolder().apply { title = HomeTab.CHESS.title(this@HomeActivity); packageName = PACKAGE_CHESS }
        }
        val content = showPopup(HomeTab.MORE_GAMES.title(this), null)
        for (game in games) {
            // The first non-null of the four labels is used; a game with none of them gets no
            // button.
            val label = game.titleV2 ?: game.title ?: game.packageName ?: game.url ?: continue
            addPopupButton(content, label) { openMoreGame(game) }
        }
    }

    private fun openMoreGame(game: MoreGameHolder) {
        // The analytics label uses the package, else the url, else an empty string.
        Analytics.trackEvent("MoreGameClick", "home", game.packageName ?: game.url ?: "", "MoreGameClick_${game.id}")
        val pkg = game.packageName
        // An installed package comes first, then a url, and only then the package's store page;
        // with neither a package nor a url, nothing happens.
        if (!pkg.isNullOrEmpty() && packageManager.getLaunchIntentForPackage(pkg) != null) {
            openOtherApp(pkg)
        } else if (!game.url.isNullOrEmpty()) {
            openUri(Uri.parse(game.url))
        } else if (!pkg.isNullOrEmpty()) {
            openStorePage(pkg)
        }
    }

    /** Launches an installed app, else opens its store page. */
    private fun openOtherApp(pkg: String) {
        val launch = packageManager.getLaunchIntentForPackage(pkg)
        if (launch != null) startActivity(launch) else openStorePage(pkg)
    }

    private fun openStorePage(pkg: String) {
        // The store app's scheme is tried first; if no app handles it, the web listing opens
        // instead.
        if (!openUri(Uri.parse("market://details?id=$pkg"))) {
            openUri(Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
        }
    }

    /**
     * Returns true when an activity accepted the intent, and false when none can handle it,
     * instead of crashing.
     */
    private fun openUri(uri: Uri): Boolean = try {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    // ----- App update -----

    /** The installed version is below the remote minimum for [section]. */
    private fun isUpdateRequired(section: AppUpdateSection): Boolean {
        val minimums: Map<Int, Number> = remoteJson(KEY_MIN_SUPPORTED_APP_VERSION, MinSupportedAppVersionMapToken().type) ?: emptyMap()
        // A section with no entry never needs an update; with a minimum of 120 and app version
        // 118, this returns true.
        val minimum = minimums[section.id()]?.toInt() ?: return false
        return SelriVioSDK.getInstance().getClientCallback().appVersion() < minimum
    }

    /** Shows the update popup and returns true when [section] needs a newer app. */
    private fun checkUpdate(section: AppUpdateSection): Boolean {
        if (!isUpdateRequired(section)) return false
        // The popup replaces any open one; callers skip their own action when this returns true.
        val content = showPopup(getString(R.string.update_available), getString(R.string.please_update_the_app_to_use_this))
        addPopupButton(content, getString(R.string.update_now)) { openStorePage(packageName) }
        return true
    }

    // ----- Popup helpers -----

    /** Replaces any popup by a card with [title] and [message]; returns its content area. */
    private fun showPopup(title: String, message: String?): LinearLayout {
        // Only one card is shown at a time, so any open popup, including the SDK's, is removed
        // first.
        hidePopup()
        val popup = LayoutInflater.from(this).inflate(R.layout.popup_home, popupContainer, false)
        popup.findViewById<TextView>(R.id.tv_popup_title).text = title
        // With a null message the message view keeps its inflated state, so settings and
        // more-games cards show only the title and buttons.
        if (message != null) {
            popup.findViewById<TextView>(R.id.tv_popup_message).apply {
                text = message
                visibility = View.VISIBLE
            }
        }
        popup.findViewById<View>(R.id.btn_popup_close).setOnClickListener { hidePopup() }
        popupContainer.addView(popup)
        // Callers add their buttons to this area.
        return popup.findViewById(R.id.ll_popup_content)
    }

    private fun addPopupButton(content: LinearLayout, text: String, onClick: () -> Unit): Button {
        val button = Button(this)
        button.text = text
        button.setOnClickListener { onClick() }
        // Each button spans the card's width and stacks below the previous one.
        content.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return button
    }

    private fun <T> remoteJson(key: String, type: java.lang.reflect.Type): T? {
        return try {
            // An empty value gives null without parsing; a parse failure is logged and also gives
            // null, so each caller supplies its own default.
            val value = FirebaseRemoteConfig.getInstance().getValue(key).asString()
            if (value.isEmpty()) null else Gson().fromJson<T>(value, type)
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

    private fun logException(e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        // Errors are recorded in Crashlytics and also logged to logcat under the class name with
        // an empty message.
        Log.e(HomeActivity::class.java.simpleName, "", e)
    }

    companion object {
        /**
         * Also the key under which the IAM refresh callback is registered and removed.
         */
        private const val SCREEN_NAME = "Home"

        /** Two back presses within this time leave the app. */
        const val EXIT_INTERVAL_MS = 2000L

        /**
         * The same values as DifficultySelectionActivity's modes, passed to it as EXTRA_GAME_MODE.
         */
        const val GAME_MODE_COMPUTER = 1
        const val GAME_MODE_LOCAL = 2

        /** The ClientCallback flow id that checks the selected variant against the online list. */
        private const val ONLINE_VARIANT_FLOW = 9017

        /** JoinRoomScreen's request code for joining a shared room by id. */
        private const val SHARED_ROOM_REQUEST_CODE = 9013

        private const val PACKAGE_TIGER_AND_GOATS = "com.selrivio.tigerandgoats"
        private const val PACKAGE_CHESS = "com.selrivio.chess"

        // Remote config keys, each read with the TypeToken of the same name.
        const val KEY_HOME_TABS_ORDER = "home_tabs_order"
        const val KEY_MORE_GAMES_MAP = "more_games_map"
        const val KEY_MORE_GAMES_ORDER = "more_games_order"
        const val KEY_MIN_SUPPORTED_APP_VERSION = "min_supported_app_version"

        /**
         * Keeps [container] shown exactly while it holds a popup, whoever adds or removes it (the
         * SDK's store and no-network popups add and remove themselves).
         */
        internal fun watchPopupContainer(container: ViewGroup) {
            // A ViewGroup holds a single hierarchy listener, so this replaces any listener already
            // set on the container.
            container.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View, child: View) {
                    // The container is shown at once, whoever added the child.
                    container.visibility = View.VISIBLE
                }

                override fun onChildViewRemoved(parent: View, child: View) {
                    // The removed child is still counted while this runs.
                    container.post { if (container.childCount == 0) container.visibility = View.GONE }
                }
            })
        }
    }
}
