/*
 * Flat record of one two-player game room kept in the Firebase Realtime Database: the owner and
 * joiner, the latest move with its sender and an acknowledgement flag, the latest chat line with
 * its sender, and whether the room is still active and who quit. The paired setters change related
 * fields together, while the single-argument setters and the no-argument constructor let a
 * bean-style mapper rebuild the object field by field.
 */
package com.selrivio.sdk.entity;

import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

/**
 * Entity class for game room
 */
public class GameRoom {

    private PlayerInfo ownerPlayerInfo;
    private PlayerInfo joinerPlayerInfo;
    private String moveBody;
    private String senderId;
    private String quitterId;
    private boolean isAcknowledged;
    private boolean isActive;
    private Long creationTime;
    private String chatSenderId;
    private String chatMessage;

    /**
     * A new room always starts active; move, chat and quitter fields stay null and the
     * acknowledgement stays false until set.
     */
    public GameRoom(PlayerInfo ownerPlayerInfo, PlayerInfo joinerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
        this.joinerPlayerInfo = joinerPlayerInfo;
        this.isActive = true;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public String getChatSenderId() {
        return chatSenderId;
    }

    /**
     * Excluded from serialization so only the server timestamp below is written; it returns
     * whatever value setCreationTime stored when the room was read back, or null before that.
     */
    @Exclude
    public Long getCreationDateLong() {
        return creationTime;
    }

    /**
     * Returns the ServerValue.TIMESTAMP placeholder rather than the field, so every write asks the
     * server to fill in its own current time.
     */
    public Map<String, String> getCreationTime() {
        return ServerValue.TIMESTAMP;
    }

    public PlayerInfo getJoinerPlayerInfo() {
        return joinerPlayerInfo;
    }

    public String getMoveBody() {
        return moveBody;
    }

    public PlayerInfo getOwnerPlayerInfo() {
        return ownerPlayerInfo;
    }

    public String getQuitterId() {
        return quitterId;
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setAcknowledged(boolean acknowledged) {
        isAcknowledged = acknowledged;
    }

    /**
     * Updates both values in one call so the active flag and the quitter id change together.
     */
    public void setActive(boolean active, String quitterId) {
        this.isActive = active;
        this.quitterId = quitterId;
    }

    public void setChatMessage(String chatSenderId, String chatMessage) {
        this.chatSenderId = chatSenderId;
        this.chatMessage = chatMessage;
    }

    public void setChatSenderId(String chatSenderId) {
        this.chatSenderId = chatSenderId;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public void setJoinerPlayerInfo(PlayerInfo joinerPlayerInfo) {
        this.joinerPlayerInfo = joinerPlayerInfo;
    }

    /**
     * Recording a new move clears the acknowledgement, so the flag only refers to the move
     * currently stored.
     */
    public void setMoveBody(String senderId, String moveBody) {
        this.senderId = senderId;
        this.moveBody = moveBody;
        this.isAcknowledged = false;
    }

    public void setOwnerPlayerInfo(PlayerInfo ownerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
    }

    public void setQuitterId(String quitterId) {
        this.quitterId = quitterId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setMoveBody(String moveBody) {
        this.moveBody = moveBody;
    }

    public GameRoom() {

    }
}
