/*
 * Shows the SDK's leaderboard screen: a row of up to four tabs taken from the client's
 * leaderboardTabs() list, a header with the signed-in player's name, score and rank, a top-three
 * podium, and a list area filled by a LeaderboardFragment. onCreate reads the game variant and
 * preferred leaderboard type from the intent, then either inflates the board through
 * showLoaderBoard or shows a sign-in popup whose success callback calls showLoaderBoard. Each tab
 * click goes through loadSelectedTabView, which restyles the tabs, clears the podium and swaps in
 * a new fragment for that leaderboard type. topLeadersData then fills the podium and header from a
 * list of rows. It can run only after showLoaderBoard has inflated leaderBoardView, since its
 * first lines dereference that view.
 */
package com.selrivio.sdk.client.leaderboard;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentTransaction;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.SDKActivity;
import com.selrivio.sdk.entity.LeaderBoardRow;
import com.selrivio.sdk.entity.LeaderboardType;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.util.List;

/**
 * Activity that relies on SDKActivity for the shared theme, adManager, rootView(), validate() and
 * the sign-in popup, and keeps its own per-screen state in the fields below.
 */
public class LeaderboardActivity extends SDKActivity {

    /**
     * Intent extra key for the game variant, reused as the fragment argument key so the fragment
     * reads the same variant.
     */
    public static final String EXTRA_GAME_VARIANT = "game_variant";
    /**
     * Intent extra key holding a LeaderboardType id, also reused as the fragment argument key for
     * the selected tab's type.
     */
    public static final String EXTRA_LEADERBOARD_TYPE = "leaderboard_type";
    /**
     * Variant used both for the player's own info and for every fragment this activity creates.
     */
    private int gameVariant;
    /**
     * Index of the tab shown now; -1 means none, so the first loadSelectedTabView call is never
     * skipped by the same-tab check.
     */
    private int currentTabSelected = -1;
    /**
     * Null until showLoaderBoard inflates it; every tab and podium method reads its children from
     * this view.
     */
    private View leaderBoardView;
    /**
     * Created once per activity instance and handed out by getCache; nothing in this class reads
     * it.
     */
    private final LeadersCache cache = new LeadersCache();
    /**
     * Only decides whether the next fragment is added for the first time or replaces the previous
     * one.
     */
    private LeaderboardFragment currentFragment;
    private LeaderboardType defaultLeaderboardType;


    /**
     * Returns the same LeadersCache instance for the whole life of this activity.
     */
    public LeadersCache getCache() {
        return cache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        // Falls back to the client's defaultGameVariant() when the launching intent carries no
        // variant.
        gameVariant = getIntent().getIntExtra(EXTRA_GAME_VARIANT, SelriVioSDK.getInstance().getClient().defaultGameVariant());
        // With no type in the intent, the monthly leaderboard's id is used, so the monthly tab is
        // preferred whenever the client lists it.
        defaultLeaderboardType = LeaderboardType.valueOf(getIntent().getIntExtra(EXTRA_LEADERBOARD_TYPE, LeaderboardType.MONTHLY_LEADERBOARD.id()));

        // Nothing is shown when validate() returns false, but the analytics event below is still
        // sent.
        if (validate()) {
            if (GameServiceUtils.isLoggedIn(this)) {
                // A player signed in with the deprecated guest login is sent to the popup with
                // false rather than to the board. A player who is not signed in gets the popup
                // with true.
                if (GameServiceUtils.isDeprecatedGuestLoggedIn()) {
                    showSignInOptionPopup(false);
                } else {
                    showLoaderBoard();
                }
            } else {
                showSignInOptionPopup(true);
            }
        }
        // Runs on every onCreate, including recreation after a configuration change, so one screen
        // session can send it more than once.
        SDKAnalyticsCommon.sendCustomEvent("SV_Leaderboard",
                "SV_Leaderboard", "SV_Leaderboard", "SV_Leaderboard");
    }

