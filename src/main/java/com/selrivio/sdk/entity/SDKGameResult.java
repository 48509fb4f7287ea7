/*
 * Game outcomes with a stable numeric id and display text, plus a lookup from id to outcome built
 * once when the enum loads.
 */
package com.selrivio.sdk.entity;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

public enum SDKGameResult {
    WIN(1, "Win"),
    LOSE(2, "Lose"),
    DRAW(3, "Draw");

    private int id;
    private String description;

    SDKGameResult(int id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Filled by the static block below after all constants exist.
     */
    private static final Map<Integer, SDKGameResult> results = new HashMap<>();

    static {
        // A repeated id throws, so the class fails to initialise.
        for (SDKGameResult f : SDKGameResult.values()) {
            if (results.get(f.id) != null) {
                throw new IllegalStateException(StringUtils.concat(f.id, "Duplicate id: "));
            }
            results.put(f.id, f);
        }
    }

    /**
     * Overloads the generated name-based valueOf; an id with no outcome, such as 0 or 4, returns
     * null.
     */
    public static SDKGameResult valueOf(int id) {
        return results.get(id);
    }

    public String description() {
        return description;
    }

    public int id() {
        return id;
    }
}
