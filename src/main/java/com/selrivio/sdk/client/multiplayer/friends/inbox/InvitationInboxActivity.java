/*
 * Shows pending friend-match invitations for one game variant and lets the user accept or decline
 * each. onCreate reads the variant and an optional rematch opponent, then either builds the inbox
 * or asks the user to sign in, and onSignInSuccess builds it after sign-in. showPendingInvitations
 * themes and attaches the view, fetches the server time, and then starts an
 * InvitationInboxListener whose data callbacks rebuild the rows through updateInbox. Accepting
 * opens JoinRoomActivity with request code 9014, and a successful join result is passed on to the
 * caller. Back press, failures and destruction all stop the listener through leaveRoom.
 */
package com.selrivio.sdk.client.multiplayer.friends.inbox;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.callback.ServerTimeCallback;
import com.selrivio.sdk.client.SDKActivity;
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache;
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache;
import com.selrivio.sdk.client.multiplayer.friends.room.join.JoinRoomActivity;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.util.List;

public class InvitationInboxActivity extends SDKActivity {

    /**
     * Intent extra key for the game variant; when absent, the client's default variant is used.
     */
    public static final String EXTRA_GAME_VARIANT = "game_variant";

    private User user;

    /**
     * Set only when the opponent_uid extra names a player found in PlayWithFriendsCache. When set,
     * an empty inbox uses the rematch wording and keeps the spinner showing.
     */
    private PlayerInfo playAgainOpponentInfo;

    private View invitationInboxView;

    /**
     * Selects the player info, the listener's scan and the record path cleared on decline.
     */
    private int gameVariant;

    /**
     * Stays null until the server time arrives and is created at most once per activity.
     */
    private InvitationInboxListener listener;

    /**
     * Stops the listener if one exists. When finish is true, it also sets result 102 and closes
     * the screen; onDestroy passes false because the activity is already going away.
     */
    private void leaveRoom(boolean finish) {
        if (listener != null) {
            listener.leaveRoom();
        }
        if (finish) {
            setResult(102);
            finish();
        }
    }

    /**
     * The player's info for the current variant; its uid forms the record path written on decline.
     */
    private PlayerInfo mPlayerInfo;

    /**
     * Shared failure path for both a server-time error and a listener error: leave the room and
     * finish with result 102.
     */
    private void onFail() {
        leaveRoom(true);
    }