    @Override
    public void onSignInSuccess() {
        // The popup path from onCreate ends here, so the board is built only after sign-in
        // succeeds.
        showLoaderBoard();
    }

    /**
     * Builds the whole board once: it inflates the layout, sizes the tabs, applies theme fonts,
     * colours and drawables, loads the player header and banner ad, wires the clicks, and finally
     * selects the opening tab.
     */
    private void showLoaderBoard() {
        ViewGroup root = rootView();
        // Inflated with attachToRoot false so the layout params come from root, then added
        // explicitly on the next line.
        leaderBoardView = getLayoutInflater().inflate(R.layout.leader_board_view, root, false);
        root.addView(leaderBoardView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // From API 30, getRealMetrics on the activity's display is used. Older devices read the
        // window manager's default display, which can exclude system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getDisplay().getRealMetrics(displayMetrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        int screenWith = displayMetrics.widthPixels;
        // When screenOrientation() returns 0, the tab row is sized for only 60 percent of the
        // width. For example, 2000 px becomes 1200 px.
        if (SelriVioSDK.getInstance().getClient().screenOrientation() == 0) {
            screenWith = (int) (screenWith * 0.6f);
        }

        // A client without periodic leaderboards has fewer than three entries; the missing tabs
        // get no name. The fourth tab is shown only when the size is exactly 4. Any other size
        // lays out three tabs.
        List<LeaderboardType> tabsOrder = SelriVioSDK.getInstance().getClient().leaderboardTabs();
        ((TextView) leaderBoardView.findViewById(R.id.tvTab1)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvTab2)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvTab3)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvTab4)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvTab1)).setText(tabsOrder.get(0).tabName(this));
        ((TextView) leaderBoardView.findViewById(R.id.tvTab2)).setText(tabsOrder.size() > 1 ? tabsOrder.get(1).tabName(this) : "");
        ((TextView) leaderBoardView.findViewById(R.id.tvTab3)).setText(tabsOrder.size() > 2 ? tabsOrder.get(2).tabName(this) : "");
        // With four tabs, each tab gets 4/13 of the width left after four padding_8 insets, so the
        // four together need 16/13 of the visible space and the row scrolls inside svTabs.
        // Example: 1080 px with 24 px padding gives (1080 - 96) * 4 / 13 = 302 px per tab.
        if (tabsOrder.size() == 4) {
            int tabWidth = (int) ((screenWith - getResources().getDimension(R.dimen.padding_8) * 2 -
                    getResources().getDimension(R.dimen.padding_8) * 2) * 4 / 13);
            ViewGroup.LayoutParams layoutParams1 = leaderBoardView.findViewById(R.id.clTab1).getLayoutParams();
            layoutParams1.width = tabWidth;
            leaderBoardView.findViewById(R.id.clTab1).setLayoutParams(layoutParams1);
            ViewGroup.LayoutParams layoutParams2 = leaderBoardView.findViewById(R.id.clTab2).getLayoutParams();
            layoutParams2.width = tabWidth;
            leaderBoardView.findViewById(R.id.clTab2).setLayoutParams(layoutParams2);
            ViewGroup.LayoutParams layoutParams3 = leaderBoardView.findViewById(R.id.clTab3).getLayoutParams();
            layoutParams3.width = tabWidth;
            leaderBoardView.findViewById(R.id.clTab3).setLayoutParams(layoutParams3);
            // The spacer and the fourth tab are made visible only in the four-tab case. The else
            // branch hides both.
            leaderBoardView.findViewById(R.id.tab4Space).setVisibility(View.VISIBLE);
            leaderBoardView.findViewById(R.id.clTab4).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams4 = leaderBoardView.findViewById(R.id.clTab4).getLayoutParams();
            layoutParams4.width = tabWidth;
            leaderBoardView.findViewById(R.id.clTab4).setLayoutParams(layoutParams4);
            ((TextView) leaderBoardView.findViewById(R.id.tvTab4)).setText(tabsOrder.get(3).tabName(this));
        } else {
            // Any tab count other than four splits the same inner width into thirds. Example:
            // (1080 - 96) / 3 = 328 px per tab, so three tabs fit exactly without scrolling.
            int tabWidth = (int) ((screenWith - getResources().getDimension(R.dimen.padding_8) * 2 -
                    getResources().getDimension(R.dimen.padding_8) * 2) / 3);
            ViewGroup.LayoutParams layoutParams1 = leaderBoardView.findViewById(R.id.clTab1).getLayoutParams();
            layoutParams1.width = tabWidth;
            leaderBoardView.findViewById(R.id.clTab1).setLayoutParams(layoutParams1);
            ViewGroup.LayoutParams layoutParams2 = leaderBoardView.findViewById(R.id.clTab2).getLayoutParams();
            layoutParams2.width = tabWidth;
            leaderBoardView.findViewById(R.id.clTab2).setLayoutParams(layoutParams2);
            ViewGroup.LayoutParams layoutParams3 = leaderBoardView.findViewById(R.id.clTab3).getLayoutParams();
            layoutParams3.width = tabWidth;
            leaderBoardView.findViewById(R.id.clTab3).setLayoutParams(layoutParams3);
            leaderBoardView.findViewById(R.id.tab4Space).setVisibility(View.GONE);
            leaderBoardView.findViewById(R.id.clTab4).setVisibility(View.GONE);
        }

        // Every resource id here comes from the inherited theme, so a different theme changes the
        // whole board without touching this layout.
        leaderBoardView.findViewById(R.id.bgLeaderboard).setBackground(getResources().getDrawable(theme.getScreenBG()));
        leaderBoardView.findViewById(R.id.bgToolbar).setBackground(getResources().getDrawable(theme.getToolbarBG()));
        ((ImageView) leaderBoardView.findViewById(R.id.ivClose)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));

        ((TextView) leaderBoardView.findViewById(R.id.tvToolbar)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvToolbar)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));

        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerName)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerName)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));

        ((TextView) leaderBoardView.findViewById(R.id.tvScoreHeading)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvScoreHeading)).setTextColor(getResources().getColor(theme.getToolbarTitleSecondaryColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvScore)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvScore)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));

        ((TextView) leaderBoardView.findViewById(R.id.tvRankHeading)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvRankHeading)).setTextColor(getResources().getColor(theme.getToolbarTitleSecondaryColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvRank)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvRank)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));

        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoRank)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwo)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoRank)).setTextColor(getResources().getColor(theme.getLeaderBoardSecondRankPrimaryTextColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwo)).setTextColor(getResources().getColor(theme.getLeaderBoardSecondRankPrimaryTextColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoScore)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoScore)).setTextColor(getResources().getColor(theme.getLeaderBoardSecondRankSecondaryTextColor()));

        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneRank)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOne)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneRank)).setTextColor(getResources().getColor(theme.getLeaderBoardFirstRankPrimaryTextColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOne)).setTextColor(getResources().getColor(theme.getLeaderBoardFirstRankPrimaryTextColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneScore)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneScore)).setTextColor(getResources().getColor(theme.getLeaderBoardFirstRankSecondaryTextColor()));

        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeRank)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThree)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeRank)).setTextColor(getResources().getColor(theme.getLeaderBoardThirdRankPrimaryTextColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThree)).setTextColor(getResources().getColor(theme.getLeaderBoardThirdRankPrimaryTextColor()));
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeScore)).setTypeface(theme.getFontTypeface());
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeScore)).setTextColor(getResources().getColor(theme.getLeaderBoardThirdRankSecondaryTextColor()));

        // Background behind the fragment container that holds the scrolling list of leaders.
        leaderBoardView.findViewById(R.id.leadersContainerBG).setBackground(getResources().getDrawable(theme.getListContainerBG()));

        // Player details for the current game variant feed the header name and avatar.
        PlayerInfo playerInfo = SelriVioSDK.getInstance().userClient(this).getPlayerInfo(gameVariant);
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerName)).setText(playerInfo.getPlayerName());

        // The header avatar gets the theme's icon background colour. The podium calls in
        // topLeadersData use the three-argument overload without it.
        SDKUiUtils.loadPlayerImage((ImageView) leaderBoardView.findViewById(R.id.ivPlayer),
                this,
                playerInfo, theme.getIconBGColor());

        // The banner goes into the adView container inside the inflated board, so no ad loads if
        // the board is never shown.
        adManager.loadBannerAd((LinearLayout) leaderBoardView.findViewById(R.id.adView));

        // Closing reports RESULT_OK to the caller before finishing.
        leaderBoardView.findViewById(R.id.ivClose).setOnClickListener(v -> {
            SDKAnalyticsCommon.sendCustomEvent("LeaderboardClosed", "LeaderboardClosed", "Closed", "Closed");
            setResult(RESULT_OK);
            finish();
        });

        // Each tab sends its own event and then asks for its index. loadSelectedTabView ignores
        // indexes past the list and repeats of the current tab, so clicking a tab with no name
        // only sends the event.
        leaderBoardView.findViewById(R.id.clTab1).setOnClickListener(v -> {
            SDKAnalyticsCommon.sendCustomEvent("SV_LeadersTab0", "SV_LeadersTab0", "SV_LeadersTab0", "SV_LeadersTab0");
            loadSelectedTabView(0, tabsOrder, false);
        });
        leaderBoardView.findViewById(R.id.clTab2).setOnClickListener(v -> {
            SDKAnalyticsCommon.sendCustomEvent("SV_LeadersTab1", "SV_LeadersTab1", "SV_LeadersTab1", "SV_LeadersTab1");
            loadSelectedTabView(1, tabsOrder, false);
        });
        leaderBoardView.findViewById(R.id.clTab3).setOnClickListener(v -> {
            SDKAnalyticsCommon.sendCustomEvent("SV_LeadersTab2", "SV_LeadersTab2", "SV_LeadersTab2", "SV_LeadersTab2");
            loadSelectedTabView(2, tabsOrder, false);
        });
        leaderBoardView.findViewById(R.id.clTab4).setOnClickListener(v -> {
            SDKAnalyticsCommon.sendCustomEvent("SV_LeadersTab3", "SV_LeadersTab3", "SV_LeadersTab3", "SV_LeadersTab3");
            loadSelectedTabView(3, tabsOrder, false);
        });

        // The preferred type opens at its index in the list. Otherwise index min(1, size - 1) is
        // used: a one-tab list opens tab 0 and any longer list opens tab 1. init is true because
        // the views have not been laid out yet.
        if (defaultLeaderboardType != null && tabsOrder.contains(defaultLeaderboardType)) {
            loadSelectedTabView(tabsOrder.indexOf(defaultLeaderboardType), tabsOrder, true);
        } else {
            loadSelectedTabView(Math.min(1, tabsOrder.size() - 1), tabsOrder, true);
        }
        // Sent every time the board is built, tagged with the first tab's id regardless of which
        // tab actually opened.
        SDKAnalyticsCommon.sendCustomEvent("SV_LeadersTab0",
                "SV_LeadersTab0", "SV_LeadersTab0", "SV_LeadersTab0_" + tabsOrder.get(0).id());
    }

    /**
     * Selects a tab. It restyles all four tabs, scrolls the tab row, blanks the podium and the
     * header score and rank so values from the previous tab never show, then commits a fresh
     * LeaderboardFragment for the tab's type. init marks the first call from showLoaderBoard, when
     * scrolling must wait for layout.
     */
    private void loadSelectedTabView(final int position, final List<LeaderboardType> tabsOrder, Boolean init) {
        // Re-selecting the current tab or an index with no list entry returns before any state
        // changes. For example, position 2 with a two-entry list does nothing.
        if (currentTabSelected == position || position >= tabsOrder.size()) return;
        // Recorded before the fragment commit, so a failed commit still counts as the selected tab
        // and selecting it again returns early.
        currentTabSelected = position;

        final TextView tvTab1 = leaderBoardView.findViewById(R.id.tvTab1);
        final ImageView bgTab1 = leaderBoardView.findViewById(R.id.bgTab1);
        final TextView tvTab2 = leaderBoardView.findViewById(R.id.tvTab2);
        final ImageView bgTab2 = leaderBoardView.findViewById(R.id.bgTab2);
        final TextView tvTab3 = leaderBoardView.findViewById(R.id.tvTab3);
        final ImageView bgTab3 = leaderBoardView.findViewById(R.id.bgTab3);
        final TextView tvTab4 = leaderBoardView.findViewById(R.id.tvTab4);
        final ImageView bgTab4 = leaderBoardView.findViewById(R.id.bgTab4);

        // The first tab scrolls the row fully left so it is visible. Only this tab gets the
        // selected colours and every other tab gets the disabled ones.
        if (position == 0) {
            ((HorizontalScrollView) leaderBoardView.findViewById(R.id.svTabs)).fullScroll(View.FOCUS_LEFT);
            tvTab1.setTextColor(getResources().getColor(theme.getTabSelectedTextColor()));
            bgTab1.setImageDrawable(getResources().getDrawable(theme.getTabSelectedBG()));
            tvTab2.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab2.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab3.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab3.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab4.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab4.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
        } else if (position == 1) {
            // Scrolling is needed only when a fourth tab makes the row wider than the screen. On
            // the first call the scroll is posted to svTabs, because bgTab4 reports width 0 until
            // layout has run. Example: a 302 px tab scrolls to 90 px.
            if (tabsOrder.size() > 3) {
                if (init) {
                    leaderBoardView.findViewById(R.id.svTabs).post(() -> {
                        ((HorizontalScrollView) leaderBoardView.findViewById(R.id.svTabs)).smoothScrollTo((int) (leaderBoardView.findViewById(R.id.bgTab4).getWidth() * 0.3f), 0);
                    });
                } else {
                    ((HorizontalScrollView) leaderBoardView.findViewById(R.id.svTabs)).smoothScrollTo((int) (bgTab4.getWidth() * 0.3f), 0);
                }
            }
            tvTab1.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab1.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab2.setTextColor(getResources().getColor(theme.getTabSelectedTextColor()));
            bgTab2.setImageDrawable(getResources().getDrawable(theme.getTabSelectedBG()));
            tvTab3.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab3.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab4.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab4.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
        } else if (position == 2) {
            // Same scroll as the second tab: offset 30 percent of the fourth tab's width, posted
            // on the first call so a measured width is used.
            if (tabsOrder.size() > 3) {
                if (init) {
                    leaderBoardView.findViewById(R.id.svTabs).post(() -> {
                        ((HorizontalScrollView) leaderBoardView.findViewById(R.id.svTabs)).smoothScrollTo((int) (leaderBoardView.findViewById(R.id.bgTab4).getWidth() * 0.3f), 0);
                    });
                } else {
                    ((HorizontalScrollView) leaderBoardView.findViewById(R.id.svTabs)).smoothScrollTo((int) (bgTab4.getWidth() * 0.3f), 0);
                }
            }
            tvTab1.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab1.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab2.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab2.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab3.setTextColor(getResources().getColor(theme.getTabSelectedTextColor()));
            bgTab3.setImageDrawable(getResources().getDrawable(theme.getTabSelectedBG()));
            tvTab4.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab4.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
        } else {
            // Reached only for position 3 or higher, which the guard at the top allows only when
            // the list has at least four entries. The row scrolls fully right so the last tab is
            // visible.
            if (init) {
                leaderBoardView.findViewById(R.id.svTabs).post(() -> {
                    ((HorizontalScrollView) leaderBoardView.findViewById(R.id.svTabs)).fullScroll(View.FOCUS_RIGHT);
                });
            } else {
                ((HorizontalScrollView) leaderBoardView.findViewById(R.id.svTabs)).fullScroll(View.FOCUS_RIGHT);
            }
            tvTab1.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab1.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab2.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab2.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab3.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            bgTab3.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            tvTab4.setTextColor(getResources().getColor(theme.getTabSelectedTextColor()));
            bgTab4.setImageDrawable(getResources().getDrawable(theme.getTabSelectedBG()));
        }

        ((ImageView) leaderBoardView.findViewById(R.id.icPlayerOne)).setImageDrawable(null);
        ((ImageView) leaderBoardView.findViewById(R.id.icPlayerTwo)).setImageDrawable(null);
        ((ImageView) leaderBoardView.findViewById(R.id.icPlayerThree)).setImageDrawable(null);

        ((ImageView) leaderBoardView.findViewById(R.id.fgPlayerOne)).setImageDrawable(null);
        ((ImageView) leaderBoardView.findViewById(R.id.fgPlayerTwo)).setImageDrawable(null);
        ((ImageView) leaderBoardView.findViewById(R.id.fgPlayerThree)).setImageDrawable(null);

        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneRank)).setText("");
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoRank)).setText("");
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeRank)).setText("");

        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOne)).setText("");
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwo)).setText("");
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThree)).setText("");

        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneScore)).setText("");
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoScore)).setText("");
        ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeScore)).setText("");

        ((TextView) leaderBoardView.findViewById(R.id.tvScore)).setText("");
        ((TextView) leaderBoardView.findViewById(R.id.tvRank)).setText("");

        // A new fragment is built for every tab change; its arguments carry the variant and the
        // selected type's id under the same keys as the intent.
        LeaderboardFragment leaderboardFragment = LeaderboardFragment.newInstance();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt(EXTRA_GAME_VARIANT, gameVariant);
        fragmentArgs.putInt(EXTRA_LEADERBOARD_TYPE, tabsOrder.get(position).id());
        leaderboardFragment.setArguments(fragmentArgs);
        // ELO boards label the score column with the ELO heading, and every other type uses the
        // generic score heading.
        if (tabsOrder.get(position) == LeaderboardType.ELO_LEADERBOARD) {
            ((TextView) leaderBoardView.findViewById(R.id.tvScoreHeading)).setText(getResources().getString(R.string.leaderboard_elo));
        } else {
            ((TextView) leaderBoardView.findViewById(R.id.tvScoreHeading)).setText(getResources().getString(R.string.sdk_score_heading));
        }
        // Skipped while the activity is finishing, so no transaction starts on a screen that is
        // closing.
        if (!isFinishing()) {
            try {
                // Begin the transaction
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The first fragment is added, and later ones replace it in the same container so
                // only one list is ever attached.
                if (currentFragment == null) {
                    ft.add(R.id.fl_leaders_container, leaderboardFragment);
                } else {
                    ft.replace(R.id.fl_leaders_container, leaderboardFragment);
                }
                // Updated before commit so the next call replaces rather than adds, even if this
                // commit throws.
                currentFragment = leaderboardFragment;
                // Complete the changes added above
                ft.commit();
            } catch (IllegalStateException e) {
                // commit throws IllegalStateException when the activity's state has already been
                // saved. The exception is logged and the tab keeps its new styling without a new
                // list.
                SDKLoggingHelper.logException(LeaderboardActivity.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Fills the header and podium from rows. The header first resets to score 0, rank "NA" and
     * MotionLayout progress 0, so a player with no row in the list shows those defaults.
     */
    public void topLeadersData(List<LeaderBoardRow> list) {
        ((TextView) leaderBoardView.findViewById(R.id.tvScore)).setText("" + 0);
        ((TextView) leaderBoardView.findViewById(R.id.tvRank)).setText("NA");
        ((MotionLayout) leaderBoardView.findViewById(R.id.mlLeaderBoardRoot)).setProgress(0);
        // The signed-in user's uid is compared with each row to find the player's own score and
        // rank and to add the "you" suffix.
        String uid = SelriVioSDK.getInstance().getUser().getUid();
        for (LeaderBoardRow leaderBoardRow : list) {
            // If the uid appears in several rows, the last match wins for score and rank.
            if (leaderBoardRow.getUid().equals(uid)) {
                ((TextView) leaderBoardView.findViewById(R.id.tvScore)).setText("" + leaderBoardRow.getSc());
                ((TextView) leaderBoardView.findViewById(R.id.tvRank)).setText("" + leaderBoardRow.getRn());
            }
            if (leaderBoardView == null) {
                continue;
            }
            // Rank 1 and rank 2 each have their own slot. Every other rank, including ranks above
            // 3 or 0, writes the third slot and labels it "#3". With rows ranked 3, 4 and 5, the
            // rank-5 row is what remains shown.
            if (leaderBoardRow.getRn() == 1) {
                if (leaderBoardRow.getUid().equals(uid)) {
                    ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOne)).setText(leaderBoardRow.getPn() + getResources().getString(R.string.sdk_you_text));
                } else {
                    ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOne)).setText(leaderBoardRow.getPn());
                }
                ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneRank)).setText("#1");
                ((ImageView) leaderBoardView.findViewById(R.id.fgPlayerOne)).setImageDrawable(getResources().getDrawable(theme.getLeaderBoardFirstRankBG()));
                ((TextView) leaderBoardView.findViewById(R.id.tvPlayerOneScore)).setText(SDKUiUtils.formatAmount(leaderBoardRow.getSc()));
                // Loads the avatar for this row into the first-place icon that loadSelectedTabView
                // cleared.
                SDKUiUtils.loadPlayerImage((ImageView) leaderBoardView.findViewById(R.id.icPlayerOne), this, leaderBoardRow);
            } else if (leaderBoardRow.getRn() == 2) {
                if (leaderBoardRow.getUid().equals(uid)) {
                    ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwo)).setText(leaderBoardRow.getPn() + getResources().getString(R.string.sdk_you_text));
                } else {
                    ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwo)).setText(leaderBoardRow.getPn());
                }
                ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoRank)).setText("#2");
                ((ImageView) leaderBoardView.findViewById(R.id.fgPlayerTwo)).setImageDrawable(getResources().getDrawable(theme.getLeaderBoardSecondRankBG()));
                ((TextView) leaderBoardView.findViewById(R.id.tvPlayerTwoScore)).setText(SDKUiUtils.formatAmount(leaderBoardRow.getSc()));
                // Same as first place, but for the second-place icon.
                SDKUiUtils.loadPlayerImage((ImageView) leaderBoardView.findViewById(R.id.icPlayerTwo), this, leaderBoardRow);
            } else {
                if (leaderBoardRow.getUid().equals(uid)) {
                    ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThree)).setText(leaderBoardRow.getPn() + getResources().getString(R.string.sdk_you_text));
                } else {
                    ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThree)).setText(leaderBoardRow.getPn());
                }
                ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeRank)).setText("#3");
                ((ImageView) leaderBoardView.findViewById(R.id.fgPlayerThree)).setImageDrawable(getResources().getDrawable(theme.getLeaderBoardThirdRankBG()));
                ((TextView) leaderBoardView.findViewById(R.id.tvPlayerThreeScore)).setText(SDKUiUtils.formatAmount(leaderBoardRow.getSc()));
                // Runs for every row that falls into the third slot, so the avatar shown is that
                // of the last such row.
                SDKUiUtils.loadPlayerImage((ImageView) leaderBoardView.findViewById(R.id.icPlayerThree), this, leaderBoardRow);
            }
        }
    }
}
