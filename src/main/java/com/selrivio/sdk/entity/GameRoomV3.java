/*
 * Same flat room data as the first game room record, exposed through short accessor names such as
 * getCm and getOpi, so any bean-style mapper derives its keys from those short names. Unlike the
 * other room records it never writes a server-timestamp placeholder: creation time is an ordinary
 * Long that the caller must set.
 */
package com.selrivio.sdk.entity;

/**
 * Entity class for game room
 */
public class GameRoomV3 {

    private PlayerInfo ownerPlayerInfo;
    private PlayerInfo joinerPlayerInfo;
    private String moveBody;
    private String senderId;
    private String quitterId;
    private boolean acknowledged;
    private boolean isActive;
    private Long creationTime;
    private String chatSenderId;
    private String chatMessage;

    /**
     * Starts active; every other field is null or false until set.
     */
    public GameRoomV3(PlayerInfo ownerPlayerInfo, PlayerInfo joinerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
        this.joinerPlayerInfo = joinerPlayerInfo;
        this.isActive = true;
    }

    public String getCm() {
        return chatMessage;
    }

    public String getCsi() {
        return chatSenderId;
    }

    /**
     * An unset creation time reads as 0 instead of null, e.g. a room built with the two-player
     * constructor reports 0 until setCt is called.
     */
    public Long getCt() {
        return creationTime == null ? 0L : creationTime;
    }

    public PlayerInfo getJpi() {
        return joinerPlayerInfo;
    }

    public String getMb() {
        return moveBody;
    }

    public PlayerInfo getOpi() {
        return ownerPlayerInfo;
    }

    public String getQui() {
        return quitterId;
    }

    public String getSi() {
        return senderId;
    }

    public boolean isAck() {
        return acknowledged;
    }

    public boolean isAct() {
        return isActive;
    }

    public void setAck(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setAct(boolean active, String quitterId) {
        this.isActive = active;
        this.quitterId = quitterId;
    }

    /**
     * Writes sender and text together so they stay consistent; the single-argument setCm changes
     * only the text.
     */
    public void setCm(String chatSenderId, String chatMessage) {
        this.chatSenderId = chatSenderId;
        this.chatMessage = chatMessage;
    }

    public void setCsi(String chatSenderId) {
        this.chatSenderId = chatSenderId;
    }

    public void setCt(Long creationTime) {
        this.creationTime = creationTime;
    }

    public void setJpi(PlayerInfo joinerPlayerInfo) {
        this.joinerPlayerInfo = joinerPlayerInfo;
    }

    /**
     * Storing a new move resets the acknowledgement to false, so isAck only reports on the current
     * move.
     */
    public void setMb(String senderId, String moveBody) {
        this.senderId = senderId;
        this.moveBody = moveBody;
        this.acknowledged = false;
    }

    public void setOpi(PlayerInfo ownerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
    }

    public void setQui(String quitterId) {
        this.quitterId = quitterId;
    }

    public void setSi(String senderId) {
        this.senderId = senderId;
    }

    public void setAct(boolean active) {
        this.isActive = active;
    }

    public void setCm(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setMb(String moveBody) {
        this.moveBody = moveBody;
    }

    public GameRoomV3() {

    }
}