    private void showPendingInvitations() {
        this.user = SelriVioSDK.getInstance().getUser();
        ViewGroup root = rootView();
        // The root is passed only for layout params and the view is not attached yet; it is added
        // at the end of setup, once theming and the close handler are in place.
        invitationInboxView = getLayoutInflater().inflate(R.layout.invitation_inbox_view, rootView(), false);
        invitationInboxView.findViewById(R.id.mlInvitationInboxRoot).setBackground(getResources().getDrawable(theme.getScreenBG()));
        invitationInboxView.findViewById(R.id.invitationsContainerBG).setBackground(getResources().getDrawable(theme.getListContainerBG()));
        ProgressBar pbLoading = invitationInboxView.findViewById(R.id.pb_loading);
        pbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getListContainerNoteTextColor()), PorterDuff.Mode.SRC_IN);
        invitationInboxView.findViewById(R.id.bgToolbar).setBackground(getResources().getDrawable(theme.getToolbarBGSmall()));
        ((TextView)invitationInboxView.findViewById(R.id.tvPlayerName)).setTypeface(theme.getFontTypeface());
        ((TextView)invitationInboxView.findViewById(R.id.tvPlayerName)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        ((TextView)invitationInboxView.findViewById(R.id.tvPlayerNameHint)).setTypeface(theme.getFontTypeface());
        ((TextView)invitationInboxView.findViewById(R.id.tvPlayerNameHint)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        ((TextView)invitationInboxView.findViewById(R.id.tvToolbar)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        ((TextView)invitationInboxView.findViewById(R.id.tvToolbar)).setTypeface(theme.getFontTypeface());
        ((ImageView)invitationInboxView.findViewById(R.id.ivClose)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));
        ((TextView)invitationInboxView.findViewById(R.id.tv_no_invitations)).setTypeface(theme.getFontTypeface());
        ((TextView)invitationInboxView.findViewById(R.id.tv_no_invitations)).setTextColor(getResources().getColor(theme.getListContainerNoteTextColor()));

        adManager.loadBannerAd((LinearLayout) invitationInboxView.findViewById(R.id.adView));

        invitationInboxView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports RESULT_CANCELED without calling leaveRoom, unlike back press,
                // which reports 102. The listener is still stopped later in onDestroy.
                setResult(RESULT_CANCELED);
                SDKAnalyticsCommon.sendCustomEvent("InvitationClosed", "InvitationInbox","Closed","Closed");
                finish();
            }
        });
        root.addView(invitationInboxView);
        TextView tvPlayerName = invitationInboxView.findViewById(R.id.tvPlayerName);
        tvPlayerName.setText(user.getPlayerName());
        // Must be set before the server-time callback, because the listener is built from it.
        mPlayerInfo = SelriVioSDK.getInstance().userClient(this).getPlayerInfo(gameVariant);
        ImageView ivPlayer = invitationInboxView.findViewById(R.id.ivPlayer);
        SDKUiUtils.loadPlayerImage(ivPlayer, this, mPlayerInfo, theme.getIconBGColor());
        // The scan waits for the server time, which the listener receives in its constructor; if
        // the time cannot be fetched, the screen ends through onFail.
        SDKRemoteDatabaseHelper.getServerTime(new ServerTimeCallback() {
            @Override
            public void onFailed() {
                onFail();
            }

            @Override
            public void onSuccess(long serverTime) {
                // Prevents a second listener and scan if this callback runs again, for example
                // when showPendingInvitations is called a second time after sign-in.
                if (listener == null) {
                    listener = new InvitationInboxListener(gameVariant, mPlayerInfo, new InvitationListenerCallback() {
                        @Override
                        public void onDataChange(List<? extends MatchRoom> matchRooms) {
                            // Copying into a new ArrayList gives updateInbox a list that the
                            // decline handler can shrink without touching the listener's own list.
                            updateInbox(new java.util.ArrayList<MatchRoom>(matchRooms));
                        }

                        @Override
                        public void onError() {
                            onFail();
                        }
                    }, serverTime);
                    listener.startScan();
                }
            }
        });
    }

    /**
     * Rebuilds every row from the given list on each call. It does nothing before the inbox view
     * exists, and a null or empty list shows the no-invitations state.
     */
    private void updateInbox(List<MatchRoom> matchRooms) {
        if (this.invitationInboxView != null) {
            if (matchRooms != null && matchRooms.size() > 0) {
                invitationInboxView.findViewById(R.id.pb_loading).setVisibility(View.INVISIBLE);
                LinearLayout invitations = this.invitationInboxView.findViewById(R.id.ll_invitations);
                invitations.setVisibility(View.VISIBLE);
                ((TextView)this.invitationInboxView.findViewById(R.id.tv_no_invitations)).setText("");
                // Old rows are cleared first so that repeated calls from the listener or from a
                // decline do not duplicate invitations.
                invitations.removeAllViews();
                for (MatchRoom room: matchRooms
                ) {
                    View invView = getLayoutInflater().inflate(R.layout.invitation_row, invitations, false);
                    invView.findViewById(R.id.clInvitationRoot).setBackground(getResources().getDrawable(theme.getContainerListItemBG()));
                    ((TextView)invView.findViewById(R.id.tv_game_variant)).setTypeface(theme.getFontTypeface());
                    ((TextView)invView.findViewById(R.id.tv_game_variant)).setTextColor(getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
                    ((TextView)invView.findViewById(R.id.tv_player)).setTypeface(theme.getFontTypeface());
                    ((TextView)invView.findViewById(R.id.tv_player)).setTextColor(getResources().getColor(theme.getContainerListItemPrimaryTextColor()));
                    ((TextView)invView.findViewById(R.id.tv_decline)).setTypeface(theme.getFontTypeface());
                    invView.findViewById(R.id.tv_decline).setBackground(getResources().getDrawable(theme.getContainerListItemSecondaryBtnBG()));
                    ((TextView)invView.findViewById(R.id.tv_decline)).setTextColor(getResources().getColor(theme.getContainerListItemSecondaryBtnTextColor()));
                    ((TextView)invView.findViewById(R.id.tv_accept)).setTypeface(theme.getFontTypeface());
                    ((TextView)invView.findViewById(R.id.tv_accept)).setTextColor(getResources().getColor(theme.getContainerListItemPrimaryBtnTextColor()));
                    invView.findViewById(R.id.tv_accept).setBackground(getResources().getDrawable(theme.getContainerListItemPrimaryBtnBG()));
                    ((TextView)invView.findViewById(R.id.tv_player)).setText(room.getOwnerPlayerInfo().getPlayerName());
                    ImageView invIcon = invView.findViewById(R.id.iv_player);
                    SDKUiUtils.loadPlayerImage(invIcon, this, room.getOwnerPlayerInfo(), theme.getIconBGColor());
                    invView.findViewById(R.id.tv_decline).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SDKAnalyticsCommon.sendCustomEvent("InvitationDeclined", "InvitationInbox","InvitationDeclined","InvitationDeclined");
                            // Declining deletes this player's record for the room by writing null,
                            // then removes the room locally and redraws at once without waiting
                            // for the listener. Declining the last invitation lands in the
                            // empty-inbox branch.
                            SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant, mPlayerInfo.getUid(), room.getRoomId()).setValue(null);
                            matchRooms.remove(room);
                            updateInbox(matchRooms);
                        }
                    });
                    invView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SDKAnalyticsCommon.sendCustomEvent("InvitationAccepted", "InvitationInbox","InvitationAccepted","InvitationAccepted");
                            // Request code 9014 goes both to the intent factory and to
                            // startActivityForResult, and onActivityResult matches on it.
                            startActivityForResult(JoinRoomActivity.joinRoomIntent(InvitationInboxActivity.this, 9014, room.getRoomId(), room.getGameVariant()), 9014);
                        }
                    });
                    // The variant title and image appear only when the client enables them. If the
                    // image lookup throws, it is logged and the row is still added.
                    if (SelriVioSDK.getInstance().getClient().showGameVariant()) {
                        ((TextView)invView.findViewById(R.id.tv_game_variant)).setText(SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(room.getOpponentGameVariant()));
                        invView.findViewById(R.id.ll_game_variant).setVisibility(View.VISIBLE);
                        try {
                            ((ImageView)invView.findViewById(R.id.iv_game_variant)).setImageDrawable(getResources().getDrawable(SelriVioSDK.getInstance().getClientCallback().gameVariantImage(room.getOpponentGameVariant())));
                        } catch (Exception ex) {
                            SDKLoggingHelper.logException(InvitationInboxActivity.class.getSimpleName(), ex);
                        }
                    }
                    invitations.addView(invView);
                }
            } else {
                // In the rematch case the spinner stays visible and the rows are hidden, so the
                // screen keeps waiting while the message names the expected opponent.
                if (playAgainOpponentInfo != null) {
                    SDKAnalyticsCommon.sendCustomEvent("NoInvitations", "InvitationInbox","NoInvitations","NoInvitations");
                    invitationInboxView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
                    invitationInboxView.findViewById(R.id.ll_invitations).setVisibility(View.INVISIBLE);
                    ((TextView)invitationInboxView.findViewById(R.id.tv_no_invitations)).setText(this.getString(R.string.no_invitations_yet_rematch, playAgainOpponentInfo.getPlayerName()));
                } else {
                    SDKAnalyticsCommon.sendCustomEvent("NoInvitations", "InvitationInbox","NoInvitations","NoInvitations");
                    ((TextView)invitationInboxView.findViewById(R.id.tv_no_invitations)).setText(this.getString(R.string.no_invitations_yet));
                    invitationInboxView.findViewById(R.id.ll_invitations).setVisibility(View.INVISIBLE);
                    invitationInboxView.findViewById(R.id.pb_loading).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful join is passed on, with its data, before finishing; any other result
        // leaves the inbox open.
        if (requestCode == 9014 && resultCode == RESULT_OK) {
            SDKAnalyticsCommon.sendCustomEvent("InvitationRoomJoin", "InvitationRoomJoin","Joined","Joined");
            this.setResult(resultCode, data);
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        SDKAnalyticsCommon.sendCustomEvent("InvitationBackpressed", "InvitationInbox","BackPressed","BackPressed");
        // Back press leaves the room and reports 102 instead of the default back behaviour.
        this.leaveRoom(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        // Clears any current match room in the shared cache before this screen sets anything up.
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(this, null);
        gameVariant = getIntent().getIntExtra(EXTRA_GAME_VARIANT, SelriVioSDK.getInstance().getClient().defaultGameVariant());
        // When validate() fails, no inbox is built, but the screen-view event below is still sent.
        if (validate()) {
            if (GameServiceUtils.isLoggedIn(this)) {
                String opponentUid = getIntent().getStringExtra("opponent_uid");
                // The opponent's info is kept only when the uid is non-empty and already cached.
                if (!SDKUiUtils.isEmpty(opponentUid) && PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid) != null) {
                    playAgainOpponentInfo = PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid);
                }
                showPendingInvitations();
            } else {
                // Until sign-in succeeds, the inbox is not built; onSignInSuccess builds it
                // afterwards.
                showSignInOptionPopup(Boolean.TRUE);
            }
        }
        SDKAnalyticsCommon.sendCustomEvent("SV_InvitationInbox", "InvitationInbox","SV_InvitationInbox","SV_InvitationInbox");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKAnalyticsCommon.sendCustomEvent("InvitationBackpressed", "InvitationInbox","Destroyed","Destroyed");
        // Stops the listener without calling finish again, since the activity is already being
        // destroyed.
        leaveRoom(false);
    }

    @Override
    public void onSignInSuccess() {
        showPendingInvitations();
    }
}
