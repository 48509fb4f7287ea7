/*
 * Shows the current user's stored online match results for one game variant, or for all variants,
 * under a lifetime wins/losses/draws row. onCreate reads the variant from the intent extras,
 * falling back to the client's default variant. If validate() passes, it builds the screen at once
 * for a signed-in user and otherwise asks the user to sign in. showMatches inflates the layout
 * into the root view and styles it from theme. It fills the stats through checkForUserView, wires
 * the close button and banner ad, and binds a RecyclerView to the list read from PlayerDao. The
 * stats row is visible only when there is a user and lifetime leaderboard data for the variant.
 */
package com.selrivio.sdk.client.matchresult;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.SDKActivity;
import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.Client;
import com.selrivio.sdk.entity.LifetimeLeaderboard;
import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.SDKLoggingHelper;

import java.util.List;

public class OnlineMatchResultActivity extends SDKActivity {
	/**
	 * Intent extra holding an int variant. When it is absent, the client's defaultGameVariant() is
	 * used.
	 */
	public static final String EXTRA_GAME_VARIANT = "game_variant";
	/**
	 * Intent extra passed to PlayerDao together with the variant. It defaults to false.
	 */
	public static final String EXTRA_SHOW_ALL_VARIANTS = "show_all_variants";
	private int gameVariant;
	private boolean showAllVariants;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdk);

		gameVariant = getIntent().getIntExtra(EXTRA_GAME_VARIANT, SelriVioSDK.getInstance().getClient()
				.defaultGameVariant());
		showAllVariants = getIntent().getBooleanExtra(EXTRA_SHOW_ALL_VARIANTS, false);
		// When validate() returns false, no view is built, but the screen event below is still
		// sent.
		if (validate()) {
			if (GameServiceUtils.isLoggedIn(this)) {
				showMatches();
			} else {
				showSignInOptionPopup(true);
			}
		}

		SDKAnalyticsCommon.sendCustomEvent("SV_OnlineMatchResult", "SV_OnlineMatchResult",
				"SV_OnlineMatchResult", "SV_OnlineMatchResult");
	}

	/**
	 * Called when sign-in succeeds. It builds the same view that onCreate builds for a user who is
	 * already signed in.
	 */
	@Override
	public void onSignInSuccess() {
		showMatches();
	}

	private void showMatches() {
		final ViewGroup root = rootView();
		// Inflated with attachToRoot false and then added explicitly, so root's layout params
		// apply without the view being attached twice.
		final View cl_all_match_history = getLayoutInflater().inflate(R.layout.online_match_result_view, root, false);
		root.addView(cl_all_match_history);

		cl_all_match_history.findViewById(R.id.clMatchHistory)
				.setBackground(getResources().getDrawable(theme.getScreenBG()));

		cl_all_match_history.findViewById(R.id.matchsContainerBG)
				.setBackground(getResources().getDrawable(theme.getListContainerBG()));

		((ImageView) cl_all_match_history.findViewById(R.id.iv_close))
				.setImageDrawable(getResources().getDrawable(theme.getBtnClose()));

		cl_all_match_history.findViewById(R.id.cl_top)
				.setBackground(getResources().getDrawable(theme.getToolbarBG()));

		((TextView) cl_all_match_history.findViewById(R.id.tv_connecting))
				.setTypeface(theme.getFontTypeface());
		((TextView) cl_all_match_history.findViewById(R.id.tv_connecting))
				.setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));

		((TextView) cl_all_match_history.findViewById(R.id.tv_win_title))
				.setTypeface(theme.getFontTypeface());
		((TextView) cl_all_match_history.findViewById(R.id.tv_win_title))
				.setTextColor(getResources().getColor(theme.getToolbarTitleSecondaryColor()));
		// Only the DOMINOES client recolors the win count. Other clients keep the color set in the
		// layout.
		if (SelriVioSDK.getInstance().getClient() == Client.DOMINOES) {
			((TextView) cl_all_match_history.findViewById(R.id.tv_win_desc))
					.setTextColor(getResources().getColor(theme.getGreenTextColor()));
		}
		((TextView) cl_all_match_history.findViewById(R.id.tv_win_desc)).setTypeface(theme.getFontTypeface());

		((TextView) cl_all_match_history.findViewById(R.id.tv_draw_title))
				.setTypeface(theme.getFontTypeface());
		((TextView) cl_all_match_history.findViewById(R.id.tv_draw_title))
				.setTextColor(getResources().getColor(theme.getToolbarTitleSecondaryColor()));
		((TextView) cl_all_match_history.findViewById(R.id.tv_draw_desc))
				.setTypeface(theme.getFontTypeface());

		((TextView) cl_all_match_history.findViewById(R.id.tv_lost_title))
				.setTypeface(theme.getFontTypeface());
		((TextView) cl_all_match_history.findViewById(R.id.tv_lost_title))
				.setTextColor(getResources().getColor(theme.getToolbarTitleSecondaryColor()));
		((TextView) cl_all_match_history.findViewById(R.id.tv_lost_desc))
				.setTypeface(theme.getFontTypeface());

		((TextView) cl_all_match_history.findViewById(R.id.tvNoSavedGames))
				.setTypeface(theme.getFontTypeface());
		((TextView) cl_all_match_history.findViewById(R.id.tvNoSavedGames))
				.setTextColor(getResources().getColor(theme.getListContainerNoteTextColor()));

		// The spinner is tinted with the note text color and shown while the stats and list are
		// filled in. It is hidden again at the end of this method.
		cl_all_match_history.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
		ProgressBar progressBar = ((ProgressBar) cl_all_match_history.findViewById(R.id.pb_loading));
		Drawable drawable = progressBar.getIndeterminateDrawable();
		drawable.setColorFilter(getResources().getColor(theme.getListContainerNoteTextColor()), PorterDuff.Mode
				.SRC_IN);
		// Fills in or hides the stats row before the list is bound.
		checkForUserView(cl_all_match_history);
		cl_all_match_history.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SDKAnalyticsCommon.sendCustomEvent("OnlineResultsClosed",
						"LeaderboardClosed", "Closed", "Closed");
				// Closing reports RESULT_OK to the caller.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		adManager.loadBannerAd((LinearLayout) cl_all_match_history.findViewById(R.id.adView));
		RecyclerView list = cl_all_match_history.findViewById(R.id.rv_matches);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setHasFixedSize(true);
		// The list is read synchronously on this thread, using the same variant and all-variants
		// flag taken from the intent.
		final List<OnlineMatchResult> itemList = PlayerDao.onlineMatchResultList(gameVariant, showAllVariants);
		list.setAdapter(new OnlineMatchResultAdapter(this, itemList, theme));
		// The empty-list note is visible only when PlayerDao returns no results.
		if (itemList.size() > 0) {
			cl_all_match_history.findViewById(R.id.tvNoSavedGames).setVisibility(View.GONE);
		} else {
			cl_all_match_history.findViewById(R.id.tvNoSavedGames).setVisibility(View.VISIBLE);
		}
		cl_all_match_history.findViewById(R.id.pb_loading).setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows win/loss/draw counts from the lifetime leaderboard for gameVariant. It hides the whole
	 * row when there is no SDK user or when the leaderboard returns null.
	 */
	private void checkForUserView(View cl_all_match_history) {
		if (SelriVioSDK.getInstance().getUser() != null) {
			LifetimeLeaderboard leaderBoardData = SelriVioSDK.getInstance().leaderboardClient(this)
					.lifetimeLeaderboard(true, gameVariant);
			if (leaderBoardData != null) {
				showStatsRow(cl_all_match_history);
				// Draws count toward the total even when showStatsRow hides the draw column, so
				// the win and loss percentages may then add up to less than 100.
				int total = leaderBoardData.getWCnt() + leaderBoardData.getLCnt() + leaderBoardData.getDCnt();
				// With a zero or negative total, plain counts are shown, so no percentage is ever
				// computed from a zero total.
				if (total <= 0) {
					((TextView) cl_all_match_history.findViewById(R.id.tv_win_desc))
							.setText(leaderBoardData.getWCnt() + "");
					((TextView) cl_all_match_history.findViewById(R.id.tv_lost_desc))
							.setText(leaderBoardData.getLCnt() + "");
					((TextView) cl_all_match_history.findViewById(R.id.tv_draw_desc))
							.setText(leaderBoardData.getDCnt() + "");
				} else {
					// Each count is shown with its share to one decimal place. For example, W=3,
					// L=1, D=0 gives a total of 4 and shows "3(75.0%)", "1(25.0%)" and "0(0.0%)".
					// String.format uses the default locale, so the decimal separator can be a
					// comma.
					try {
						((TextView) cl_all_match_history.findViewById(R.id.tv_win_desc))
								.setText(leaderBoardData.getWCnt() + "(" + String.format("%.1f",
										((leaderBoardData.getWCnt() * 100) / ((double) total))) + "%)");
						((TextView) cl_all_match_history.findViewById(R.id.tv_lost_desc))
								.setText(leaderBoardData.getLCnt() + "(" + String.format("%.1f",
										((leaderBoardData.getLCnt() * 100) / ((double) total))) + "%)");
						((TextView) cl_all_match_history.findViewById(R.id.tv_draw_desc))
								.setText(leaderBoardData.getDCnt() + "(" + String.format("%.1f",
										((leaderBoardData.getDCnt() * 100) / ((double) total))) + "%)");
					} catch (Exception e) {
						// If formatting throws, the exception is logged and the plain counts are
						// shown instead, as in the zero-total case.
						SDKLoggingHelper.logException(OnlineMatchResultActivity.class.getSimpleName(), e);

						((TextView) cl_all_match_history.findViewById(R.id.tv_win_desc))
								.setText(leaderBoardData.getWCnt() + "");
						((TextView) cl_all_match_history.findViewById(R.id.tv_lost_desc))
								.setText(leaderBoardData.getLCnt() + "");
						((TextView) cl_all_match_history.findViewById(R.id.tv_draw_desc))
								.setText(leaderBoardData.getDCnt() + "");
					}
				}

			} else {
				hideStatsRow(cl_all_match_history);
			}
		} else {
			hideStatsRow(cl_all_match_history);
		}
	}

	/**
	 * Hides all six title and count views, including the draw pair, whatever the client's draw
	 * setting is.
	 */
	private void hideStatsRow(View cl_all_match_history) {
		cl_all_match_history.findViewById(R.id.tv_draw_title).setVisibility(View.GONE);
		cl_all_match_history.findViewById(R.id.tv_draw_desc).setVisibility(View.GONE);
		cl_all_match_history.findViewById(R.id.tv_win_title).setVisibility(View.GONE);
		cl_all_match_history.findViewById(R.id.tv_win_desc).setVisibility(View.GONE);
		cl_all_match_history.findViewById(R.id.tv_lost_title).setVisibility(View.GONE);
		cl_all_match_history.findViewById(R.id.tv_lost_desc).setVisibility(View.GONE);
	}

	/**
	 * Shows the win and loss pairs every time. The draw pair is shown only when the client's
	 * showDrawStats() is true.
	 */
	private void showStatsRow(View cl_all_match_history) {
		if (!SelriVioSDK.getInstance().getClient().showDrawStats()) {
			cl_all_match_history.findViewById(R.id.tv_draw_title).setVisibility(View.GONE);
			cl_all_match_history.findViewById(R.id.tv_draw_desc).setVisibility(View.GONE);
		} else {
			cl_all_match_history.findViewById(R.id.tv_draw_title).setVisibility(View.VISIBLE);
			cl_all_match_history.findViewById(R.id.tv_draw_desc).setVisibility(View.VISIBLE);
		}
		cl_all_match_history.findViewById(R.id.tv_win_title).setVisibility(View.VISIBLE);
		cl_all_match_history.findViewById(R.id.tv_win_desc).setVisibility(View.VISIBLE);
		cl_all_match_history.findViewById(R.id.tv_lost_title).setVisibility(View.VISIBLE);
		cl_all_match_history.findViewById(R.id.tv_lost_desc).setVisibility(View.VISIBLE);
	}
}
