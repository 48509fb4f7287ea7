/*
 * Ways a game can end, each with a numeric id and display text, with a static id lookup and a
 * helper that picks the draw kind from a draw-offer message.
 */
package com.selrivio.sdk.entity;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

public enum SDKGameResultMethod {
    NORMAL(1, "Normal"),
    BLOCKED(2, "Blocked"),
    CONNECTION_ERROR(3, "Connection Error"),
    OPPONENT_LEFT(4, "Opponent Left"),
    PLAYER_LEFT(5, "Player Left"),
    DRAW_AGREE(6, "Draw agree"),
    DRAW_MAX_MOVES_WITHOUT_SUCCESS(7, "50 moves with no capture or pawn move"),
    DRAW_THREEFOLD_REPETITION(8, "Repeated moves"),
    CHESS_DRAW_NO_MATE(9, "Win not possible with remaining pieces"),
    /**
     * Both stalemate constants share a description, so only the id tells them apart.
     */
    CHESS_PLAYER_ONE_STALEMATE(10, "Draw by stalemate"),
    CHESS_PLAYER_TWO_STALEMATE(11, "Draw by stalemate");

    /**
     * Declared after the constants, so it exists when the static block below walks values().
     */
    private static final Map<Integer, SDKGameResultMethod> results = new HashMap<>();

    static {
        // A duplicate id throws, so the class fails to initialise.
        for (SDKGameResultMethod f : SDKGameResultMethod.values()) {
            if (results.get(f.id) != null) {
                throw new IllegalStateException(StringUtils.concat(f.id, "Duplicate id: "));
            }
            results.put(f.id, f);
        }
    }

    private int id;
    private String description;

    SDKGameResultMethod(int id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Only the two exact texts select a specific draw rule; any other message, including an empty
     * one, gives DRAW_AGREE, and a null message throws NullPointerException.
     */
    public static SDKGameResultMethod drawMethod(String message) {
        if (message.equals("Asking for without result moves Draw!?")) {
            return DRAW_MAX_MOVES_WITHOUT_SUCCESS;
        } else if (message.equals("Asking for Threefold repetition Draw!?")) {
            return DRAW_THREEFOLD_REPETITION;
        } else {
            return DRAW_AGREE;
        }
    }

    /**
     * Returns null for ids outside 1 to 11, e.g. 12.
     */
    public static SDKGameResultMethod valueOf(int id) {
        return results.get(id);
    }

    public String description() {
        return description;
    }

    public int id() {
        return id;
    }
}
