/*
 * Runs an automatic one-on-one matchmaking screen that shows a waiting room and then switches
 * between looking for an open room to join and creating its own room. It keeps going until an
 * opponent is matched, the creator times out, or a step fails. After the login check,
 * startQuickMatch builds the view and calls startRoomFinding, which fetches server time and starts
 * a joiner. The joiner's callbacks either search again or hand over to a creator, and the
 * creator's emptyRoomExist hands back to searching. Each handover nulls the object being left, so
 * leaveRoom reaches the active one. The caller gets RESULT_OK with match extras, or result code
 * 102 when the search is abandoned.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.callback.ServerTimeCallback;
import com.selrivio.sdk.client.SDKActivity;
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache;
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator;
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback;
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoiner;
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoinerCallback;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.MatchMakingLoaderView;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.google.android.gms.ads.AdView;

/**
 * Screen that returns a quick-match result to the activity that started it; it extends
 * SDKActivity, whose theme and adManager it uses when building the waiting room.
 */
public class QuickMatchActivity extends SDKActivity {

    /**
     * Intent extra holding the int game variant; when it is absent, the client's default variant
     * is used.
     */
    public static final String EXTRA_GAME_VARIANT = "game_variant";
    private View waitingRoomView;
    private User user;
    /**
     * Non-null only while this player is hosting a room; leaveRoom checks it before mMatcher.
     */
    private QuickMatchRoomCreator roomCreator;
    /**
     * Non-null only while a join search is active; startRoomFinding builds a new joiner only when
     * this is null.
     */
    private QuickMatchRoomJoiner mMatcher;
    /**
     * Built once by roomJoinerCallback() and shared by every joiner.
     */
    private QuickMatchRoomJoinerCallback roomJoinerCallback;
    private QuickMatchRoomCreatorCallback roomCreatorCallback;
    /**
     * Starts at 1 and is increased before every new search, so each joiner and creator is told how
     * many searches have run so far.
     */
    private int roomJoinIteration = 1;
    /**
     * Starts at 0 and is increased before every room creation; both counters are passed to every
     * joiner and creator.
     */
    private int roomCreateIteration = 0;
    /**
     * Must be set before any joiner or creator is built; onMatchFound compares its uid with the
     * room owner's uid.
     */
    private PlayerInfo mPlayerInfo;
    private int gameVariant;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        // Clears the cached room so that a room is cached again only once a match is found.
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(this, null);
        // Falls back to the client's default variant when the intent carries no value.
        gameVariant = getIntent().getIntExtra(EXTRA_GAME_VARIANT, SelriVioSDK.getInstance().getClient().defaultGameVariant());
        // If validate() fails, no search starts, but the analytics event below is still sent.
        if (validate()) {
            if (GameServiceUtils.isLoggedIn(this)) {
                startQuickMatch();
            } else {
                // After a successful sign-in, onSignInSuccess starts the search.
                showSignInOptionPopup(true);
            }
        }
        SDKAnalyticsCommon.sendCustomEvent("SV_QuickMatch", "OnlineQuickMatch", "SV_QuickMatch", "SV_QuickMatch");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKAnalyticsCommon.sendCustomEvent("QuickMatchDestroyed", "OnlineQuickMatch", "Destroyed", "Destroyed");
        // Passes false because the activity is already being destroyed; this only releases the
        // room or search that is in progress.
        leaveRoom(false);
    }

    @Override
    public void onSignInSuccess() {
        startQuickMatch();
    }

    private void startQuickMatch() {
        // Must come before showWaitingRoomView, which reads user.getPlayerName() for the first
        // player card.
        user = SelriVioSDK.getInstance().getUser();
        showWaitingRoomView();
        mPlayerInfo = SelriVioSDK.getInstance().userClient(this).getPlayerInfo(gameVariant);
        // The view has to be attached first, because findViewById here relies on
        // showWaitingRoomView having added it to the root.
        SDKUiUtils.loadPlayerImage((ImageView) findViewById(R.id.iv_player), this, mPlayerInfo);
        startRoomFinding();
    }

    @Override
    public void onBackPressed() {
        SDKAnalyticsCommon.sendCustomEvent("QuickMatchBackpressed", "OnlineQuickMatch", "BackPressed", "BackPressed");
        // Replaces the default back behaviour so the room is released and the caller gets result
        // code 102.
        leaveRoom(true);
    }

    /**
     * Releases the creator if one exists and otherwise the joiner, so it never calls both; with
     * true, it also finishes with result code 102.
     */
    private void leaveRoom(boolean finishActivity) {
        if(roomCreator != null) {
            roomCreator.leaveRoom();
        } else if(mMatcher != null) {
            mMatcher.leaveRoom();
        }
        if(finishActivity) {
            setResult(102);
            finish();
        }
    }

    /**
     * Shows the joiner's image on the second player card at once, then caches the room and returns
     * the result after a delay.
     */
    private void onMatchFound(MatchRoom room) {
        ((MatchMakingLoaderView) waitingRoomView.findViewById(R.id.iv_player_two)).onMatchFound(room.getJoinerPlayerInfo().getImgUri());
        // Waits 1500 ms before finishing, so the matched state stays on screen for that long.
        waitingRoomView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MultiPlayerDataCache.getInstance().setCurrentMatchRoom(QuickMatchActivity.this, room);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("match_type", 1);
                resultIntent.putExtra("match_room_id", room.getRoomId());
                // Works out the role by uid: if the owner uid equals our own, the opponent is the
                // joiner and room_owner is true; otherwise the opponent is the owner and
                // room_owner is false.
                if (room.getOwnerPlayerInfo().getUid().equals(mPlayerInfo.getUid())) {
                    resultIntent.putExtra("opponent_uid", room.getJoinerPlayerInfo().getUid());
                    resultIntent.putExtra("room_owner", true);
                } else {
                    resultIntent.putExtra("opponent_uid", room.getOwnerPlayerInfo().getUid());
                    resultIntent.putExtra("room_owner", false);
                }
                QuickMatchActivity.this.setResult(RESULT_OK, resultIntent);
                QuickMatchActivity.this.finish();
            }
        }, 1500);
    }

    /**
     * Builds the creator callback lazily and returns the same instance on later calls.
     */
    private QuickMatchRoomCreatorCallback roomCreatorCallback() {
        if(roomCreatorCallback != null) {
            return roomCreatorCallback;
        }
        return roomCreatorCallback = new QuickMatchRoomCreatorCallback() {
            @Override
            public void onMatchFound(final MatchRoom room) {
                QuickMatchActivity.this.onMatchFound(room);
            }

            @Override
            public void emptyRoomExist() {
                // Drops the creator so leaveRoom and the next search see no host, then goes back
                // to joining with a higher join count.
                roomCreator = null;
                roomJoinIteration++;
                startRoomFinding();
            }

            @Override
            public void timeout() {
                // No opponent arrived in time, so the player is told and the activity finishes
                // with result code 102.
                SDKAnalyticsCommon.sendCustomEvent("QuickMatchNoPlayers", "OnlineQuickMatch", "NoPlayers", "NoPlayers");
                Toast.makeText(QuickMatchActivity.this, R.string.sdk_not_enough_players, Toast.LENGTH_LONG).show();
                leaveRoom(true);
            }

            @Override
            public void onFail() {
                leaveRoom(true);
            }
        };
    }

    /**
     * Builds the joiner callback lazily and returns the same instance on later calls.
     */
    private QuickMatchRoomJoinerCallback roomJoinerCallback() {
        if(roomJoinerCallback != null) {
            return roomJoinerCallback;
        }
        return roomJoinerCallback = new QuickMatchRoomJoinerCallback() {
            @Override
            public void onMatchFound(final MatchRoom room) {
                QuickMatchActivity.this.onMatchFound(room);
            }

            @Override
            public void onPlayerFound(final MatchRoom room) {
                ((TextView) findViewById(R.id.tv_player_two)).setText(room.getOwnerPlayerInfo().getPlayerName());
                ((TextView) findViewById(R.id.tv_status_two)).setText(R.string.sdk_connecting_text);
            }


            @Override
            public void queryAgain() {
                // Clears the joiner first, because startRoomFinding builds a new one only when
                // mMatcher is null.
                mMatcher = null;
                roomJoinIteration++;
                startRoomFinding();
            }

            @Override
            public void noRoomsAvailable() {
                // Clears the joiner so that leaveRoom targets the creator from here on; the card
                // text is reset on the UI thread.
                mMatcher = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.tv_player_two)).setText(R.string.sdk_auto_pick);
                        ((TextView) findViewById(R.id.tv_status_two)).setText(R.string.sdk_searching);
                    }
                });
                // Raises the create count before building the creator, which reads it.
                roomCreateIteration++;
                startRoomCreation();
            }

            @Override
            public void onFail() {
                leaveRoom(true);
            }
        };
    }

    /**
     * Inflates the waiting-room layout without attaching it, applies theme drawables, colours and
     * fonts to each card, and adds it to the root only at the end.
     */
    private void showWaitingRoomView() {
        final ViewGroup root = rootView();
        waitingRoomView = getLayoutInflater().
                inflate(R.layout.invite_waiting_room, root, false);
        waitingRoomView.findViewById(R.id.clWaitingRoom).setBackground(getResources().getDrawable(theme.getScreenBG()));
        waitingRoomView.findViewById(R.id.cl_top).setBackground(getResources().getDrawable(theme.getToolbarBGSmall()));
        ((ImageView) waitingRoomView.findViewById(R.id.iv_close)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_connecting)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_connecting)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_connecting)).setText(getResources().getString(R.string.sdk_online_mode));
        ((TextView) waitingRoomView.findViewById(R.id.tv_game_variant)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_game_variant)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        waitingRoomView.findViewById(R.id.clPlayerOne).setBackground(getResources().getDrawable(theme.getWaitingRoomPrimaryCardBG()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_player)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_player)).setTextColor(getResources().getColor(theme.getWaitingRoomPrimaryCardTextColor()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_vs)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_vs)).setTextColor(getResources().getColor(theme.getWaitingRoomCircleVSTextColor()));
        waitingRoomView.findViewById(R.id.clPlayerTwo).setBackground(getResources().getDrawable(theme.getWaitingRoomPrimaryCardBG()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_player_two)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_player_two)).setTextColor(getResources().getColor(theme.getWaitingRoomPrimaryCardTextColor()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_player_two)).setText(getResources().getString(R.string.sdk_auto_pick));
        ((TextView) waitingRoomView.findViewById(R.id.tv_status_two)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_status_two)).setTextColor(getResources().getColor(theme.getWaitingRoomPrimaryCardSecondaryTextColor()));
        waitingRoomView.findViewById(R.id.cl_share).setBackground(getResources().getDrawable(theme.getWaitingRoomShareCardBG()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_share_room)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_share_room)).setTextColor(getResources().getColor(theme.getWaitingRoomShareCardTextColor()));
        waitingRoomView.findViewById(R.id.vs_bg).setBackground(getResources().getDrawable(theme.getWaitingRoomCircleVSBG()));
        ((ImageView) waitingRoomView.findViewById(R.id.iv_whatsapp)).setImageDrawable(getResources().getDrawable(theme.getWaitingRoomWhatsAppShare()));
        ((ImageView) waitingRoomView.findViewById(R.id.iv_share)).setImageDrawable(getResources().getDrawable(theme.getWaitingRoomOtherShare()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_player)).setText(user.getPlayerName());
        // Loads a banner ad into the layout's adView container.
        adManager.loadBannerAd((LinearLayout) waitingRoomView.findViewById(R.id.adView));

        // The variant title and image come from the client callback and are shown only when the
        // client enables variant display.
        if(SelriVioSDK.getInstance().getClient().showGameVariant()) {
            waitingRoomView.findViewById(R.id.tv_game_variant).setVisibility(View.VISIBLE);
            ((TextView) waitingRoomView.findViewById(R.id.tv_game_variant)).
                    setText(SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(gameVariant));

            waitingRoomView.findViewById(R.id.iv_game_variant).setVisibility(View.VISIBLE);
            ((ImageView) waitingRoomView.findViewById(R.id.iv_game_variant)).
                    setImageDrawable(getResources().
                            getDrawable(SelriVioSDK.getInstance().getClientCallback().gameVariantImage(gameVariant)));
        }

        waitingRoomView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button leaves the room and finishes with result code 102, the same as
                // a back press.
                leaveRoom(true);
                SDKAnalyticsCommon.sendCustomEvent("ConnectingClosed", "InvitationInbox", "Closed", "Closed");
            }
        });
        // The share card is hidden because a quick match has no room to share.
        waitingRoomView.findViewById(R.id.cl_share).setVisibility(View.GONE);

        root.addView(waitingRoomView);
    }


    /**
     * Builds a creator with the current player, variant and both counters, then asks it to create
     * a room.
     */
    private void startRoomCreation() {
        roomCreator = new QuickMatchRoomCreator(this, gameVariant, mPlayerInfo,
                roomCreatorCallback(), roomJoinIteration, roomCreateIteration);
        roomCreator.createRoom();
    }

    /**
     * Every joiner is built with a freshly fetched server time; if that fetch fails, an event is
     * logged and the search ends the same way as a joiner failure.
     */
    private void startRoomFinding() {
        SDKLoggingHelper.log("QuickMatchMaker", "findMatch");
        SDKRemoteDatabaseHelper.getServerTime(new ServerTimeCallback() {
            @Override
            public void onSuccess(long serverTime) {
                SDKLoggingHelper.log("QuickMatchMaker", "serverTimeTable time fetched");
                // Guards against building a second joiner if a search is already active when the
                // server time arrives.
                if (null == mMatcher) {
                    mMatcher = new QuickMatchRoomJoiner(QuickMatchActivity.this,
                            gameVariant, mPlayerInfo, serverTime, roomJoinerCallback(),
                            roomJoinIteration, roomCreateIteration);
                    SDKAnalyticsCommon.sendCustomEvent("ServerTimeSeccess", "OnlineQuickMatch", "Success", "Success");
                    mMatcher.queryRooms();
                }
            }

            @Override
            public void onFailed() {
                SDKAnalyticsCommon.sendCustomEvent("ServerTimeFailed", "OnlineQuickMatch", "Failed", "Failed");
                leaveRoom(true);
            }
        });
    }
}
