/*
 * Runs the play-with-friends screen, which does one of three things: lists friends in tabs, lets
 * the player search for others, or jumps straight to a rematch with a cached opponent. It then
 * waits in a room until an opponent joins. Picking a player leads, optionally through a first-turn
 * popup, to onOpponentSelect, which shows a waiting room and starts an InvitationRoomCreator. The
 * create-room button instead starts a SharableRoomCreator whose room code can be shared. Creator
 * callbacks end either in onMatchFound, which returns the room id and opponent uid as the activity
 * result, or in leaveRoom(true). Loaders, popups, the search overlay and the waiting room are
 * stacked as children of rootView, and fields such as firstTurn, mPlayerInfo and searchView carry
 * state between these steps.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.bumptech.glide.Glide;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.multiplayer.friends.room.join.JoinRoomActivity;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.callback.ServerTimeCallback;
import com.selrivio.sdk.client.SDKActivity;
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache;
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache;
import com.selrivio.sdk.client.multiplayer.friends.listing.facebook.FacebookFriendsFragment;
import com.selrivio.sdk.client.multiplayer.friends.listing.gamefriends.GameFriendsFragment;
import com.selrivio.sdk.client.multiplayer.friends.listing.gamefriends.PlayerSearchAdapter;
import com.selrivio.sdk.client.multiplayer.friends.listing.recent.RecentPlayersFragment;
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator;
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback;
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator;
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback;
import com.selrivio.sdk.entity.FBFriend;
import com.selrivio.sdk.entity.Friend;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.MatchMakingLoaderView;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKNetworkHelper;
import com.selrivio.sdk.utils.PopupViewUtils;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the fragments' callback interface, so the tab fragments report player selections,
 * sign-in requests and sharing back here. Every room this screen uses is created by this activity.
 */
public class FriendsActivity  extends SDKActivity implements FriendsFragment.CallbackHandler {

    /**
     * Intent extra holding the game variant; when it is absent, onCreate falls back to the
     * client's default variant.
     */
    public static final String EXTRA_GAME_VARIANT = "game_variant";
    /**
     * Intent extra choosing the first tab for loadSelectedTabView: 0 is game friends, 1 is recent
     * players and any other value is the Facebook tab; onCreate defaults it to 1.
     */
    public static final String EXTRA_DEFAULT_TAB = "default_tab";
    /**
     * Fragment now shown in fl_friends_container. It is null until the first tab load, which makes
     * loadSelectedTabView add rather than replace, and addToFriends asks it to reload.
     */
    private FriendsFragment currentFragment;

    private User user;
    /**
     * Creator for a direct invitation to one chosen opponent, built in onOpponentSelect; leaveRoom
     * leaves it whenever it is set.
     */
    private InvitationRoomCreator roomCreator;
    /**
     * Creator for a room that others join by code, built in createSharedRoom; leaveRoom leaves it
     * too.
     */
    private SharableRoomCreator sharingRoomCreator;
    /**
     * Variant passed to both room creators, to every share text and to the player-info lookup.
     */
    private int gameVariant = 0;
    /**
     * Tab screen built by showFriendsListView; the tab click listeners pass it back to
     * loadSelectedTabView to restyle its tabs.
     */
    private View friendsListView;
    /**
     * Search overlay, non-null only while it is attached to rootView; onBackPressed, onTextChanged
     * and the search completion callback check it before touching it.
     */
    private View searchView;
    /**
     * This player's info for the current variant, set in onCreate's rematch path or at the end of
     * showFriendsListView, and passed as the local player on every opponent selection.
     */
    private PlayerInfo mPlayerInfo;
    /**
     * Container that every overlay is added to and removed from; it is reassigned from rootView()
     * before each screen is built.
     */
    private ViewGroup rootView;
    /**
     * Last search key: reset to empty when the search overlay opens, then set by searchPlayers,
     * whose query reads it.
     */
    private String currentSearchString;
    /**
     * Created on the first search result and reused afterwards, even after the overlay is closed
     * and reopened.
     */
    private PlayerSearchAdapter playerSearchAdapter;
    /**
     * Turn choice passed to createRoom. Tapping the player gives 1, tapping the opponent gives 2
     * and random gives -1; -1 is also the starting value and is restored when the popup is
     * dismissed or skipped.
     */
    private int firstTurn = -1;
    /**
     * Set only when onCreate receives a cached opponent_uid; a non-null value switches the
     * waiting-room heading to the rematch text.
     */
    private PlayerInfo playAgainOpponentInfo;
    private int defaultTab;

    /**
     * Lets the fragments read the variant this screen was opened for.
     */
    @Override
    public int gameVariant() {
        return gameVariant;
    }

