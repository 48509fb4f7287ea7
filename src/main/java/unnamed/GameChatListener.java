/*
 * Applies chat panel events from the game chat UI to the owning OnlineGamePlayActivity. A block
 * request flips the activity's isChatBlocked flag. When persistent_block_enabled is on, it also
 * adds or removes the opponent's uid in the saved blocked list. It then shows a toast, updates the
 * chat label and logs an analytics event.
 */
package unnamed;

import android.view.View;

import com.selrivio.bead12.R;
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity;
import com.selrivio.sdk.client.chat.GameChatUiListener;
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerInterface;
import com.selrivio.sdk.entity.PlayerProfile;
import com.selrivio.sdk.utils.GameToast;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Set;

/**
 * GameChatListener - Game chat UI event handler
 */
public final class GameChatListener implements GameChatUiListener {
    public final OnlineGamePlayActivity activity;

    public GameChatListener(OnlineGamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockRequested() {
        // The flag is flipped first, so every later step reads the new state rather than the old
        // one.
        activity.isChatBlocked = !activity.isChatBlocked;

        // Persistent block (if enabled in remote config)
        // Cached in RemoteConfigHolder, so getInstance runs only while no instance is stored yet.
        FirebaseRemoteConfig config = RemoteConfigHolder.config();
        boolean persistentBlockEnabled;
        // Falls back to the local default when no remote config instance is stored.
        if (config == null) {
            persistentBlockEnabled = ConfigDefaults.INSTANCE.getBoolean("persistent_block_enabled");
        } else {
            persistentBlockEnabled = config.getValue("persistent_block_enabled").asBoolean();
        }
        GamePlayManagerInterface gamePlayManager = activity.gamePlayManager;
        // A missing manager or opponent leaves opponentId null. That skips the saved list, but the
        // toggle, toast and analytics still run.
        PlayerProfile opponent = gamePlayManager != null ? gamePlayManager.opponentInfo() : null;
        String opponentId = opponent != null ? opponent.getUid() : null;

        if (persistentBlockEnabled && opponentId != null && !opponentId.isEmpty()) {
            Set<String> blockedIds = PreferenceStore.INSTANCE.getBlockedUids(activity);
            if (activity.isChatBlocked) {
                // add and remove return false when nothing changed, so the store is rewritten only
                // on a real change. For example, blocking a uid that is already saved writes
                // nothing.
                if (blockedIds.add(opponentId)) {
                    PreferenceStore.INSTANCE.saveBlockedUids(activity, String.join(",", blockedIds));
                }
            } else {
                if (blockedIds.remove(opponentId)) {
                    PreferenceStore.INSTANCE.saveBlockedUids(activity, String.join(",", blockedIds));
                }
            }
        }

        // Toast message
        GameToast.show(
                activity,
                activity.binding().chatIcon,
                GameToast.Type.INFO,
                activity.getString(activity.isChatBlocked
                        ? R.string.block_chat_desc
                        : R.string.unblock_chat_desc),
                null,
                false,
                48);

        // Chat view label
        if (activity.gameChatView != null) {
            // The label offers the opposite action, so while chat is blocked it reads unblock.
            String blockLabel = activity.getString(
                    activity.isChatBlocked ? R.string.unblock_chat : R.string.block_chat);
            activity.gameChatView.setBlockLabel(blockLabel);
        }

        // Analytics
        String event = activity.isChatBlocked
                ? "ChatBlocked"
                : "ChatUnBlocked";
        // The event name is passed twice, then the button name, then both joined, e.g.
        // ChatBlocked_ChatPanelButton.
        Analytics.INSTANCE.logEvent(
                event,
                event,
                "ChatPanelButton",
                event + "_ChatPanelButton");
    }

    @Override
    public void onCloseRequested() {
        activity.binding().chatPanel.setVisibility(View.GONE);
    }

    @Override
    public void onEmojiRequested(View view) {
        activity.openEmojiChat(view);
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        // Counts above nine show as 9+, so 12 shows 9+ and 7 shows 7. A count of zero hides the
        // badge.
        String countText = unreadCount > 9 ? "9+" : String.valueOf(unreadCount);
        activity.binding().unreadCount.setText(countText);
        activity.binding().unreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }
}
