/*
 * Game room record for the Firebase Realtime Database that holds the latest move and latest chat
 * as nested MoveData and ChatData objects instead of flat fields, alongside the two players, an
 * active flag and the quitter id. Creation time follows the same pattern as the flat room record:
 * a server-timestamp placeholder on write and a plain Long on read.
 */
package com.selrivio.sdk.entity;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

/**
 * Entity class for game room v2
 */
public class GameRoomV2 {

    private PlayerInfo ownerPlayerInfo;
    private PlayerInfo joinerPlayerInfo;
    private boolean isActive;
    private Long creationTime;
    private String quitterId;
    private MoveData currentMove;
    private ChatData currentChat;

    /**
     * Rooms are created active with no move, chat or quitter yet.
     */
    public GameRoomV2(PlayerInfo ownerPlayerInfo, PlayerInfo joinerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
        this.joinerPlayerInfo = joinerPlayerInfo;
        this.isActive = true;
    }

    /**
     * Hidden from serialization; holds the time the server wrote, as delivered back through
     * setCreationTime, and is null until then.
     */
    @Exclude
    public Long getCreationDateLong() {
        return creationTime;
    }

    /**
     * Always yields ServerValue.TIMESTAMP so each save stamps the server's clock, not a local
     * value.
     */
    public Map<String, String> getCreationTime() {
        return ServerValue.TIMESTAMP;
    }

    public ChatData getCurrentChat() {
        return currentChat;
    }

    public MoveData getCurrentMove() {
        return currentMove;
    }

    public PlayerInfo getJoinerPlayerInfo() {
        return joinerPlayerInfo;
    }

    public PlayerInfo getOwnerPlayerInfo() {
        return ownerPlayerInfo;
    }

    public String getQuitterId() {
        return quitterId;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Sets the active flag and the quitter id together in one call.
     */
    public void setActive(boolean active, String quitterId) {
        this.isActive = active;
        this.quitterId = quitterId;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public void setCurrentChat(ChatData currentChat) {
        this.currentChat = currentChat;
    }

    public void setCurrentMove(MoveData currentMove) {
        this.currentMove = currentMove;
    }

    public void setJoinerPlayerInfo(PlayerInfo joinerPlayerInfo) {
        this.joinerPlayerInfo = joinerPlayerInfo;
    }

    public void setOwnerPlayerInfo(PlayerInfo ownerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
    }

    public void setQuitterId(String quitterId) {
        this.quitterId = quitterId;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public GameRoomV2() {

    }
}
