// Stand-in for Facebook Graph: /me and /me/friends are answered from the profile and friends a
// test set through GraphRequest.Testing, cut down to the requested "fields". With no token, no
// data set, or a token of another user, the request fails (null JSON, error response).
// Callbacks run on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static JSONObject profile;
    private static JSONArray friends;

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback,
                         GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and never touches the network; the real call sends the HTTP request in the
     * background and returns the task running it.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::execute);
    }

    private void execute() {
        String error = null;
        JSONObject me = null;
        JSONArray list = null;
        synchronized (GraphRequest.class) {
            if (accessToken == null) {
                error = "An active access token must be used to query information about the current user.";
            } else if (profile == null || !accessToken.getUserId().equals(profile.optString("id"))) {
                error = "No Graph data for this user.";
            } else if (objectCallback != null) {
                me = select(profile);
            } else if (friends == null) {
                error = "No friends data for this user.";
            } else {
                list = new JSONArray();
                for (int i = 0; i < friends.length(); i++) list.put(select(friends.optJSONObject(i)));
            }
        }
        GraphResponse response = new GraphResponse(me, list, error);
        if (objectCallback != null) {
            objectCallback.onCompleted(me, response);
        } else {
            arrayCallback.onCompleted(list, response);
        }
    }

    /** The requested fields of the object (all of them when none are named). */
    private JSONObject select(JSONObject source) {
        // Only the named fields come back; the real Graph API also returns the object's id even
        // when the fields do not name it.
        String fields = parameters.getString("fields");
        if (source == null || fields == null || fields.trim().isEmpty()) return source;
        JSONObject out = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim();
            if (source.has(name)) {
                try {
                    out.put(name, source.get(name));
                } catch (JSONException ignored) {
                    // has(name) was true, so get(name) cannot fail
                }
            }
        }
        return out;
    }

    /** Test hooks: the only source of Graph data. */
    public static final class Testing {
        private Testing() {
        }

        /** The /me object (must carry the "id" of the token's user), or null. */
        public static void setProfile(JSONObject me) {
            synchronized (GraphRequest.class) {
                profile = me;
            }
        }

        /** The /me/friends array (objects with id, name, picture...), or null. */
        public static void setFriends(JSONArray myFriends) {
            synchronized (GraphRequest.class) {
                friends = myFriends;
            }
        }

        public static void reset() {
            setProfile(null);
            setFriends(null);
        }
    }
}
