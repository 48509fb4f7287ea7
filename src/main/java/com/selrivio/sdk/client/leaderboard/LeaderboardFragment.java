/*
 * Hosts one leaderboard list inside a LeaderboardActivity, reading its kind and game variant from
 * the fragment arguments. onCreateView inflates the layout, tints and shows the spinner and sets
 * up the RecyclerView. It then calls loadData, which asks the SDK client for the leaderboard id
 * that matches the kind and builds the matching paging adapter. The adapter reports back through a
 * LoadingCallback: a loaded page hides the spinner, and top-leader rows are passed on to the
 * activity.
 */
package com.selrivio.sdk.client.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.leaderboard.elo.EloLeaderBoardAdapter;
import com.selrivio.sdk.client.leaderboard.lifetime.LifeTimeLeaderBoardAdapter;
import com.selrivio.sdk.client.leaderboard.monthly.MonthlyLeaderBoardAdapter;
import com.selrivio.sdk.client.leaderboard.weekly.WeeklyLeaderBoardAdapter;
import com.selrivio.sdk.entity.LeaderBoardRow;
import com.selrivio.sdk.entity.LeaderboardType;
import com.selrivio.sdk.client.SDKScreenTheme;

import java.util.List;

public class LeaderboardFragment extends Fragment {
    private View rootView;
    /**
     * Host activity, set in onAttach or, failing that, in onCreateView, and cleared in onDetach so
     * that late adapter callbacks are dropped.
     */
    protected LeaderboardActivity mActivity;
    private SDKScreenTheme theme;

    /**
     * Both are read from the arguments in onCreateView before loadData runs, and the type picks
     * which adapter field gets filled.
     */
    private LeaderboardType leaderboardType;
    private int gameVariant;

    /**
     * Only the adapter matching leaderboardType is built; the other fields stay null.
     */
    private MonthlyLeaderBoardAdapter monthlyLeaderBoardAdapter;
    private WeeklyLeaderBoardAdapter weeklyLeaderBoardAdapter;
    private LifeTimeLeaderBoardAdapter lifeTimeLeaderBoardAdapter;
    private EloLeaderBoardAdapter eloLeaderBoardAdapter;

    /**
     * Implemented inside loadData and handed to the adapter, which calls onLoad when a page
     * reports LOADED and topLeadersData with the top rows.
     */
    public interface LoadingCallback {
        void onLoad();
        void topLeadersData(List<LeaderBoardRow> leaderBoardRows);
    }

    private void loadData() {
        LoadingCallback callback = new LoadingCallback() {
            @Override
            public void onLoad() {
                // Hides the spinner made visible in onCreateView once the adapter reports a loaded
                // page.
                if (rootView != null) {
                    rootView.findViewById(R.id.pb_loading).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void topLeadersData(List<LeaderBoardRow> leaderBoardRows) {
                // The adapter can report after onDetach has cleared mActivity; the rows are
                // dropped in that case.
                if (mActivity != null) {
                    mActivity.topLeadersData(leaderBoardRows);
                }
            }
        };
        if (leaderboardType == LeaderboardType.MONTHLY_LEADERBOARD) {
            // The null check means a second call keeps the existing adapter instead of starting a
            // second paging pipeline.
            if (monthlyLeaderBoardAdapter == null) {
                String leaderboardUrl = SelriVioSDK.getInstance().getClient().monthlyLeaderboardId(gameVariant);
                monthlyLeaderBoardAdapter = new MonthlyLeaderBoardAdapter(mActivity, callback, leaderboardUrl, theme, mActivity.getCache());
                RecyclerView leadersView = rootView.findViewById(R.id.rv_leaders);
                leadersView.setAdapter(monthlyLeaderBoardAdapter);
            }
        } else if (leaderboardType == LeaderboardType.WEEKLY_LEADERBOARD) {
            if (weeklyLeaderBoardAdapter == null) {
                String leaderboardUrl = SelriVioSDK.getInstance().getClient().weeklyLeaderboardId(gameVariant);
                weeklyLeaderBoardAdapter = new WeeklyLeaderBoardAdapter(mActivity, callback, leaderboardUrl,
                        theme, mActivity.getCache());
                RecyclerView leadersView = rootView.findViewById(R.id.rv_leaders);
                leadersView.setAdapter(weeklyLeaderBoardAdapter);
            }
        } else if (leaderboardType == LeaderboardType.ELO_LEADERBOARD) {
            if (eloLeaderBoardAdapter == null) {
                String leaderboardUrl = SelriVioSDK.getInstance().getClient().globalEloLeaderboardId(gameVariant);
                // The global ELO id is the default; when the client reports that global ELO is not
                // shown, eloLeaderboardId is used instead.
                if (!SelriVioSDK.getInstance().getClient().showGlobalElo()) {
                    leaderboardUrl = SelriVioSDK.getInstance().getClient().eloLeaderboardId(gameVariant);
                }
                eloLeaderBoardAdapter = new EloLeaderBoardAdapter(mActivity, callback,
                        leaderboardUrl, theme, mActivity.getCache());
                RecyclerView leadersView = rootView.findViewById(R.id.rv_leaders);
                leadersView.setAdapter(eloLeaderBoardAdapter);
            }
        } else {
            if (lifeTimeLeaderBoardAdapter == null) {
                String leaderboardUrl = SelriVioSDK.getInstance().getClient().lifetimeLeaderboardId(gameVariant);
                lifeTimeLeaderBoardAdapter = new LifeTimeLeaderBoardAdapter(mActivity, callback,
                        leaderboardUrl, theme, mActivity.getCache());
                RecyclerView leadersView = rootView.findViewById(R.id.rv_leaders);
                leadersView.setAdapter(lifeTimeLeaderBoardAdapter);
            }
        }
    }

    /**
     * Sets no arguments, so the caller must supply arguments holding the ints leaderboard_type and
     * game_variant, because onCreateView reads them without a null check.
     */
    public static LeaderboardFragment newInstance() {
        return new LeaderboardFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a LeaderboardActivity host is kept; otherwise mActivity stays null until
        // onCreateView falls back to getActivity.
        if (context instanceof LeaderboardActivity)
            mActivity = (LeaderboardActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.leader_board_fragment_view, container, false);
        rootView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        theme = new SDKScreenTheme(SelriVioSDK.getInstance().getClientCallback().sdkTheme());
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getListContainerNoteTextColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        RecyclerView leadersView = rootView.findViewById(R.id.rv_leaders);
        // Covers the case where onAttach did not set mActivity; the adapters take it as their
        // context and cache source, so this must run before loadData.
        if (mActivity == null) {
            mActivity=  (LeaderboardActivity) getActivity();
        }
        leadersView.setLayoutManager(new LinearLayoutManager(mActivity));
        leadersView.setHasFixedSize(true);
        // Read here, after mActivity is settled, because loadData needs both the type and the
        // variant.
        leaderboardType = LeaderboardType.valueOf(getArguments().getInt("leaderboard_type"));
        gameVariant = getArguments().getInt("game_variant");
        loadData();
        return rootView;
    }
}
