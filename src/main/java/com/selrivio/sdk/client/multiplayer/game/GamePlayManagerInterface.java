/*
 * Contract for a running multiplayer match, as the game screen sees it. It covers the lifecycle
 * hooks onStart, onStop and onDestroy, and the local and opponent player profiles. It also covers
 * the move timers, sending moves and chat, leaving or starting the game, and opening or closing
 * the opponent and chat overlays inside a caller-supplied parent ViewGroup. Further flags tell
 * callers whether payloads are GZIP-compressed and whether duplicate moves must be filtered.
 */
package com.selrivio.sdk.client.multiplayer.game;

import android.view.View;
import android.view.ViewGroup;

import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.callback.GameChatHistoryListener;
import com.selrivio.sdk.entity.EmojiChatDirection;
import com.selrivio.sdk.entity.GameChatEntry;
import com.selrivio.sdk.entity.PlayerProfile;

import java.util.Collections;
import java.util.List;

public interface GamePlayManagerInterface {

    String getDraftedMessage();

    void setDraftedMessage(String message);

    boolean isTossWon();

    void setGameFinished(boolean gameFinished);

    void onStop();

    void onDestroy();

    void onStart();

    PlayerProfile myInfo();

    PlayerProfile opponentInfo();

    long opponentMoveWaitingTime();

    long ownMoveWaitingTime();

    boolean isOwner();

    long matchStartTime();

    void sendMove(String move);

    void sendChatMessage(String message);

    void leaveGame();

    void startGame();

    /**
     * The listener methods do nothing by default, so implementations without chat history need not
     * track listeners.
     */
    default void addChatHistoryListener(GameChatHistoryListener listener) {
    }

    default void removeChatHistoryListener(GameChatHistoryListener listener) {
    }

    /**
     * Defaults to an immutable empty list, so callers can iterate without a null check.
     */
    default List<GameChatEntry> getChatHistory() {
        return Collections.emptyList();
    }

    View openOpponentInfoPopup(ViewGroup parentView);

    void closeOpponentInfo(ViewGroup parentView, boolean animate, CommonCallback callback);

    View openChat(ViewGroup parentView, int centerX, int centerY, int frameHeight, View referenceView, EmojiChatDirection direction, int margin);

    void closeChat(ViewGroup parentView, boolean animate, CommonCallback callback);

    boolean isGZIPEnabled();

    boolean duplicateMoveCheckRequired();
}
