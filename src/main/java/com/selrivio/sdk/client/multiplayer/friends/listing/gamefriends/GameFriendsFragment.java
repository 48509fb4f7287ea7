/*
 * Shows the signed-in user's in-game friends list and fills it in stages from the remote database
 * through PlayWithFriendsCache. populateGameFriendsView is the one render path: it first loads the
 * friend ids ordered by last modification, then loads player records for the ids the cache hands
 * back. It renders after each step and re-enters itself from the success branches of its
 * completion listeners. The cache carries all list state between these calls, while the fragment
 * keeps only the attached activity, the theme, the user and one adapter per created view. Row taps
 * come back through FriendsListActionCallback and are passed to callbackHandler or trigger a
 * re-render.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing.gamefriends;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache;
import com.selrivio.sdk.client.multiplayer.friends.listing.FriendsFragment;
import com.selrivio.sdk.entity.Friend;
import com.selrivio.sdk.entity.LoginRewardData;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameFriendsFragment extends FriendsFragment {

    private View rootView;
    /**
     * Set in onAttach, or from getActivity() in onCreateView, and cleared in onDetach; renders and
     * row callbacks check it so that work arriving after detach does nothing to the UI.
     */
    private FragmentActivity mActivity;
    private SDKScreenTheme theme;
    /**
     * Created on the first non-empty render of a view and reset to null in onCreateView, so a
     * freshly inflated RecyclerView gets its own adapter instead of only a refresh of one attached
     * to the old view.
     */
    private GameFriendsListAdapter gameFriendsListAdapter;
    /**
     * Read from the SDK in onCreateView; its uid names the friends-list record that is queried and
     * from which removed friends are deleted.
     */
    private User user;


    /**
     * Lets adapter rows report Play and remove taps back to this fragment, which does the database
     * and navigation work for both.
     */
    public interface FriendsListActionCallback {
        void play(PlayerInfo playerInfo);

        void remove(String playerId);

    }

    public static GameFriendsFragment newInstance() {
        return new GameFriendsFragment();
    }

    /**
     * Sets view visibility from the login state and the cache, starting any remote fetch the
     * current stage needs. sync true means more player records may still be loaded, which shows a
     * loader and makes the adapter add a progress row; false renders only what the cache already
     * holds and starts no player fetch.
     */
    private void populateGameFriendsView(boolean sync) {
        // Async listeners call back into this method, so a detached fragment stops here rather
        // than touching views.
        if (mActivity == null) {
            return;
        }

        ((ProgressBar) rootView.findViewById(R.id.pb_game_friends_loading))
                .getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(this.theme.getListContainerNoteTextColor()),
                        PorterDuff.Mode.SRC_IN);

        rootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SDKAnalyticsCommon.sendCustomEvent("SearchClicked", "InviteFriends", "SearchClicked", "SearchClicked");
                callbackHandler.onSearchClick();
            }
        });

        // Hide the sign-in prompt views first so each render starts from the same state; only the
        // guest branch below shows them again.
        rootView.findViewById(R.id.tvGoogleLogin).setVisibility(View.GONE);
        rootView.findViewById(R.id.diamondHint).setVisibility(View.GONE);
        rootView.findViewById(R.id.changeDeviceHint).setVisibility(View.GONE);
        rootView.findViewById(R.id.loginHint).setVisibility(View.GONE);
        rootView.findViewById(R.id.ivUndoPoints).setVisibility(View.GONE);
        rootView.findViewById(R.id.ivChangeDevice).setVisibility(View.GONE);

        // A deprecated guest gets the sign-in prompt instead of a friends list, and no fetch is
        // started.
        if (GameServiceUtils.isDeprecatedGuestLoggedIn()) {
            rootView.findViewById(R.id.tvGoogleLogin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.diamondHint).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.changeDeviceHint).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.loginHint).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ivUndoPoints).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ivChangeDevice).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.tvGoogleLogin).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    callbackHandler.onSignItClick();
                }
            });
            rootView.findViewById(R.id.tv_search).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.pb_game_friends_loading).setVisibility(View.GONE);
            rootView.findViewById(R.id.rv_game_friends).setVisibility(View.INVISIBLE);
        } else if (PlayWithFriendsCache.getInstance().gameFriendIdsFetched()) {
            if (PlayWithFriendsCache.getInstance().gameFriendsExists()) {
                if (sync) {
                    // The cache picks the ids that still need player records, given 10; an empty
                    // result means nothing is left to load.
                    final List<String> ids = PlayWithFriendsCache.getInstance().gameFriendsToFetch(10);
                    if (ids.size() > 0) {
                        // whereIn matches player documents whose uid is in the batch. The render
                        // below goes on at once with what the cache already holds, and this
                        // listener renders again when the batch lands.
                        SDKRemoteDatabaseHelper.playersTable().whereIn("uid", ids).get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            QuerySnapshot tasks = task.getResult();
                                            // Each non-empty batch is stored and followed by
                                            // another render with sync true, which asks the cache
                                            // for the next batch; this repeats until the cache
                                            // returns no ids or a query finds no documents. An
                                            // unsuccessful query leaves the view as it is.
                                            if (tasks != null && !tasks.isEmpty()) {
                                                List<PlayerInfo> fetchedPlayers = new ArrayList<>();
                                                DocumentSnapshot playerObj;
                                                User aPlayer;
                                                for (Object playerDocument : tasks.getDocuments()) {
                                                    playerObj = (DocumentSnapshot) playerDocument;
                                                    // Documents that do not map to User are skipped, so
                                                    // a batch may add fewer players than ids requested.
                                                    if ((aPlayer = playerObj.toObject(User.class)) != null) {
                                                        fetchedPlayers.add(aPlayer.buildPlayer());
                                                    }
                                                }
                                                PlayWithFriendsCache.getInstance().addGameFriendsFetched(fetchedPlayers);
                                                populateGameFriendsView(true);
                                            } else {
                                                // An empty list is still passed to the cache, and
                                                // rendering with sync false removes the loader and
                                                // the adapter's progress row.
                                                PlayWithFriendsCache.getInstance().addGameFriendsFetched(new ArrayList<PlayerInfo>());
                                                populateGameFriendsView(false);
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Nothing left to fetch: clearing sync keeps the adapter from adding a
                        // progress row and lets an empty list show the no-friends note instead of
                        // a loader.
                        sync = false;
                    }
                }


                // Rendered right away, even while a batch is in flight, so friends loaded earlier
                // stay visible.
                final List<PlayerInfo> players = PlayWithFriendsCache.getInstance().gameFriendList();

                if (players.size() > 0) {
                    rootView.findViewById(R.id.rv_game_friends).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.pb_game_friends_loading).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_no_game_friends).setVisibility(View.GONE);

                    // The adapter is built once per view. Later renders swap its list and sync flag and
                    // refresh it, so the RecyclerView keeps a single adapter.
                    if (gameFriendsListAdapter == null) {
                        // Both actions do nothing once the fragment is detached, since a row tap
                        // can arrive after onDetach.
                        gameFriendsListAdapter = new GameFriendsListAdapter(mActivity, players, sync, this.theme, new FriendsListActionCallback() {
                            @Override
                            public void play(PlayerInfo playerInfo) {
                                if (mActivity != null) {
                                    SDKAnalyticsCommon.sendCustomEvent("InviteExistingFriend", "InviteFriends", "Send", "Send");
                                    callbackHandler.addToFriends(playerInfo);
                                    callbackHandler.onPlayerSelected(playerInfo, false);
                                }
                            }

                            @Override
                            public void remove(String playerId) {
                                if (mActivity != null) {
                                    SDKAnalyticsCommon.sendCustomEvent("FriendRemoved", "InviteFriends", "Failed", "Failed");
                                    // The friend's record is deleted without waiting for the
                                    // result, the id is dropped from the cache, and the render
                                    // runs without sync so no further fetch starts.
                                    SDKRemoteDatabaseHelper.friendsListRecord(user.getUid()).document(playerId).delete();
                                    PlayWithFriendsCache.getInstance().removeGameFriend(playerId);
                                    populateGameFriendsView(false);
                                }
                            }
                        });

                        ((RecyclerView) rootView.findViewById(R.id.rv_game_friends)).setAdapter(gameFriendsListAdapter);

                    } else {
                        // setFriendsList does not notify by itself, so this full refresh is needed
                        // for the new list or a changed progress row to show.
                        gameFriendsListAdapter.setFriendsList(players, sync);
                        gameFriendsListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Friends exist but none are loaded yet while a batch may be in flight, so the
                    // loader shows; otherwise the no-friends note shows.
                    if (PlayWithFriendsCache.getInstance().gameFriendsExists() && sync) {
                        rootView.findViewById(R.id.rv_game_friends).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.pb_game_friends_loading).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.rv_game_friends).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.pb_game_friends_loading).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.tv_no_game_friends).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Ids were fetched but the cache reports no friends.
                rootView.findViewById(R.id.pb_game_friends_loading).setVisibility(View.GONE);
                rootView.findViewById(R.id.rv_game_friends).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tv_no_game_friends).setVisibility(View.VISIBLE);
            }
        } else {
            // First stage: show the loader and load the friend ids, newest modification first.
            rootView.findViewById(R.id.rv_game_friends).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.pb_game_friends_loading).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_no_game_friends).setVisibility(View.GONE);

            SDKRemoteDatabaseHelper.friendsListRecord(this.user.getUid())
                    .orderBy("lastModificationTime", Query.Direction.DESCENDING).get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                // A result arriving after detach is dropped without storing the
                                // ids in the cache.
                                if (mActivity != null) {
                                    SDKAnalyticsCommon.sendCustomEvent("FetchFriendListSuccess", "InviteFriends", "Success", "Success");
                                    QuerySnapshot tasks = task.getResult();
                                    // An empty result still stores an empty id list before the
                                    // view is rendered again.
                                    if (tasks == null || tasks.isEmpty()) {
                                        PlayWithFriendsCache.getInstance().setGameFriendsIds(new LinkedList<String>());
                                        populateGameFriendsView(true);
                                        return;
                                    }
                                    List<String> fetchedFriends = new LinkedList<>();
                                    DocumentSnapshot friendObj;
                                    Friend afriend;
                                    for (Object friendDocument : tasks.getDocuments()) {
                                        friendObj = (DocumentSnapshot) friendDocument;
                                        if ((afriend = friendObj.toObject(Friend.class)) != null) {
                                            fetchedFriends.add(afriend.getId());
                                        }
                                    }
                                    // Ids keep the query order, newest first; rendering with sync
                                    // true then starts the first player batch.
                                    PlayWithFriendsCache.getInstance().setGameFriendsIds(fetchedFriends);
                                    populateGameFriendsView(true);

                                }
                            } else if (mActivity != null) {
                                // A failed id load is passed to callbackHandler.leaveRoom with
                                // true rather than shown in this view.
                                SDKAnalyticsCommon.sendCustomEvent("FetchFriendListFailed", "InviteFriends", "Failed", "Failed");
                                callbackHandler.leaveRoom(true);
                            }
                        }
                    });

        }
    }


    /**
     * Re-renders without starting a player fetch; the id fetch still runs if ids were never
     * loaded, since that branch ignores sync.
     */
    public void loadData() {
        this.populateGameFriendsView(false);
    }

    /**
     * Only a FragmentActivity context is kept; any other leaves mActivity to the getActivity()
     * fallback in onCreateView.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            this.mActivity = (FragmentActivity) context;
        }

    }

    /**
     * Builds and themes the view, sets the layout manager from the client's orientation, then runs
     * the first render with sync true.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.game_friends_view, container, false);
        this.theme = new SDKScreenTheme(SelriVioSDK.getInstance().getClientCallback().sdkTheme());
        user = SelriVioSDK.getInstance().getUser();

        ((TextView) this.rootView.findViewById(R.id.tv_no_game_friends)).setTypeface(theme.getFontTypeface());
        ((TextView) this.rootView.findViewById(R.id.tv_no_game_friends))
                .setTextColor(getResources().getColor(theme.getListContainerNoteTextColor()));

        ((TextView) this.rootView.findViewById(R.id.tv_search)).setTypeface(theme.getFontTypeface());
        ((TextView) this.rootView.findViewById(R.id.tv_search))
                .setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        ((TextView) this.rootView.findViewById(R.id.tv_search))
                .setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));

        ((TextView) this.rootView.findViewById(R.id.tvGoogleLogin)).setTypeface(theme.getFontTypeface());
        ((TextView) this.rootView.findViewById(R.id.tvGoogleLogin))
                .setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        ((TextView) this.rootView.findViewById(R.id.tvGoogleLogin))
                .setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));

        ((TextView) this.rootView.findViewById(R.id.diamondHint))
                .setTextColor(getResources().getColor(this.theme.getListContainerNoteTextColor()));
        ((TextView) this.rootView.findViewById(R.id.changeDeviceHint))
                .setTextColor(getResources().getColor(this.theme.getListContainerNoteTextColor()));
        ((TextView) this.rootView.findViewById(R.id.loginHint))
                .setTextColor(getResources().getColor(this.theme.getListContainerNoteTextColor()));

        ((TextView) this.rootView.findViewById(R.id.diamondHint)).setTypeface(theme.getFontTypeface());
        ((TextView) this.rootView.findViewById(R.id.changeDeviceHint)).setTypeface(theme.getFontTypeface());
        ((TextView) this.rootView.findViewById(R.id.loginHint)).setTypeface(theme.getFontTypeface());

        final LoginRewardData loginRewardData = SelriVioSDK.getInstance().getClient().loginRewardData();
        // populateGameFriendsView, run at the end of this method, resets these two views'
        // visibility again: hidden, or visible for a deprecated guest.
        if (loginRewardData != null) {
            ((TextView) this.rootView.findViewById(R.id.diamondHint)).setText("+" + loginRewardData.getRewardCount());
            ((ImageView) this.rootView.findViewById(R.id.ivUndoPoints))
                    .setImageDrawable(getResources().getDrawable(loginRewardData.getImg()));
            this.rootView.findViewById(R.id.ivUndoPoints).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.diamondHint).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.ivUndoPoints).setVisibility(View.INVISIBLE);
            this.rootView.findViewById(R.id.diamondHint).setVisibility(View.INVISIBLE);
        }

        // Falls back to the host activity when onAttach got a context that was not a
        // FragmentActivity.
        if (this.mActivity == null) {
            this.mActivity = getActivity();
        }

        final RecyclerView friendsRecyclerView = rootView.findViewById(R.id.rv_game_friends);
        // Orientation value 0 gives one horizontal row; any other value gives a two-column grid.
        if (SelriVioSDK.getInstance().getClient().screenOrientation() == 0) {
            friendsRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, LinearLayoutManager.HORIZONTAL, false));
        } else {
            friendsRecyclerView.setLayoutManager(new GridLayoutManager(this.mActivity, 2));
        }
        friendsRecyclerView.setHasFixedSize(true);

        // A new view means a new RecyclerView, so the old adapter is dropped and the render below
        // builds and attaches a fresh one.
        gameFriendsListAdapter = null;
        populateGameFriendsView(true);
        return this.rootView;
    }

    /**
     * Clearing mActivity is what makes pending Firestore listeners and row callbacks stop at their
     * null checks.
     */
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }
}