    @Override
    public void initFBCallbackHandler() {
        // Stores a new Facebook callback manager in the inherited field; mFBCallbackManager()
        // hands this same instance to the fragments.
        mFBCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Leaves whichever room creators exist and skips any that were never built, so it can be
     * called before any room exists. With finishActivity true, the caller receives result code 102
     * and the screen closes. onDestroy calls it with false, so the creators' leaveRoom runs again
     * even when leaveRoom(true) already ran.
     */
    @Override
    public void leaveRoom(boolean finishActivity) {
        if (roomCreator != null) {
            roomCreator.leaveRoom();
        }
        if (sharingRoomCreator != null) {
            sharingRoomCreator.leaveRoom();
        }
        if (finishActivity) {
            setResult(102);
            finish();
        }
    }

    @Override
    public CallbackManager mFBCallbackManager() {
        return mFBCallbackManager;
    }

    /**
     * Handles only the join-room screen started with request code 9013. On RESULT_OK its result
     * intent is forwarded unchanged as this activity's result and the screen closes, so the caller
     * sees the joined room directly. Other request codes or a cancelled join leave this screen
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9013
                && resultCode == Activity.RESULT_OK) {
            SDKAnalyticsCommon.sendCustomEvent("SharingRoomJoin", "SharingRoomJoin", "Joined", "Joined");
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Back closes the search overlay when it is attached. Otherwise it logs the event, leaves any
     * room and finishes with result 102. Other overlays, such as the waiting room or the
     * first-turn popup, are not checked, so back from them ends the screen.
     */
    @Override
    public void onBackPressed() {
        if (searchView != null) {
            hidePlayerSearchView();
        } else {
            SDKAnalyticsCommon.sendCustomEvent("InviteFriendsBackpressed", "InviteFriends", "BackPressed", "BackPressed");
            leaveRoom(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        // Clears any match room cached for this context before a new one can be stored by
        // onMatchFound.
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(this, null);
        gameVariant = getIntent().getIntExtra(EXTRA_GAME_VARIANT, SelriVioSDK.getInstance().getClient().defaultGameVariant());
        defaultTab = getIntent().getIntExtra(EXTRA_DEFAULT_TAB, 1);
        // The rematch path is taken only when the extra is non-empty and PlayWithFriendsCache
        // still holds that opponent's info. Otherwise the normal tab screen or the sign-in popup
        // is shown.
        final String opponentUid = getIntent().getStringExtra("opponent_uid");
        if (!SDKUiUtils.isEmpty(opponentUid) && PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid) != null) {
            rootView = rootView();
            // Full-screen loader whose empty click listener consumes taps so views beneath it
            // cannot be touched; the waiting room built by onOpponentSelect is then added above
            // it.
            final View progressLayout = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
            progressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            rootView.addView(progressLayout);
            user = SelriVioSDK.getInstance().getUser();
            mPlayerInfo = SelriVioSDK.getInstance().userClient(this).getPlayerInfo(gameVariant);
            playAgainOpponentInfo = PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid);
            // Goes straight to the waiting room with no first-turn popup, so the room is created
            // with firstTurn still at its initial -1.
            onOpponentSelect(playAgainOpponentInfo, mPlayerInfo);
        } else {
            // validate() gates the whole normal path; when it returns false, this branch adds
            // nothing to the screen.
            if (validate()) {
                if (GameServiceUtils.isLoggedIn(this)) {
                    showFriendsListView();
                } else {
                    // Not logged in, so the sign-in popup is shown with true; onSignInSuccess and
                    // onFBSignInSuccess build the tab screen when they are called.
                    showSignInOptionPopup(true);
                }
            }
        }
        // Sent on every create, whether or not it is a rematch.
        SDKAnalyticsCommon.sendCustomEvent("SV_InviteFriends", "InviteFriends", "SV_InviteFriends", "SV_InviteFriends");

    }

    /**
     * Leaves any room without calling finish, since the activity is already being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKAnalyticsCommon.sendCustomEvent("InviteFriendsDestroyed", "InviteFriends", "Destroyed", "Destroyed");
        leaveRoom(false);
    }

    /**
     * Facebook sign-in is handled like any other sign-in: the tab screen is built.
     */
    @Override
    public void onFBSignInSuccess() {
        onSignInSuccess();
    }

    /**
     * Resolves a Facebook friend to a game player. A cached entry goes straight to the first-turn
     * popup; otherwise a touch-blocking loader covers the screen while the friend's player record
     * is fetched.
     */
    @Override
    public void onFbFriendSelect(FBFriend fbFriend) {
        PlayerInfo playerInfo = PlayWithFriendsCache.getInstance().getFBPlayerInfo(fbFriend.getFbId());
        if (playerInfo != null) {
            showSelectFirstTurnPopup(playerInfo, mPlayerInfo);
        } else {
            final View progressLayout = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
            progressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            rootView.addView(progressLayout);
            // Queries the player record by Facebook id. The first document that maps to a User is
            // cached as FB player info, so the next selection of this friend skips the query.
            SDKRemoteDatabaseHelper
                    .fbPlayerRecord(fbFriend.getFbId())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            // Every outcome removes the loader. Only a successful query with a
                            // mappable document opens the first-turn popup; a failed query, no
                            // documents or documents that all map to null return silently to the
                            // list.
                            if (task.isSuccessful() && task.getResult() != null) {
                                QuerySnapshot querySnapshot = task.getResult();
                                User opponent = null;
                                // Stops at the first document whose toObject result is non-null
                                // and ignores any later documents.
                                for (DocumentSnapshot documentSnapshot : querySnapshot.getDocuments()) {
                                    opponent = documentSnapshot.toObject(User.class);
                                    if (opponent != null) {
                                        PlayWithFriendsCache.getInstance().addFBPlayerInfo(opponent.buildPlayer());
                                        break;
                                    }
                                }
                                if (opponent != null) {
                                    rootView.removeView(progressLayout);
                                    showSelectFirstTurnPopup(
                                            opponent.buildPlayer(),
                                            mPlayerInfo);
                                } else {
                                    rootView.removeView(progressLayout);
                                }
                            } else {
                                rootView.removeView(progressLayout);
                            }
                        }
                    });
        }
    }

    /**
     * skipFirstTurn true goes directly to the waiting room with the current firstTurn value; false
     * shows the first-turn popup first. A null Boolean throws on unboxing.
     */
    @Override
    public void onPlayerSelected(PlayerInfo playerInfo, Boolean skipFirstTurn) {
        if (skipFirstTurn) {
            onOpponentSelect(playerInfo, mPlayerInfo);
        } else {
            showSelectFirstTurnPopup(playerInfo, mPlayerInfo);
        }
    }

    @Override
    public void onSearchClick() {
        // Each open starts with an empty key, and showPlayerSearchView inflates a fresh overlay
        // every time.
        currentSearchString = "";
        showPlayerSearchView();
    }

    @Override
    public void onSignInSuccess() {
        showFriendsListView();
    }

    @Override
    public void onSignItClick() {
        showSignInOptionPopup(false);
    }

    /**
     * Sends the text through a plain ACTION_SEND intent with no chooser and no target package. The
     * analytics event is sent before startActivity, so it is counted even when the launch throws;
     * any exception is only logged.
     */
    @Override
    public void shareRoomOnOtherChannels(String msg) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            shareIntent.setType("text/plain");
            SDKAnalyticsCommon.sendCustomEvent("InvitationShared", "InviteFriends", "shared", "shared");
            startActivity(shareIntent);
        } catch (Exception e) {
            SDKLoggingHelper.logException(FriendsActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Builds a room that anyone can join with a code. The waiting room is added first, then a
     * loader on top of it that stays until the creator reports a room id. The loader is added
     * after the waiting room so it covers it, and createRoom runs last so the callbacks find every
     * view and listener ready.
     */
    private void createSharedRoom() {
        final View waitingRoomView = showWaitingRoomView();

        final View progressLayout = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);

        final ProgressBar pb = progressLayout.findViewById(R.id.pb_loading);
        // Tints the loader spinner with the theme colour; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getPrimaryLoaderColor()), PorterDuff.Mode.SRC_IN);

        // Empty listener so taps on the loader do not reach the waiting room below it.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        sharingRoomCreator = new SharableRoomCreator(gameVariant, mPlayerInfo, new SharableRoomCreatorCallback() {
            @Override
            public void onFail() {
                // The toast is posted with runOnUiThread, so it shows whichever thread the
                // callback arrives on; leaveRoom(true) then closes the screen with result 102.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FriendsActivity.this, R.string.sdk_invitation_declined, Toast.LENGTH_LONG).show();
                    }
                });
                SDKAnalyticsCommon.sendCustomEvent("CreateRoomFailed", "InviteFriends", "Failed", "Failed");
                leaveRoom(true);
            }

            // A failure to get a room id ends through leaveRoom(true) like onFail, but without its
            // toast or analytics event.
            @Override
            public void onRoomIdGenerateFailed() {
                FriendsActivity.this.onFail();
            }

            // Shows the share card, replaces the heading with one ending in the room code and
            // removes the loader so the waiting room can be used. Example: code ABC123 gives the
            // private_room_heading_with_room_code text followed directly by ABC123, with nothing
            // in between.
            @Override
            public void onRoomIdGenerateSuccess(String roomId) {
                waitingRoomView.findViewById(R.id.cl_share).setVisibility(View.VISIBLE);
                TextView shareTextView = (TextView) waitingRoomView.findViewById(R.id.tv_share_room);
                shareTextView.setText(getString(R.string.private_room_heading_with_room_code) + roomId);
                progressLayout.setVisibility(View.GONE);
                rootView.removeView(progressLayout);
            }

            // Plays the match-found animation with the joiner's image, then leaves 1500 ms for it
            // to run before onMatchFound stores the room and finishes the activity.
            @Override
            public void opponentJoined(MatchRoom matchRoom) {
                SDKAnalyticsCommon.sendCustomEvent("CreateRoomJoined", "InviteFriends", "Joined", "Joined");
                MatchMakingLoaderView pb = (MatchMakingLoaderView) waitingRoomView.findViewById(R.id.iv_player_two);
                pb.onMatchFound(matchRoom.getJoinerPlayerInfo().getImgUri());
                waitingRoomView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FriendsActivity.this.onMatchFound(matchRoom);
                    }
                }, 1500);
            }

            // The joiner's app version cannot play. The toast reads their name, a space, then the
            // not-supported text, and the room is left with result 102.
            @Override
            public void opponentOldApp(MatchRoom matchRoom) {
                String msg = matchRoom.getJoinerPlayerInfo().getPlayerName() + " " + getResources().
                        getString(R.string.opponent_sdk_version_not_supported_prefix);
                Toast.makeText(FriendsActivity.this, msg, Toast.LENGTH_LONG).show();
                leaveRoom(true);
            }

            // A joiner is connecting, so the share card is hidden and the second card shows their
            // name with the connecting status.
            @Override
            public void opponentRequested(PlayerInfo opponent) {
                waitingRoomView.findViewById(R.id.cl_share).setVisibility(View.INVISIBLE);
                TextView playerTwoTextView = (TextView) waitingRoomView.findViewById(R.id.tv_player_two);
                playerTwoTextView.setText(opponent.getPlayerName());
                TextView statusTwoTextView = (TextView) waitingRoomView.findViewById(R.id.tv_status_two);
                statusTwoTextView.setText(R.string.sdk_connecting_text);
            }

            // Same flow as onFail, with the expired message and its own analytics event.
            @Override
            public void roomExpired() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FriendsActivity.this, R.string.sdk_invitation_expired, Toast.LENGTH_LONG).show();
                    }
                });
                SDKAnalyticsCommon.sendCustomEvent("CreateRoomExpired", "InviteFriends", "Expired", "Expired");
                leaveRoom(true);
            }
        });

        // Initial card state before any callback: this player's name and picture, a placeholder
        // second player and a waiting status.
        TextView playerTextView = (TextView) waitingRoomView.findViewById(R.id.tv_player);
        playerTextView.setText(user.getPlayerName());
        ImageView playerImageView = (ImageView) waitingRoomView.findViewById(R.id.iv_player);
        SDKUiUtils.loadUserImage(playerImageView, this, user);

        TextView playerTwoTextView = (TextView) waitingRoomView.findViewById(R.id.tv_player_two);
        playerTwoTextView.setText(getString(R.string.sdk_player_2));
        TextView statusTwoTextView = (TextView) waitingRoomView.findViewById(R.id.tv_status_two);
        statusTwoTextView.setText(getString(R.string.sdk_waiting));

        TextView shareTextView = (TextView) waitingRoomView.findViewById(R.id.tv_share_room);
        shareTextView.setText(getString(R.string.private_room_heading));


        // The share text is built on each click and reads roomShareUrl() and roomId() from the
        // creator at that moment. Its order is: share text, the client's room text, join-room
        // text, URL, a blank line, the create-room note, a space and the code. The share card
        // holding this button stays invisible until onRoomIdGenerateSuccess.
        waitingRoomView.findViewById(R.id.iv_share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String shareText = getString(R.string.sdk_share_text)
                                + SelriVioSDK.getInstance().getClient().roomShareText(gameVariant)
                                + getString(R.string.sdk_join_room)
                                + sharingRoomCreator.roomShareUrl()
                                + "\n\n"
                                + SelriVioSDK.getInstance().getClient().createRoomNoteText(gameVariant)
                                + " " + sharingRoomCreator.roomId();
                        shareRoomOnOtherChannels(shareText);
                        SDKAnalyticsCommon.sendCustomEvent("RoomShared", "InviteFriends", "Normal", "Normal_share");
                    }
                }
        );
        // Builds the same text as the other share button but sends it through shareOnWhatsApp,
        // with a different analytics label.
        waitingRoomView.findViewById(R.id.iv_whatsapp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String shareText = getString(
                                R.string.sdk_share_text)
                                + SelriVioSDK.getInstance().getClient().roomShareText(gameVariant)
                                + getString(R.string.sdk_join_room)
                                + sharingRoomCreator.roomShareUrl()
                                + "\n\n"
                                + SelriVioSDK.getInstance().getClient().createRoomNoteText(gameVariant)
                                + " " + sharingRoomCreator.roomId();
                        shareOnWhatsApp(shareText);
                        SDKAnalyticsCommon.sendCustomEvent("RoomShared", "InviteFriends", "Whatsapp", "Whatsapp_share");
                    }
                }
        );

        // Hidden until a room id exists, so neither share button can be tapped before the code is
        // known.
        waitingRoomView.findViewById(R.id.cl_share).setVisibility(View.INVISIBLE);
        rootView.addView(progressLayout);
        // Started only after the views and listeners are ready, because the callbacks update them.
        sharingRoomCreator.createRoom();

    }

    /**
     * Hides the soft keyboard using the EditText's window token. A null input service is skipped,
     * and any exception is logged instead of thrown.
     */
    private void hideKeyBoard(EditText et) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(FriendsActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Removes the search overlay and clears the field; onBackPressed and the search callbacks read
     * the null field as closed. A second call does nothing.
     */
    private void hidePlayerSearchView() {
        if (searchView != null) {
            rootView.removeView(searchView);
            searchView = null;
        }
    }

    /**
     * Highlights the chosen tab and shows its fragment. Index 0 selects game friends and 1 recent
     * players; any other index, including unexpected values from the intent extra, selects the
     * Facebook friends tab. Each branch sets all three labels and backgrounds, so exactly one tab
     * appears selected.
     */
    private void loadSelectedTabView(View currentView, int index) {

        final TextView gameFriendsTabTv = (TextView) currentView.findViewById(R.id.tvGameFriendsTab);
        final ImageView gameFriendsTabBG = (ImageView) currentView.findViewById(R.id.bgGameFriendsTab);
        final TextView fbFriendsTabTv = (TextView) currentView.findViewById(R.id.tvFbFriendsTab);
        final ImageView fbFriendsTabBG = (ImageView) currentView.findViewById(R.id.bgFbFriendsTab);
        final TextView recentPlayersTabTv = (TextView) currentView.findViewById(R.id.tvRecentPlayersTab);
        final ImageView recentPlayersTabBG = (ImageView) currentView.findViewById(R.id.bgRecentPlayersTab);
        FriendsFragment selectedFragment = null;
        if (index == 0) {
            selectedFragment = GameFriendsFragment.newInstance();
            gameFriendsTabTv.setTextColor(getResources().getColor(theme.getTabSelectedTextColor()));
            gameFriendsTabBG.setImageDrawable(getResources().getDrawable(theme.getTabSelectedBG()));
            fbFriendsTabTv.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            fbFriendsTabBG.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            recentPlayersTabTv.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
            recentPlayersTabBG.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
        } else {
            if (index == 1) {
                selectedFragment = RecentPlayersFragment.newInstance();
                gameFriendsTabTv.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
                gameFriendsTabBG.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
                fbFriendsTabTv.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
                fbFriendsTabBG.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
                recentPlayersTabTv.setTextColor(getResources().getColor(theme.getTabSelectedTextColor()));
                recentPlayersTabBG.setImageDrawable(getResources().getDrawable(theme.getTabSelectedBG()));
            } else {
                selectedFragment = FacebookFriendsFragment.newInstance();
                gameFriendsTabTv.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
                gameFriendsTabBG.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
                fbFriendsTabTv.setTextColor(getResources().getColor(theme.getTabSelectedTextColor()));
                fbFriendsTabBG.setImageDrawable(getResources().getDrawable(theme.getTabSelectedBG()));
                recentPlayersTabTv.setTextColor(getResources().getColor(theme.getTabDisabledTextColor()));
                recentPlayersTabBG.setImageDrawable(getResources().getDrawable(theme.getTabDisabledBG()));
            }
        }
        // Fragment transactions are skipped while the activity is finishing. commit can still
        // throw IllegalStateException, for example after the activity state is saved, and that is
        // logged rather than thrown.
        if (isFinishing() == false) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The first load adds into the container and later loads replace, so only one tab
                // fragment is present at a time.
                if (currentFragment == null) {
                    ft.add(R.id.fl_friends_container, selectedFragment);
                } else {
                    ft.replace(R.id.fl_friends_container, selectedFragment);
                }
                currentFragment = selectedFragment;
                ft.commit();
            } catch (IllegalStateException e) {
                SDKLoggingHelper.logException(FriendsActivity.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Failure path used by onRoomIdGenerateFailed; it only leaves the room and finishes with
     * result 102.
     */
    private void onFail() {
        leaveRoom(true);
    }

    /**
     * Ends the flow with a match. It stores the room in MultiPlayerDataCache and caches the
     * joiner's info in PlayWithFriendsCache, the cache onCreate reads for an opponent_uid rematch.
     * It then returns RESULT_OK with the room id, match_type 3 and the joiner's uid.
     */
    private void onMatchFound(MatchRoom matchRoom) {
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(this, matchRoom);
        PlayWithFriendsCache.getInstance().addPlayerInfo(matchRoom.getJoinerPlayerInfo());
        Intent result = new Intent();
        result.putExtra("match_room_id", matchRoom.getRoomId());
        result.putExtra("match_type", 3);
        // onCreate reads this same opponent_uid key, so passing the uid back in an intent opens
        // this screen in rematch mode while the cache still holds that player.
        result.putExtra("opponent_uid", matchRoom.getJoinerPlayerInfo().getUid());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Builds the waiting room for a direct invite and starts an InvitationRoomCreator with the
     * current firstTurn. Unlike createSharedRoom, it adds no loader and leaves the share card
     * visible; the card offers the client's generic game link rather than a room code.
     */
    private void onOpponentSelect(PlayerInfo opponent, PlayerInfo player) {
        SDKAnalyticsCommon.sendCustomEvent("InvitationSend", "InviteFriends", "Send", "Send");
        rootView = rootView();
        final View waitingRoomView = showWaitingRoomView();
        final TextView playerTextView = (TextView) waitingRoomView.findViewById(R.id.tv_player);
        playerTextView.setText(user.getPlayerName());
        final TextView playerTwoTextView = (TextView) waitingRoomView.findViewById(R.id.tv_player_two);
        // With a Facebook name, the card shows that name as the title and the player name below it
        // in tv_id_two; otherwise it shows only the player name.
        if (SDKUiUtils.isNotEmpty(opponent.getFbName())) {
            playerTwoTextView.setText(opponent.getFbName());
            TextView playerTwoIdTextView = (TextView) waitingRoomView.findViewById(R.id.tv_id_two);
            playerTwoIdTextView.setVisibility(View.VISIBLE);
            playerTwoIdTextView.setText(opponent.getPlayerName());
        } else {
            playerTwoTextView.setText(opponent.getPlayerName());
        }
        ImageView playerImageView = (ImageView) waitingRoomView.findViewById(R.id.iv_player);
        SDKUiUtils.loadUserImage(playerImageView, this, user);
        TextView statusTwoTextView = (TextView) waitingRoomView.findViewById(R.id.tv_status_two);
        statusTwoTextView.setText(R.string.sdk_connecting_text);
        TextView shareTextView = (TextView) waitingRoomView.findViewById(R.id.tv_share_room);
        // The rematch heading is formatted with the opponent's name as its argument, and both
        // headings end with a new line holding the name. Example: opponent P1 gives the rematch
        // text, a newline, then P1.
        if (playAgainOpponentInfo != null) {
            shareTextView.setText(getString(R.string.sdk_share_room_rematch, opponent.getPlayerName()) + "\n" + opponent.getPlayerName());
        } else {
            shareTextView.setText(getString(R.string.sdk_share_room) + "\n" + opponent.getPlayerName());
        }
        waitingRoomView.findViewById(R.id.iv_share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Text order: share text directly followed by the opponent's name, the
                        // client's room text, the join-room text, the client's roomShareUrl for
                        // this variant, a blank line and the sharable-room note. No room code is
                        // included.
                        String shareText = getString(R.string.sdk_share_text) + opponent.getPlayerName()
                                + SelriVioSDK.getInstance().getClient().roomShareText(gameVariant)
                                + getString(R.string.sdk_join_room)
                                + SelriVioSDK.getInstance().getClient().roomShareUrl(gameVariant)
                                + "\n\n"
                                + SelriVioSDK.getInstance().getClient().sharableRoomNoteText(gameVariant);
                        shareRoomOnOtherChannels(shareText);
                        SDKAnalyticsCommon.sendCustomEvent("InvitationShared", "InviteFriends", "Normal", "Normal_share");
                    }
                }
        );
        waitingRoomView.findViewById(R.id.iv_whatsapp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String shareText = getString(R.string.sdk_share_text) + opponent.getPlayerName()
                                + SelriVioSDK.getInstance().getClient().roomShareText(gameVariant)
                                + getString(R.string.sdk_join_room)
                                + SelriVioSDK.getInstance().getClient().roomShareUrl(gameVariant)
                                + "\n\n"
                                + SelriVioSDK.getInstance().getClient().sharableRoomNoteText(gameVariant);
                        shareOnWhatsApp(shareText);
                        SDKAnalyticsCommon.sendCustomEvent("InvitationShared", "InviteFriends", "Whatsapp", "Whatsapp_share");
                    }
                }
        );
        // The callbacks lead either to onMatchFound or to leaveRoom(true); each failure path shows
        // its own toast first.
        roomCreator = new InvitationRoomCreator(gameVariant, player, opponent, new InvitationRoomCreatorCallback() {
            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FriendsActivity.this, R.string.sdk_invitation_declined, Toast.LENGTH_LONG).show();
                    }
                });
                SDKAnalyticsCommon.sendCustomEvent("InvitedRoomFailed", "InviteFriends", "Failed", "Failed");
                leaveRoom(true);
            }

            // Finishes as soon as the opponent joins, without the animation and 1500 ms delay used
            // for shared rooms.
            @Override
            public void opponentJoined(MatchRoom matchRoom) {
                SDKAnalyticsCommon.sendCustomEvent("InvitedRoomJoined", "InviteFriends", "Joined", "Joined");
                onMatchFound(matchRoom);
            }

            @Override
            public void opponentOldApp(MatchRoom matchRoom) {
                String msg = matchRoom.getJoinerPlayerInfo().getPlayerName() + " " + getResources().
                        getString(R.string.opponent_sdk_version_not_supported_prefix);
                Toast.makeText(FriendsActivity.this, msg, Toast.LENGTH_LONG).show();
                leaveRoom(true);
            }

            @Override
            public void roomExpired() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FriendsActivity.this, R.string.sdk_invitation_expired, Toast.LENGTH_LONG).show();
                    }
                });
                SDKAnalyticsCommon.sendCustomEvent("InvitedRoomExpired", "InviteFriends", "Expired", "Expired");
                leaveRoom(true);
            }
        });
        // Runs after the waiting room and listeners exist and receives firstTurn as it stands: -1,
        // 1 or 2.
        roomCreator.createRoom(firstTurn);

    }

    /**
     * Runs a prefix search on the players table and fills the result list; an empty key clears the
     * list without querying. The key is stored before the overlay check, so it is kept even when
     * the overlay is gone.
     */
    private void searchPlayers(final String opponentSearchKey) {
        currentSearchString = opponentSearchKey;

        if (searchView == null) {
            return;
        }
        if (opponentSearchKey.isEmpty() == false) {
            hideKeyBoard(((EditText) searchView.findViewById(R.id.et_search)));
            searchView.findViewById(R.id.tv_search_action).setVisibility(View.INVISIBLE);
            searchView.findViewById(R.id.pb_search_loading).setVisibility(View.VISIBLE);

            // Prefix search on the player search key
            SDKRemoteDatabaseHelper.playersTable()
                    .orderBy("searchKey")
                    .startAt(currentSearchString)
                    .endAt(currentSearchString + '\uf8ff')
                    .limit(SDKRemoteConfigHelper.INSTANCE.searchPageSize())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            // The list starts empty, so a failed query or an empty snapshot still
                            // clears the results and restores the button.
                            List<PlayerInfo> searchedPlayerList = new ArrayList<>();
                            if (task.isSuccessful()) {
                                QuerySnapshot snapshot = task.getResult();
                                if (snapshot != null && !snapshot.isEmpty()) {
                                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                                        User filter = doc.toObject(User.class);
                                        // Keeps only players with a uid other than this user's and
                                        // an sdkVersion of at least 4; a record without a uid is
                                        // dropped. Example: three hits, where one is the user and
                                        // one has sdkVersion 3, leave one result.
                                        if (filter != null && filter.getUid() != null
                                                && filter.getUid().equals(user.getUid()) == false
                                                && filter.getSdkVersion() >= 4) {
                                            searchedPlayerList.add(filter.buildPlayer());
                                        }
                                    }
                                }
                            }

                            // The overlay may have been closed while the query ran; in that case
                            // the results are dropped.
                            if (searchView != null) {
                                searchView.findViewById(R.id.tv_search_action).setVisibility(View.VISIBLE);
                                searchView.findViewById(R.id.pb_search_loading).setVisibility(View.INVISIBLE);
                                updatePlayerSearchList(searchedPlayerList);
                            }
                        }
                    });

        } else {
            hideKeyBoard(((EditText) searchView.findViewById(R.id.et_search)));
            List<PlayerInfo> searchList = new ArrayList<>();
            updatePlayerSearchList(searchList);
        }

    }

    /**
     * Sends the text with ACTION_SEND restricted to a single app package. If that app is missing,
     * startActivity throws ActivityNotFoundException and a short toast says so. Any other
     * exception is caught with no message.
     */
    private void shareOnWhatsApp(String msg) {
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(shareIntent);
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(this, getResources().getString(R.string.sdk_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the tabbed friends screen and adds it to rootView. It themes the views, loads the
     * default tab and wires tab switching, the banner ad, close, create-room and join-room. user
     * is refreshed first because its name is shown, and mPlayerInfo is loaded only after the view
     * is added.
     */
    private void showFriendsListView() {
        user = SelriVioSDK.getInstance().getUser();
        rootView = rootView();
        friendsListView = getLayoutInflater().inflate(R.layout.friends_list_room_view, rootView, false);
        friendsListView.findViewById(R.id.cl_friends_view).setBackground(getResources().getDrawable(theme.getScreenBG()));
        friendsListView.findViewById(R.id.clFriendsToolbar).setBackground(getResources().getDrawable(theme.getToolbarBGSmall()));
        ((ImageView) friendsListView.findViewById(R.id.iv_close)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));
        ((TextView) friendsListView.findViewById(R.id.tv_game_variant)).setTypeface(theme.getFontTypeface());
        ((TextView) friendsListView.findViewById(R.id.tv_game_variant)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        ((TextView) friendsListView.findViewById(R.id.tv_player)).setTypeface(theme.getFontTypeface());
        ((TextView) friendsListView.findViewById(R.id.tv_player)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
        ((TextView) friendsListView.findViewById(R.id.tv_player_hint)).setTypeface(theme.getFontTypeface());
        ((TextView) friendsListView.findViewById(R.id.tv_player_hint)).setTextColor(getResources().getColor(theme.getToolbarTitleSecondaryColor()));
        ((TextView) friendsListView.findViewById(R.id.tv_create_room_action)).setTypeface(theme.getFontTypeface());
        ((TextView) friendsListView.findViewById(R.id.tv_create_room_action)).setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        ((TextView) friendsListView.findViewById(R.id.tv_create_room_action)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
        ((TextView) friendsListView.findViewById(R.id.tv_join_room_action)).setTypeface(theme.getFontTypeface());
        ((TextView) friendsListView.findViewById(R.id.tv_join_room_action)).setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        ((TextView) friendsListView.findViewById(R.id.tv_join_room_action)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));

        friendsListView.findViewById(R.id.friendsContainerBG).setBackground(getResources().getDrawable(theme.getListContainerBG()));
        // Loads the tab from the intent extra; an index other than 0 or 1 shows the Facebook
        // fragment.
        loadSelectedTabView(friendsListView, defaultTab);
        // The condition is constant true, so the Facebook tab is always INVISIBLE and the else
        // branch never runs.
        if (!false /* no Facebook login in the current Client */
                || !false /* no Facebook login in the current Client */) {
            friendsListView.findViewById(R.id.clFbFriendsTab).setVisibility(View.INVISIBLE);
        } else {
            friendsListView.findViewById(R.id.clFbFriendsTab).setVisibility(View.VISIBLE);

        }

        ((TextView) friendsListView.findViewById(R.id.tvGameFriendsTab)).setTypeface(theme.getFontTypeface());
        ((TextView) friendsListView.findViewById(R.id.tvFbFriendsTab)).setTypeface(theme.getFontTypeface());
        ((TextView) friendsListView.findViewById(R.id.tvRecentPlayersTab)).setTypeface(theme.getFontTypeface());

        // Each tab click logs its event and calls loadSelectedTabView with a fixed index,
        // replacing the fragment even when that tab is already shown.
        friendsListView.findViewById(R.id.clGameFriendsTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAnalyticsCommon.sendCustomEvent("SV_GameFriends", "SV_GameFriends", "SV_GameFriends", "SV_GameFriends");
                loadSelectedTabView(friendsListView, 0);
            }
        });

        friendsListView.findViewById(R.id.clRecentPlayersTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAnalyticsCommon.sendCustomEvent("SV_RecentPlayers", "SV_RecentPlayers", "SV_RecentPlayers", "SV_RecentPlayers");
                loadSelectedTabView(friendsListView, 1);
            }
        });

        friendsListView.findViewById(R.id.clFbFriendsTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAnalyticsCommon.sendCustomEvent("SV_FBFriends", "SV_FBFriends", "SV_FBFriends", "SV_FBFriends");
                loadSelectedTabView(friendsListView, 2);
            }
        });

        TextView playerTextView = (TextView) friendsListView.findViewById(R.id.tv_player);
        playerTextView.setText(user.getPlayerName());
        // The banner ad goes into this screen's adView; the waiting room loads its own.
        adManager.loadBannerAd((LinearLayout) friendsListView.findViewById(R.id.adView));
        // Close logs the event, leaves any room and finishes with result 102.
        friendsListView.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SDKAnalyticsCommon.sendCustomEvent("InviteFriendsClosed", "InviteFriends", "Closed", "Closed");
                        leaveRoom(true);
                    }
                }
        );

        // The variant title and image are shown only when the client enables them; otherwise they
        // keep the layout's visibility.
        if (SelriVioSDK.getInstance().getClient().showGameVariant()) {
            friendsListView.findViewById(R.id.tv_game_variant).setVisibility(View.VISIBLE);
            ((TextView) friendsListView.findViewById(R.id.tv_game_variant)).setText(SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(gameVariant));
            friendsListView.findViewById(R.id.iv_game_variant).setVisibility(View.VISIBLE);
            ((ImageView) friendsListView.findViewById(R.id.iv_game_variant)).setImageDrawable(getResources().getDrawable(SelriVioSDK.getInstance().getClientCallback().gameVariantImage(gameVariant)));
        }

        // Logs after createSharedRoom returns, by which point the shared room has already been
        // requested.
        friendsListView.findViewById(R.id.tv_create_room_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createSharedRoom();
                        SDKAnalyticsCommon.sendCustomEvent("CreateRoomClicked", "CreateRoomClicked", "CreateRoomClicked", "CreateRoomClicked");
                    }
                }
        );

        friendsListView.findViewById(R.id.tv_join_room_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the join screen with request code 9013, the code onActivityResult
                        // checks before forwarding a successful join.
                        Intent joinRoomView = JoinRoomActivity.joinRoomIntent(FriendsActivity.this, 9013);
                        startActivityForResult(joinRoomView, 9013);
                    }
                }
        );
        rootView.addView(friendsListView);

        // Player info for this variant, used as the local player on every later selection from the
        // tabs or search.
        mPlayerInfo = SelriVioSDK.getInstance().userClient(this).getPlayerInfo(gameVariant);

        ImageView myImageView = (ImageView) friendsListView.findViewById(R.id.iv_player);
        SDKUiUtils.loadPlayerImage(myImageView, this, mPlayerInfo, theme.getIconBGColor());

    }

    /**
     * Inflates a new search overlay above the current screen and wires close, search and
     * text-change handling. The overlay stays in searchView until hidePlayerSearchView removes it.
     */
    private void showPlayerSearchView() {
        searchView = getLayoutInflater().inflate(R.layout.friends_search_view, rootView, false);
        rootView.addView(searchView);

        final ProgressBar pb = searchView.findViewById(R.id.pb_search_loading);
        pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getListContainerNoteTextColor()), PorterDuff.Mode.SRC_IN);

        searchView.findViewById(R.id.cl_search_view).setBackground(getResources().getDrawable(theme.getScreenBG()));
        searchView.findViewById(R.id.cl_search_top).setBackground(getResources().getDrawable(theme.getToolbarBGSmall()));
        searchView.findViewById(R.id.et_search).setBackground(getResources().getDrawable(theme.getPopupInputBG()));
        searchView.findViewById(R.id.searchContainerBG).setBackground(getResources().getDrawable(theme.getListContainerBG()));
        ((TextView) searchView.findViewById(R.id.tv_search_heading)).setTypeface(theme.getFontTypeface());
        ((TextView) searchView.findViewById(R.id.tv_search_heading)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));

        ((ImageView) searchView.findViewById(R.id.iv_close_search)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));

        ((EditText) searchView.findViewById(R.id.et_search)).setTextColor(getResources().getColor(theme.getPopupInputTextColor()));
        ((EditText) searchView.findViewById(R.id.et_search)).setHintTextColor(getResources().getColor(theme.getPopupInputHintColor()));
        ((EditText) searchView.findViewById(R.id.et_search)).setTypeface(theme.getFontTypeface());
        ((EditText) searchView.findViewById(R.id.et_search)).setHighlightColor(getResources().getColor(theme.getPopupInputTextColor()));
        // setTextCursorDrawable exists only from API 29 (Q), so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((EditText) searchView.findViewById(R.id.et_search)).setTextCursorDrawable(getResources().getDrawable(theme.getPopupInputCursorDrawable()));
        }

        ((TextView) searchView.findViewById(R.id.tv_search_action)).setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        ((TextView) searchView.findViewById(R.id.tv_search_action)).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));

        final EditText etSearch = (EditText) searchView.findViewById(R.id.et_search);
        RecyclerView myView = (RecyclerView) searchView.findViewById(R.id.rv_search_result);

        // The result list gets its layout manager here; updatePlayerSearchList attaches the
        // adapter when the first results arrive.
        myView.setLayoutManager(new LinearLayoutManager(this));


        searchView.findViewById(R.id.iv_close_search).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SDKAnalyticsCommon.sendCustomEvent("SearchNewPlayerClosed", "InviteFriends", "Closed", "Closed");
                        if (etSearch != null) {
                            hideKeyBoard(etSearch);
                        }
                        hidePlayerSearchView();
                    }
                }
        );
        searchView.findViewById(R.id.tv_search_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (etSearch != null) {
                            hideKeyBoard(etSearch);
                            // The key is lowercased before searching, so typed capitals still
                            // match lowercase search keys.
                            String searchKey = etSearch.getText().toString().toLowerCase();
                            // Keys shorter than 3 characters show an error toast and no query
                            // runs. Example: "Ab" fails, while "AbC" searches for abc.
                            if (SDKUiUtils.isEmpty(searchKey) || searchKey.length() < 3) {
                                Toast.makeText(FriendsActivity.this, R.string.sdk_search_error, Toast.LENGTH_LONG).show();
                            } else {
                                SDKAnalyticsCommon.sendCustomEvent("SearchPlayerIDClicked", "InviteFriends", "SearchPlayerIDClicked", "SearchPlayerIDClicked");
                                searchPlayers(searchKey);
                            }
                        }
                    }
                }
        );
        ((EditText) searchView.findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text can change after the overlay is removed, so the null check avoids touching
                // a detached view.
                if (searchView == null) {
                    return;
                }
                // Only the button background changes: under 3 characters it looks disabled, but it
                // stays clickable and the click handler repeats the length check.
                if (s == null || s.length() < 3) {
                    ((TextView) searchView.findViewById(R.id.tv_search_action)).setBackground(getResources().getDrawable(theme.getDisabledButtonBG()));
                } else {
                    ((TextView) searchView.findViewById(R.id.tv_search_action)).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Lets the player pick who starts before inviting. When the client disables the popup,
     * firstTurn is reset to random (-1) and the invite starts at once.
     */
    private void showSelectFirstTurnPopup(PlayerInfo opponent, PlayerInfo player) {
        if (!SelriVioSDK.getInstance().getClient().canShowFirstTurnPopup()) {
            firstTurn = -1;
            onOpponentSelect(opponent, player);
            return;
        }
        SDKAnalyticsCommon.sendCustomEvent("SVSelectTurnView", "SVSelectTurnView", "SVSelectTurnView", "SVSelectTurnView");
        final View turnSelectPopupView = getLayoutInflater().inflate(R.layout.select_first_turn_popup, rootView, false);
        turnSelectPopupView.findViewById(R.id.clSelectTurnPopup).setBackground(getResources().getDrawable(theme.getPopupBG()));
        turnSelectPopupView.findViewById(R.id.bgSelectTurnPopup).setBackground(getResources().getDrawable(theme.getPopupFG()));
        ((TextView) turnSelectPopupView.findViewById(R.id.tvSelectTurn)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        ((TextView) turnSelectPopupView.findViewById(R.id.tvSelectTurn)).setTypeface(theme.getFontTypeface());
        ((TextView) turnSelectPopupView.findViewById(R.id.tvYou)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        ((TextView) turnSelectPopupView.findViewById(R.id.tvYou)).setTypeface(theme.getFontTypeface());
        ((TextView) turnSelectPopupView.findViewById(R.id.tvRandom)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        ((TextView) turnSelectPopupView.findViewById(R.id.tvRandom)).setTypeface(theme.getFontTypeface());
        ((TextView) turnSelectPopupView.findViewById(R.id.tvOpponent)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        ((TextView) turnSelectPopupView.findViewById(R.id.tvOpponent)).setTypeface(theme.getFontTypeface());
        ((TextView) turnSelectPopupView.findViewById(R.id.tvOpponent)).setText(opponent.getPlayerName());
        // A Facebook image URL is loaded with Glide and a placeholder; otherwise the generic
        // player image loader is used.
        if (SDKUiUtils.isNotEmpty(opponent.getFbImgUrl())) {
            Glide.with(this).load(opponent.getFbImgUrl()).placeholder(R.drawable.user).into((ImageView) turnSelectPopupView.findViewById(R.id.ivOpponent));
        } else {
            ImageView opponentImageView = (ImageView) turnSelectPopupView.findViewById(R.id.ivOpponent);
            SDKUiUtils.loadPlayerImage(opponentImageView, this, opponent, theme.getIconBGColor());
        }
        ImageView myImageView = (ImageView) turnSelectPopupView.findViewById(R.id.ivYou);
        SDKUiUtils.loadPlayerImage(myImageView, this, player, theme.getIconBGColor());
        ((ImageView) turnSelectPopupView.findViewById(R.id.iv_remove)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));
        turnSelectPopupView.findViewById(R.id.tvSelectTurnCta).setBackground(getResources().getDrawable(theme.getPopupBtnBG()));
        ((TextView) turnSelectPopupView.findViewById(R.id.tvSelectTurnCta)).setTextColor(getResources().getColor(theme.getPopupBtnTextColor()));
        ((TextView) turnSelectPopupView.findViewById(R.id.tvSelectTurnCta)).setTypeface(theme.getFontTypeface());
        // Random starts out marked; the you and opponent marks keep the layout's initial state.
        turnSelectPopupView.findViewById(R.id.randomSelected).setVisibility(View.VISIBLE);
        turnSelectPopupView.findViewById(R.id.ivRandomSelected).setVisibility(View.VISIBLE);
        // The next button closes the popup and invites with whatever firstTurn holds; the
        // analytics label records it, for example FirstTurn_2 after picking the opponent.
        turnSelectPopupView.findViewById(R.id.tvSelectTurnCta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAnalyticsCommon.sendCustomEvent("SelectFirstTurnNextClicked", "SelectFirstTurnNextClicked", "FirstTurn_" + firstTurn, "FirstTurn_" + firstTurn);
                turnSelectPopupView.setVisibility(View.GONE);
                rootView.removeView(turnSelectPopupView);
                onOpponentSelect(opponent, player);
            }
        });
        // Each choice shows only its own marks and sets firstTurn: you 1, random -1, opponent 2.
        turnSelectPopupView.findViewById(R.id.clYou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSelectPopupView.findViewById(R.id.youSelected).setVisibility(View.VISIBLE);
                turnSelectPopupView.findViewById(R.id.ivYouSelected).setVisibility(View.VISIBLE);
                turnSelectPopupView.findViewById(R.id.randomSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.ivRandomSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.opponentSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.ivOpponentSelected).setVisibility(View.INVISIBLE);
                firstTurn = 1;
            }
        });
        turnSelectPopupView.findViewById(R.id.clRandom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSelectPopupView.findViewById(R.id.youSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.ivYouSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.randomSelected).setVisibility(View.VISIBLE);
                turnSelectPopupView.findViewById(R.id.ivRandomSelected).setVisibility(View.VISIBLE);
                turnSelectPopupView.findViewById(R.id.opponentSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.ivOpponentSelected).setVisibility(View.INVISIBLE);
                firstTurn = -1;
            }
        });
        turnSelectPopupView.findViewById(R.id.clOpponent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSelectPopupView.findViewById(R.id.youSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.ivYouSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.randomSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.ivRandomSelected).setVisibility(View.INVISIBLE);
                turnSelectPopupView.findViewById(R.id.opponentSelected).setVisibility(View.VISIBLE);
                turnSelectPopupView.findViewById(R.id.ivOpponentSelected).setVisibility(View.VISIBLE);
                firstTurn = 2;
            }
        });

        // Dismiss animates the popup out, then removes it and resets firstTurn to -1; no invite is
        // sent and the list below stays.
        turnSelectPopupView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupViewUtils.hidePopupViewWithAnimation((ViewGroup) turnSelectPopupView, turnSelectPopupView.findViewById(R.id.clSelectTurnPopupRoot), new CommonCallback() {
                    @Override
                    public void call() {
                        turnSelectPopupView.setVisibility(View.GONE);
                        rootView.removeView(turnSelectPopupView);
                        firstTurn = -1;
                    }
                });
            }
        });

        // Added last so the popup sits above the list, then animated in.
        rootView.addView(turnSelectPopupView);
        PopupViewUtils.showPopupViewWithAnimation(rootView, turnSelectPopupView, turnSelectPopupView.findViewById(R.id.clSelectTurnPopupRoot));
    }

    /**
     * Inflates and themes the two-player waiting room, adds it on top of rootView and returns it
     * so callers can fill in the players and share handlers. Its close button leaves any room and
     * finishes with result 102 before logging.
     */
    private View showWaitingRoomView() {
        rootView = rootView();
        final View waitingRoomView = getLayoutInflater().inflate(R.layout.invite_waiting_room, rootView, false);
        waitingRoomView.findViewById(R.id.clWaitingRoom).setBackground(getResources().getDrawable(theme.getScreenBG()));
        waitingRoomView.findViewById(R.id.cl_top).setBackground(getResources().getDrawable(theme.getToolbarBGSmall()));
        ((ImageView) waitingRoomView.findViewById(R.id.iv_close)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_connecting)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_connecting)).setTextColor(getResources().getColor(theme.getToolbarTitlePrimaryColor()));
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
        ((TextView) waitingRoomView.findViewById(R.id.tv_status_two)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_status_two)).setTextColor(getResources().getColor(theme.getWaitingRoomPrimaryCardSecondaryTextColor()));

        waitingRoomView.findViewById(R.id.cl_share).setBackground(getResources().getDrawable(theme.getWaitingRoomShareCardBG()));
        ((TextView) waitingRoomView.findViewById(R.id.tv_share_room)).setTypeface(theme.getFontTypeface());
        ((TextView) waitingRoomView.findViewById(R.id.tv_share_room)).setTextColor(getResources().getColor(theme.getWaitingRoomShareCardTextColor()));
        waitingRoomView.findViewById(R.id.vs_bg).setBackground(getResources().getDrawable(theme.getWaitingRoomCircleVSBG()));
        ((ImageView) waitingRoomView.findViewById(R.id.iv_whatsapp)).setImageDrawable(getResources().getDrawable(theme.getWaitingRoomWhatsAppShare()));
        ((ImageView) waitingRoomView.findViewById(R.id.iv_share)).setImageDrawable(getResources().getDrawable(theme.getWaitingRoomOtherShare()));
        adManager.loadBannerAd((LinearLayout) waitingRoomView.findViewById(R.id.adView));

        if (SelriVioSDK.getInstance().getClient().showGameVariant()) {
            waitingRoomView.findViewById(R.id.tv_game_variant).setVisibility(View.VISIBLE);
            ((TextView) waitingRoomView.findViewById(R.id.tv_game_variant)).setText(SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(gameVariant));
            waitingRoomView.findViewById(R.id.iv_game_variant).setVisibility(View.VISIBLE);
            ((ImageView) waitingRoomView.findViewById(R.id.iv_game_variant)).setImageDrawable(getResources().getDrawable(SelriVioSDK.getInstance().getClientCallback().gameVariantImage(gameVariant)));
        }
        waitingRoomView.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        leaveRoom(true);
                        SDKAnalyticsCommon.sendCustomEvent("RoomClosed", "InviteFriends", "RoomClosed", "RoomClosed");
                    }
                }
        );
        rootView.addView(waitingRoomView);
        return waitingRoomView;
    }

    private void updatePlayerSearchList(List<PlayerInfo> searchList) {
        // The adapter is created once and attached to the search result list. Later searches
        // swap its list, refresh it and attach it to the current overlay's result list.
        if (playerSearchAdapter == null) {
            playerSearchAdapter = new PlayerSearchAdapter(this, searchList, theme, new PlayerSearchActionCallback() {
                // Picking a search result adds the player as a friend, then invites them directly,
                // skipping the first-turn popup.
                @Override
                public void play(PlayerInfo playerInfo) {
                    addToFriends(playerInfo);
                    SDKAnalyticsCommon.sendCustomEvent("InviteNewFriend", "InviteFriends", "Send", "Send");
                    onOpponentSelect(playerInfo, mPlayerInfo);
                }

                // Left empty because this screen has nothing to do when the adapter reports
                // loading.
                @Override
                public void loaded() {

                }
            });
            // Both callers reach this only while searchView is non-null, so the result list can be
            // looked up here.
            RecyclerView rv_search_result = (RecyclerView) searchView.findViewById(R.id.rv_search_result);
            rv_search_result.setAdapter(playerSearchAdapter);
        } else {
            playerSearchAdapter.setSearchList(searchList);
            playerSearchAdapter.notifyDataSetChanged();
            ((RecyclerView) searchView.findViewById(R.id.rv_search_result)).setAdapter(playerSearchAdapter);
        }
    }

    /**
     * Adds the player to the local friend cache at once. It then writes a Friend record under this
     * user's friend list, stamped with server time; if the time fetch fails, no record is written.
     * currentFragment reloads right away, before the remote write completes.
     */
    @Override
    public void addToFriends(final PlayerInfo playerInfo) {
        PlayWithFriendsCache.getInstance().addGameFriend(playerInfo);

        SDKRemoteDatabaseHelper.getServerTime(new ServerTimeCallback() {
            @Override
            public void onSuccess(long timeStamp) {
                SDKRemoteDatabaseHelper.friendsListRecord(user.getUid()).document(playerInfo.getUid())
                        .set(new Friend(playerInfo.getUid(), timeStamp));
            }

            @Override
            public void onFailed() {

            }
        });

        currentFragment.loadData();
    }

    /**
     * Callback from PlayerSearchAdapter rows: play is called when a found player is picked, and
     * loaded is a notification this activity ignores.
     */
    public interface PlayerSearchActionCallback {
        void play(PlayerInfo playerInfo);

        void loaded();
    }

}
