/*
 * Lets a signed-in player join a friend's match room, either a shared room whose 8-character id is
 * typed into a popup or an invitation room whose id arrives in the intent. onCreate picks the path
 * from the intent extras, and a player who is not logged in is sent to sign-in first, after which
 * the popup opens. Each join path covers the screen with a loader, reads the room once from the
 * Firebase Realtime Database and checks that it is free and not owned by this user. A free room
 * goes to a joiner object, and a waiting-room screen is shown. The joiner's startGame callback
 * caches the room and returns RESULT_OK with match extras, while failures, expired rooms, close
 * and back all go through leaveRoom, which makes any joiner leave and finishes with result code
 * 102.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.client.SDKActivity;
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache;
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoiner;
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoinerCallback;
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoiner;
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoinerCallback;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.PopupViewUtils;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class JoinRoomActivity extends SDKActivity {
    /**
     * Key of the room id extra; a non-empty value makes onCreate join directly instead of asking
     * for an id.
     */
    public static final String EXTRA_MATCH_ROOM_ID = "room_id";
    /**
     * Key of the request code extra; it is read with a default of -1, so a missing code never
     * matches 9013.
     */
    public static final String EXTRA_REQUEST_CODE = "request_code";
    /**
     * Key of the game variant extra, used only on the invitation path; when it is missing, the
     * client's default variant is used.
     */
    public static final String EXTRA_GAME_VARIANT = "game_variant";

    /** Opens the room-id popup (request code 9013: a shared room) or, with a room id, joins it. */
    public static Intent joinRoomIntent(Context context, int requestCode) {
        return new Intent(context, JoinRoomActivity.class).putExtra(EXTRA_REQUEST_CODE, requestCode);
    }

    /** Joins an invitation room of the given game variant (request code 9014 from the inbox). */
    public static Intent joinRoomIntent(Context context, int requestCode, String roomId, int gameVariant) {
        return joinRoomIntent(context, requestCode).putExtra(EXTRA_MATCH_ROOM_ID, roomId)
                .putExtra(EXTRA_GAME_VARIANT, gameVariant);
    }
    /**
     * Set from the SDK singleton once a lookup finds a joinable room; showWaitingRoomView reads it
     * for the first player's name, so it must be set before that call.
     */
    private User user;
    /**
     * Comes from the intent extra or from the popup's text watcher; both join methods use it as
     * the database key, so it must hold the id before either is called.
     */
    private String enteredRoomId;
    /**
     * Stays null until an invitation lookup finds a joinable room; leaveRoom only calls leaveRoom
     * on joiners that are not null.
     */
    private InvitationRoomJoiner invitationRoomJoiner;
    /**
     * Stays null until a shared-room lookup finds a joinable room; at most one of the two joiners
     * is created per lookup.
     */
    private SharedRoomJoiner sharedRoomJoiner;
    /**
     * Assigned when the waiting screen is built and added to the root view.
     */
    private View waitingRoomView;
    /**
     * The invitation path sets this from the intent's variant before the lookup, while the shared
     * path sets it from the room's variant after the lookup; the waiting screen uses it for the
     * avatar.
     */
    private PlayerInfo mPlayerInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);

        // If validate() returns false, the screen keeps only the base layout and no path is taken.
        if (validate()) {
            if (GameServiceUtils.isLoggedIn(this)) {
                // Example: room id "AB12CD34" with request code 9013 leads to a shared-room join,
                // and the same id with code 9014 leads to an invitation join.
                enteredRoomId = getIntent().getStringExtra(EXTRA_MATCH_ROOM_ID);
                if (SDKUiUtils.isNotEmpty(enteredRoomId)) {
                    // 9013 is the request code for joining a shared room
                    if (getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1) == 9013) {
                        joinSharedRoom();
                    } else {
                        // The variant chooses which player info and which room records node are
                        // read for the invitation.
                        int gameVariant = getIntent().getIntExtra(EXTRA_GAME_VARIANT, SelriVioSDK.getInstance().getClient().defaultGameVariant());
                        joinInvitationRoom(gameVariant);
                    }
                } else {
                    // With no room id, only code 9013 can go on, by asking the user for the id.
                    if (getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1) == 9013) {
                        showJoinerPopupView();
                    } else {
                        // Nothing can be joined here, so the activity finishes without calling
                        // setResult.
                        finish();
                    }
                }
            } else {
                // On sign-in, onSignInSuccess opens the room-id popup.
                showSignInOptionPopup(true);
            }
        }
    }

    @Override
    public void onSignInSuccess() {
        showJoinerPopupView();
    }

    /**
     * Room records are looked up under the given variant and this player's uid, with the room id
     * as child key. A room counts as joinable only when it exists, deserializes to a non-null
     * MatchRoom and has neither a to-be-joiner nor a joiner. Any other case ends through
     * roomExpired with result code 102.
     */
    private void joinInvitationRoom(int gameVariant) {
        mPlayerInfo = SelriVioSDK.getInstance().userClient(this).getPlayerInfo(gameVariant);
        ViewGroup rootView = rootView();
        LayoutInflater inflater = getLayoutInflater();
        View loadingRoomView = inflater.inflate(R.layout.signin_loader_view, rootView, false);
        ProgressBar progressBar = loadingRoomView.findViewById(R.id.pb_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getPrimaryLoaderColor()), PorterDuff.Mode.SRC_IN);
        // Swallow clicks so the views underneath stay untouched while loading
        loadingRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootView.addView(loadingRoomView);

        // A single-value listener fires once, with data or with a cancel, so no listener has to be
        // removed later.
        SDKRemoteDatabaseHelper.friendsMatchRoomRecords(gameVariant, mPlayerInfo.getUid()).child(enteredRoomId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A lookup that returns after back or close has ended the screen joins nothing.
                if (isFinishing() || isDestroyed()) return;
                if (snapshot.exists()) {
                    MatchRoom matchRoom = snapshot.getValue(MatchRoom.class);
                    // Example: a room whose toBeJoiner is already set is taken by someone else and
                    // falls to roomExpired.
                    if (matchRoom != null && matchRoom.getToBeJoiner() == null && matchRoom.getJoinerPlayerInfo() == null) {
                        user = SelriVioSDK.getInstance().getUser();
                        // A player cannot join a room they own; that case ends like a failure,
                        // with result code 102.
                        if (matchRoom.getOwnerPlayerInfo().getUid().equals(user.getUid())) {
                            onFail();
                            return;
                        }

                        // The joiner gets the variant stored in the room, whereas mPlayerInfo was
                        // read for the variant passed in the intent.
                        invitationRoomJoiner = new InvitationRoomJoiner(matchRoom.getGameVariant(), mPlayerInfo, new InvitationRoomJoinerCallback() {
                            @Override
                            public void onFail() {
                                JoinRoomActivity.this.onFail();
                            }

                            @Override
                            public void startGame(MatchRoom matchRoom) {
                                // The room is cached before finish so the calling screen can read
                                // it back. The opponent uid is the owner's, because this user is
                                // the joiner.
                                MultiPlayerDataCache.getInstance().setCurrentMatchRoom(JoinRoomActivity.this, matchRoom);
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("match_room_id", matchRoom.getRoomId());
                                returnIntent.putExtra("match_game_variant", matchRoom.getOpponentGameVariant());
                                // Match type 2 is set on both join paths alike.
                                returnIntent.putExtra("match_type", 2);
                                returnIntent.putExtra("opponent_uid", matchRoom.getOwnerPlayerInfo().getUid());
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        });

                        // The join starts before the waiting screen is built; that screen needs
                        // user, set a few lines above.
                        invitationRoomJoiner.joinRoom(matchRoom);
                        showWaitingRoomView(matchRoom);
                    } else {
                        roomExpired();
                    }
                } else {
                    roomExpired();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A read that is cancelled or denied ends the same way as a failed join.
                JoinRoomActivity.this.onFail();
            }
        });
    }

    private void onFail() {
        // Has the same effect as roomExpired: any joiner leaves and the activity ends with result
        // code 102.
        leaveRoom(true);
    }

    /**
     * Calls leaveRoom on each joiner that exists. Back or close, followed by onDestroy, therefore
     * calls a joiner's leaveRoom more than once per activity. With finishActivity false, as from
     * onDestroy, neither the result nor finish is touched.
     */
    private void leaveRoom(boolean finishActivity) {
        if (sharedRoomJoiner != null) {
            sharedRoomJoiner.leaveRoom();
        }
        if (invitationRoomJoiner != null) {
            invitationRoomJoiner.leaveRoom();
        }

        if (finishActivity) {
            // Code 102 is the one non-OK result this activity sets; the popup's close button also
            // uses it.
            setResult(102);
            finish();
        }
    }

    /**
     * Reads the shared room by its id alone, with no variant, and applies the same joinable and
     * owner checks as the invitation path. It is called from onCreate or from the popup's join
     * button after the popup is removed.
     */
    private void joinSharedRoom() {
        ViewGroup rootView = rootView();
        LayoutInflater inflater = getLayoutInflater();
        View loadingRoomView = inflater.inflate(R.layout.signin_loader_view, rootView, false);
        ProgressBar progressBar = loadingRoomView.findViewById(R.id.pb_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getPrimaryLoaderColor()), PorterDuff.Mode.SRC_IN);
        // Swallow clicks so the views underneath stay untouched while loading
        loadingRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rootView.addView(loadingRoomView);

        SDKRemoteDatabaseHelper.getSharedMatchRoomRef(enteredRoomId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A lookup that returns after back or close has ended the screen joins nothing.
                if (isFinishing() || isDestroyed()) return;
                if (snapshot.exists()) {
                    MatchRoom matchRoom = snapshot.getValue(MatchRoom.class);
                    if (matchRoom != null && matchRoom.getToBeJoiner() == null && matchRoom.getJoinerPlayerInfo() == null) {
                        user = SelriVioSDK.getInstance().getUser();
                        if (matchRoom.getOwnerPlayerInfo().getUid().equals(user.getUid())) {
                            onFail();
                            return;
                        }

                        // No variant is known before the lookup on this path, so player info is
                        // fetched for the room's own variant.
                        mPlayerInfo = SelriVioSDK.getInstance().userClient(JoinRoomActivity.this).getPlayerInfo(matchRoom.getGameVariant());

                        sharedRoomJoiner = new SharedRoomJoiner(matchRoom, mPlayerInfo, new SharedRoomJoinerCallback() {
                            @Override
                            public void declined() {
                                // The owner declining is handled like any other failure, with
                                // result code 102.
                                JoinRoomActivity.this.onFail();
                            }

                            @Override
                            public void onFail() {
                                JoinRoomActivity.this.onFail();
                            }

                            @Override
                            public void startGame(MatchRoom matchRoom) {
                                MultiPlayerDataCache.getInstance().setCurrentMatchRoom(JoinRoomActivity.this, matchRoom);
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("match_room_id", matchRoom.getRoomId());
                                returnIntent.putExtra("match_game_variant", matchRoom.getOpponentGameVariant());
                                returnIntent.putExtra("match_type", 2);
                                returnIntent.putExtra("opponent_uid", matchRoom.getOwnerPlayerInfo().getUid());
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        });

                        // This joiner was already given the room object, and it is passed the
                        // typed id here.
                        sharedRoomJoiner.joinRoom(enteredRoomId);
                        showWaitingRoomView(matchRoom);
                    } else {
                        roomExpired();
                    }
                } else {
                    // No record under that id, for example a mistyped id, ends with result code
                    // 102.
                    roomExpired();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                JoinRoomActivity.this.onFail();
            }
        });
    }

    private void roomExpired() {
        // Kept apart from onFail, but it does the same thing.
        leaveRoom(true);
    }

    /**
     * Builds the themed room-id popup and logs an analytics event each time it opens. The join
     * button acts only on exactly 8 characters, and the close button animates the popup out and
     * then finishes with result code 102.
     */
    private void showJoinerPopupView() {
        ViewGroup rootView = rootView();
        SDKAnalyticsCommon.sendCustomEvent("SharingRoomJoin", "SharingRoomJoin", "EnterRoomID", "EnterRoomID");
        LayoutInflater inflater = getLayoutInflater();

        View joinRoomPopupView = inflater.inflate(R.layout.join_room_popup, rootView, false);
        View bgColor = joinRoomPopupView.findViewById(R.id.clJoinRoomPopup);
        bgColor.setBackground(getResources().getDrawable(theme.getPopupBG()));
        View bgInput = joinRoomPopupView.findViewById(R.id.bgJoinRoomPopup);
        bgInput.setBackground(getResources().getDrawable(theme.getPopupFG()));
        TextView tvTitle = joinRoomPopupView.findViewById(R.id.tv_enter_room_id);
        tvTitle.setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        tvTitle.setTypeface(theme.getFontTypeface());
        View bgtvTitle = joinRoomPopupView.findViewById(R.id.bgEnterRoomId);
        bgtvTitle.setBackground(getResources().getDrawable(theme.getPopupInputBG()));

        // This id is looked up again below as etRoomId; both names refer to the same EditText,
        // styled here and given the listener there.
        EditText etTitle = joinRoomPopupView.findViewById(R.id.et_enter_room_id);
        etTitle.setTypeface(theme.getFontTypeface());
        etTitle.setTextColor(getResources().getColor(theme.getPopupInputTextColor()));
        etTitle.setHintTextColor(getResources().getColor(theme.getPopupInputHintColor()));
        etTitle.setHighlightColor(getResources().getColor(theme.getPopupInputTextColor()));
        // setTextCursorDrawable exists only from API level 29, so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= 29) {
            etTitle.setTextCursorDrawable(getResources().getDrawable(theme.getPopupInputCursorDrawable()));
        }

        ImageView ivRemove = joinRoomPopupView.findViewById(R.id.iv_remove);
        ivRemove.setImageDrawable(getResources().getDrawable(theme.getBtnClose()));
        TextView btnCreateRoom = joinRoomPopupView.findViewById(R.id.tv_join_room_cta);
        btnCreateRoom.setBackground(getResources().getDrawable(theme.getPopupBtnBG()));
        btnCreateRoom.setTextColor(getResources().getColor(theme.getPopupBtnTextColor()));
        btnCreateRoom.setTypeface(theme.getFontTypeface());

        EditText etRoomId = joinRoomPopupView.findViewById(R.id.et_enter_room_id);
        // Room ids have 8 characters; longer input is reverted to the previous text
        etRoomId.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the text before each edit so onTextChanged can restore it.
                enteredRoomId = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: typing a ninth character after "ABCDEFGH" reverts to "ABCDEFGH". The
                // watcher is detached during setText so the revert does not trigger it again.
                if (charSequence.length() > 8) {
                    etRoomId.removeTextChangedListener(this);
                    etRoomId.setText(enteredRoomId);
                    etRoomId.addTextChangedListener(this);
                } else {
                    // Keeps enteredRoomId equal to the field's text, which joinSharedRoom later
                    // reads.
                    enteredRoomId = charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        joinRoomPopupView.findViewById(R.id.tv_join_room_cta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shorter input is ignored without any message, and the popup stays open.
                if (etRoomId.getText().toString().length() == 8) {
                    SDKAnalyticsCommon.sendCustomEvent("SharingRoomJoin", "SharingRoomJoin", "JoinClick", "JoinClick");
                    joinRoomPopupView.setVisibility(View.GONE);
                    rootView.removeView(joinRoomPopupView);
                    joinSharedRoom();
                }
            }
        });
        joinRoomPopupView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes only in the callback, once the hide animation ends.
                PopupViewUtils.hidePopupViewWithAnimation((ViewGroup) joinRoomPopupView, joinRoomPopupView.findViewById(R.id.cJoinRoomPopupRoot), new CommonCallback() {
                    @Override
                    public void call() {
                        setResult(102);
                        finish();
                    }
                });
            }
        });

        rootView.addView(joinRoomPopupView);
        // The popup is added before the show animation runs on it.
        PopupViewUtils.showPopupViewWithAnimation(rootView, joinRoomPopupView, joinRoomPopupView.findViewById(R.id.cJoinRoomPopupRoot));
    }

    /**
     * Builds the themed waiting screen. The first card shows this user's name and avatar, the
     * second card shows the room owner's name, and a banner ad is loaded. It needs user and
     * mPlayerInfo to be set beforehand.
     */
    private void showWaitingRoomView(MatchRoom matchRoom) {
        ViewGroup rootView = rootView();
        LayoutInflater inflater = getLayoutInflater();
        waitingRoomView = inflater.inflate(R.layout.invite_waiting_room, rootView, false);
        waitingRoomView.findViewById(R.id.clWaitingRoom).setBackground(getResources().getDrawable(theme.getScreenBG()));
        waitingRoomView.findViewById(R.id.cl_top).setBackground(getResources().getDrawable(theme.getToolbarBGSmall()));
        ImageView ivClose = waitingRoomView.findViewById(R.id.iv_close);
        ivClose.setImageDrawable(getResources().getDrawable(theme.getBtnClose()));
        TextView title = waitingRoomView.findViewById(R.id.tv_connecting);
        title.setTypeface(theme.getFontTypeface());
        title.setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        TextView tvGameVariant = waitingRoomView.findViewById(R.id.tv_game_variant);
        tvGameVariant.setTypeface(theme.getFontTypeface());
        tvGameVariant.setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));

        waitingRoomView.findViewById(R.id.clPlayerOne).setBackground(getResources().getDrawable(theme.getWaitingRoomPrimaryCardBG()));
        TextView title_one = waitingRoomView.findViewById(R.id.tv_player);
        title_one.setTypeface(theme.getFontTypeface());
        title_one.setTextColor(getResources().getColor(theme.getWaitingRoomPrimaryCardTextColor()));

        TextView vsText = waitingRoomView.findViewById(R.id.tv_vs);
        vsText.setTypeface(theme.getFontTypeface());
        vsText.setTextColor(getResources().getColor(theme.getWaitingRoomCircleVSTextColor()));

        waitingRoomView.findViewById(R.id.clPlayerTwo).setBackground(getResources().getDrawable(theme.getWaitingRoomPrimaryCardBG()));
        TextView tvTitle_two = waitingRoomView.findViewById(R.id.tv_player_two);
        tvTitle_two.setTypeface(theme.getFontTypeface());
        tvTitle_two.setTextColor(getResources().getColor(theme.getWaitingRoomPrimaryCardTextColor()));

        TextView tvTitle_status_two = waitingRoomView.findViewById(R.id.tv_status_two);
        tvTitle_status_two.setTypeface(theme.getFontTypeface());
        tvTitle_status_two.setTextColor(getResources().getColor(theme.getWaitingRoomPrimaryCardSecondaryTextColor()));

        waitingRoomView.findViewById(R.id.cl_share).setBackground(getResources().getDrawable(theme.getWaitingRoomShareCardBG()));
        TextView shareRoom = waitingRoomView.findViewById(R.id.tv_share_room);
        shareRoom.setTypeface(theme.getFontTypeface());
        shareRoom.setTextColor(getResources().getColor(theme.getWaitingRoomShareCardTextColor()));

        waitingRoomView.findViewById(R.id.vs_bg).setBackground(getResources().getDrawable(theme.getWaitingRoomCircleVSBG()));

        ((ImageView) waitingRoomView.findViewById(R.id.iv_whatsapp)).setImageDrawable(getResources().getDrawable(theme.getWaitingRoomWhatsAppShare()));
        ((ImageView) waitingRoomView.findViewById(R.id.iv_share)).setImageDrawable(getResources().getDrawable(theme.getWaitingRoomOtherShare()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_player)).setText(user.getPlayerName());
        ((TextView) waitingRoomView.findViewById(R.id.tv_player_two)).setText(matchRoom.getOwnerPlayerInfo().getPlayerName());
        // The avatar comes from mPlayerInfo, the variant-specific player info, while the name
        // comes from the SDK user.
        SDKUiUtils.loadPlayerImage(waitingRoomView.findViewById(R.id.iv_player), this, mPlayerInfo, theme.getIconBGColor());
        adManager.loadBannerAd(waitingRoomView.findViewById(R.id.adView));

        // The variant title and image come from the client callback and are shown only when the
        // client enables them.
        if (SelriVioSDK.getInstance().getClient().showGameVariant()) {
            waitingRoomView.findViewById(R.id.tv_game_variant).setVisibility(View.VISIBLE);
            ((TextView) waitingRoomView.findViewById(R.id.tv_game_variant)).setText(SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(matchRoom.getGameVariant()));
            waitingRoomView.findViewById(R.id.iv_game_variant).setVisibility(View.VISIBLE);
            ((ImageView) waitingRoomView.findViewById(R.id.iv_game_variant)).setImageDrawable(getResources().getDrawable(SelriVioSDK.getInstance().getClientCallback().gameVariantImage(matchRoom.getGameVariant())));
        }
        waitingRoomView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the waiting screen leaves the room and finishes with result code 102
                // before the analytics event is sent.
                leaveRoom(true);
                SDKAnalyticsCommon.sendCustomEvent("ConnectingClosed", "InvitationInbox", "Closed", "Closed");
            }
        });
        // The share card is hidden on this screen.
        waitingRoomView.findViewById(R.id.cl_share).setVisibility(View.GONE);
        // Added on top of the loader view, which stays in the root view.
        rootView.addView(waitingRoomView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKAnalyticsCommon.sendCustomEvent("InvitationBackpressed", "InvitationInbox", "Destroyed", "Destroyed");
        // Any joiner leaves whenever the activity is destroyed. finish is not called again, since
        // the activity is already ending.
        leaveRoom(false);
    }

    @Override
    public void onBackPressed() {
        SDKAnalyticsCommon.sendCustomEvent("InvitationBackpressed", "InvitationInbox", "BackPressed", "BackPressed");
        leaveRoom(true);
    }
}
