/*
 * Binds a list of online match results into RecyclerView rows, one row per result.
 * onCreateViewHolder inflates the row layout and applies the theme's fonts, colours and card
 * background once per holder. onBindViewHolder then fills each recycled holder with the opponent's
 * name, score, match time and avatar, plus a win, lose or draw line chosen from the result and how
 * the match ended. The adapter keeps the list by reference, and setResults swaps which list later
 * counts and binds read.
 */
package com.selrivio.sdk.client.matchresult;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.entity.Client;
import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.entity.SDKGameResult;
import com.selrivio.sdk.entity.SDKGameResultMethod;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class OnlineMatchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string, colour and drawable lookups and passed to the player image loader.
     */
    private Activity activity;

    private List<OnlineMatchResult> results;
    /**
     * Supplies the resource ids for fonts, colours and backgrounds used when creating and binding
     * rows.
     */
    private SDKScreenTheme theme;

    public OnlineMatchResultAdapter(Activity activity, List<OnlineMatchResult> results, SDKScreenTheme theme) {
        this.activity = activity;
        this.results = results;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so the index matches
        // the current list.
        OnlineMatchResult result = results.get(position);
        // The cast holds because onCreateViewHolder returns this holder type for every viewType.
        OnlineMatchResultViewHolder onlineMatchResultViewHolder = (OnlineMatchResultViewHolder) holder;
        onlineMatchResultViewHolder.tvPlayerName.setText(result.getOpponentPlayerName());
        // The score is turned into a String first, so setText shows it as text; an int passed
        // alone would select the resource-id overload.
        onlineMatchResultViewHolder.tvOpponentScore.setText(result.getOpponentTotalScore()+"");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(result.getMatchTime());
        // The pattern gives the hour without a leading zero, minutes, an AM/PM marker, the short
        // month name and the day, in the default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("h:mm a, MMM d");
        onlineMatchResultViewHolder.tvDate.setText(dateFormat.format(cal.getTime()));
        SDKUiUtils.loadPlayerImage(onlineMatchResultViewHolder.ivPlayer, activity,  result, theme.getIconBGColor());
        // Holders are recycled, and the branches below may hide the description and title.
        // Resetting both to visible first stops a row that once hid them from staying blank for a
        // result that needs them.
        onlineMatchResultViewHolder.tvMatchDesc.setVisibility(View.VISIBLE);
        onlineMatchResultViewHolder.tvMatchTitle.setVisibility(View.VISIBLE);
        // WIN and LOSE get their own branches, and any other result value falls into the draw
        // branch.
        if (result.getGameResult() == SDKGameResult.WIN) {
            onlineMatchResultViewHolder.tvMatchResult.setText(activity.getString(R.string.sdk_match_hostory_won) + result.getPointsWon() + activity.getString(R.string.sdk_match_history_points));
            // Only the DOMINOES client takes its green from the theme; every other client uses the
            // fixed green_v2 colour.
            if (SelriVioSDK.getInstance().getClient() == Client.DOMINOES) {
                onlineMatchResultViewHolder.tvMatchResult.setTextColor(activity.getResources().getColor(theme.getGreenTextColor()));
            } else {
                onlineMatchResultViewHolder.tvMatchResult.setTextColor(activity.getResources().getColor(R.color.green_v2));
            }
            // The description depends on how the win happened. A score line appears only when the
            // player's score is non-zero; otherwise both description and title are hidden.
            if (result.getGameResultMethod() == SDKGameResultMethod.OPPONENT_LEFT) {
                onlineMatchResultViewHolder.tvMatchDesc.setText(activity.getString(R.string.sdk_opponent_left));
            } else if(result.getGameResultMethod() == SDKGameResultMethod.BLOCKED) {
                onlineMatchResultViewHolder.tvMatchDesc.setText(activity.getString(R.string.sdk_oppnent_blocked));
            } else if (result.getPlayerScore() != 0) {
                // The player's score comes first: for a player score of 6 and an opponent score of
                // 3, the text is the won-by string followed by "6-3".
                onlineMatchResultViewHolder.tvMatchDesc.setText(activity.getString(R.string.sdk_won_by) + result.getPlayerScore() + "-" + result.getOpponentScore());
            } else {
                onlineMatchResultViewHolder.tvMatchDesc.setVisibility(View.INVISIBLE);
                onlineMatchResultViewHolder.tvMatchTitle.setVisibility(View.INVISIBLE);
            }
        } else if (result.getGameResult() == SDKGameResult.LOSE) {
            onlineMatchResultViewHolder.tvMatchResult.setText(R.string.sdk_you_lost);
            // Every branch sets this colour, which replaces the one applied in onCreateViewHolder,
            // so a recycled row never keeps a colour from an earlier result.
            onlineMatchResultViewHolder.tvMatchResult.setTextColor(activity.getResources().getColor(R.color.error_red));
            if (result.getGameResultMethod() == SDKGameResultMethod.PLAYER_LEFT) {
                onlineMatchResultViewHolder.tvMatchDesc.setText(R.string.sdk_you_left);
            } else if (result.getGameResultMethod() == SDKGameResultMethod.CONNECTION_ERROR) {
                onlineMatchResultViewHolder.tvMatchDesc.setText(R.string.sdk_connection_lost);
            } else if(result.getGameResultMethod() == SDKGameResultMethod.BLOCKED) {
                onlineMatchResultViewHolder.tvMatchDesc.setText(R.string.sdk_you_blocked);
            }else if (result.getOpponentScore() != 0) {
                // On a loss the order is reversed, so an opponent score of 5 and a player score of
                // 2 read "5-2".
                onlineMatchResultViewHolder.tvMatchDesc.setText(activity.getString(R.string.sdk_lost_by) + result.getOpponentScore() + "-" + result.getPlayerScore());
            } else {
                onlineMatchResultViewHolder.tvMatchDesc.setVisibility(View.INVISIBLE);
                onlineMatchResultViewHolder.tvMatchTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            onlineMatchResultViewHolder.tvMatchResult.setText(activity.getString(R.string.sdk_match_history_draw) + result.getPointsWon() + activity.getString(R.string.sdk_match_history_points));
            onlineMatchResultViewHolder.tvMatchResult.setTextColor(activity.getResources().getColor(R.color.dark_orange));
            // Only these five ending methods get a description from the client's drawText; any
            // other draw hides it.
            if (result.getGameResultMethod() == SDKGameResultMethod.DRAW_MAX_MOVES_WITHOUT_SUCCESS
                    || result.getGameResultMethod() == SDKGameResultMethod.DRAW_THREEFOLD_REPETITION
                    || result.getGameResultMethod() == SDKGameResultMethod.CHESS_DRAW_NO_MATE
                    || result.getGameResultMethod() == SDKGameResultMethod.CHESS_PLAYER_ONE_STALEMATE
                    || result.getGameResultMethod() == SDKGameResultMethod.CHESS_PLAYER_TWO_STALEMATE) {
                onlineMatchResultViewHolder.tvMatchDesc.setText(SelriVioSDK.getInstance().getClient().drawText(result.getGameResultMethod()));
            } else {
                onlineMatchResultViewHolder.tvMatchDesc.setVisibility(View.INVISIBLE);
            }
            // The title is hidden for every draw, whatever the description shows.
            onlineMatchResultViewHolder.tvMatchTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_match_result_row, parent, false);
        OnlineMatchResultViewHolder onlineMatchResultViewHolder = new OnlineMatchResultViewHolder(view);
        // Styling depends only on the theme, so it runs once per created holder instead of on
        // every bind.
        onlineMatchResultViewHolder.tvPlayerName.setTypeface(theme.getFontTypeface());
        onlineMatchResultViewHolder.tvPlayerName.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
        onlineMatchResultViewHolder.tvOpponentScore.setTypeface(theme.getFontTypeface());
        onlineMatchResultViewHolder.tvOpponentScore.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
        onlineMatchResultViewHolder.tvMatchTitle.setTypeface(theme.getFontTypeface());
        onlineMatchResultViewHolder.tvMatchTitle.setTextColor(activity.getResources().getColor(theme.getContainerListItemSecondaryTextColor()));
        onlineMatchResultViewHolder.tvMatchDesc.setTypeface(theme.getFontTypeface());
        onlineMatchResultViewHolder.tvMatchDesc.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
        onlineMatchResultViewHolder.tvResultTitle.setTypeface(theme.getFontTypeface());
        onlineMatchResultViewHolder.tvResultTitle.setTextColor(activity.getResources().getColor(theme.getContainerListItemSecondaryTextColor()));
        onlineMatchResultViewHolder.tvMatchResult.setTypeface(theme.getFontTypeface());
        onlineMatchResultViewHolder.tvMatchResult.setTextColor(activity.getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
        onlineMatchResultViewHolder.tvDate.setTypeface(theme.getFontTypeface());
        onlineMatchResultViewHolder.tvDate.setTextColor(activity.getResources().getColor(theme.getContainerListItemSecondaryTextColor()));
        onlineMatchResultViewHolder.cardBG.setBackground(activity.getResources().getDrawable(theme.getContainerListItemBG()));
        return onlineMatchResultViewHolder;
    }

    /**
     * Only the reference changes; getItemCount and onBindViewHolder read the new list from their
     * next call on.
     */
    public void setResults(List<OnlineMatchResult> results) {
        this.results = results;
    }

    /**
     * Caches the row's view lookups so binding does not search the layout each time; being static,
     * it holds no reference to the adapter.
     */
    private static class OnlineMatchResultViewHolder extends RecyclerView.ViewHolder {

        TextView tvPlayerName;
        TextView tvMatchDesc;
        TextView tvMatchTitle;
        TextView tvResultTitle;
        TextView tvOpponentScore;
        TextView tvMatchResult;
        TextView tvDate;

        ImageView ivPlayer;

        View cardBG;

        /**
         * tvOpponentScore maps to tv_score and tvMatchResult to tv_result_desc, so field names and
         * layout ids differ.
         */
        OnlineMatchResultViewHolder(View view) {
            super(view);
            tvPlayerName = view.findViewById(R.id.tv_player);
            tvMatchDesc = view.findViewById(R.id.tv_status_desc);
            tvMatchTitle = view.findViewById(R.id.tv_status_title);
            tvResultTitle = view.findViewById(R.id.tv_result_title);
            tvOpponentScore = view.findViewById(R.id.tv_score);
            tvMatchResult = view.findViewById(R.id.tv_result_desc);
            tvDate = view.findViewById(R.id.tv_match_date);
            ivPlayer = view.findViewById(R.id.iv_player);
            cardBG = view.findViewById(R.id.cardBG);
        }
    }
}
