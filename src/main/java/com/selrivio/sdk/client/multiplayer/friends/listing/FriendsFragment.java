/*
 * Base fragment for friends lists that binds the hosting activity as its CallbackHandler and
 * leaves loadData for subclasses to refresh their content. The handler is picked up on attach,
 * checked again on create, where a host that does not implement the interface fails at once, and
 * cleared on detach.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selrivio.sdk.entity.FBFriend;
import com.selrivio.sdk.entity.PlayerInfo;
import com.facebook.CallbackManager;

public abstract class FriendsFragment extends Fragment {
    public CallbackHandler callbackHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the interface is ignored here, because the check in
        // onCreate rejects it.
        if (context instanceof CallbackHandler) {
            callbackHandler = (CallbackHandler) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throwing here, before any subclass view exists, lets subclasses use callbackHandler
        // while attached without their own type check.
        if (this.getActivity() instanceof CallbackHandler) {
            this.callbackHandler = (CallbackHandler) getActivity();
        } else {
            throw new ClassCastException("Hosting activity must implement CallBackHandler");
        }
    }

    /**
     * Title: CallBack Handler:
     * Description: To handle click callbacks  on player selection, play button etc., declare this interface
     * in hosting activity and inherit from it.
     */
    public interface CallbackHandler {
        void onPlayerSelected(PlayerInfo playerInfo, Boolean playerJoinedRoom);

        void leaveRoom(boolean finishActivity);

        void onSignItClick();

        void onSearchClick();

        void shareRoomOnOtherChannels(String text);

        void onFBSignInSuccess();

        void addToFriends(PlayerInfo playerInfo);

        void onFbFriendSelect(FBFriend fbFriend);

        CallbackManager mFBCallbackManager();

        void initFBCallbackHandler();

        int gameVariant();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference, so code that runs after detach cannot rely on callbackHandler.
        callbackHandler = null;
    }

    /**
     * Subclasses rebuild their list content here; the Facebook subclass restarts its whole sign-in
     * and fetch flow.
     */
    public abstract void loadData();
}
