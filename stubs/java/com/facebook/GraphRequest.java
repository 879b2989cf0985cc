/*
 * Stand-in for the Facebook SDK's graph requests (a sign-in service, not rebuilt): the me and
 * friends requests answer from the account handed to FacebookSdk.signInAs, on the main thread.
 */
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

    private final GraphJSONObjectCallback meCallback;
    private final GraphJSONArrayCallback friendsCallback;

    private GraphRequest(GraphJSONObjectCallback me, GraphJSONArrayCallback friends) {
        meCallback = me;
        friendsCallback = friends;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(null, callback);
    }

    /**
     * Parameters are ignored here, so a me request answers only id and name. The real SDK sends
     * them, for example the fields to fetch.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (meCallback != null) {
                    try {
                        meCallback.onCompleted(new JSONObject().put("id", FacebookSdk.accountId)
                                .put("name", FacebookSdk.accountName), new GraphResponse());
                    } catch (JSONException e) {
                        throw new FacebookException(e.getMessage());
                    }
                } else {
                    JSONArray friends = FacebookSdk.accountFriends;
                    friendsCallback.onCompleted(friends == null ? new JSONArray() : friends, new GraphResponse());
                }
            }
        });
    }
}
