// Stand-in for Facebook Graph: the response of a Graph request (its JSON, or an error).
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No getters here, unlike the real response's getJSONObject, getJSONArray and getError.
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final JSONArray jsonArray;
    private final String error;

    GraphResponse(JSONObject jsonObject, JSONArray jsonArray, String error) {
        this.jsonObject = jsonObject;
        this.jsonArray = jsonArray;
        this.error = error;
    }

    @Override
    public String toString() {
        return error != null ? "GraphResponse(error: " + error + ")"
                : "GraphResponse(" + (jsonObject != null ? jsonObject : jsonArray) + ")";
    }
}
