/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt). A test or a run hands it the
 * account that is signed in on the device with signInAs(); the login and the graph requests then
 * answer from that account.
 */
package com.facebook;

import android.content.Context;

import org.json.JSONArray;

public class FacebookSdk {

    static String accountId;
    static String accountName;
    static JSONArray accountFriends;

    /**
     * Sets nothing up, unlike the SDK's.
     */
    public static void sdkInitialize(Context context) {
    }

    /** The account on the device, with its friends as [{id, name}]; a null id means none. */
    public static void signInAs(String id, String name, JSONArray friends) {
        accountId = id;
        accountName = name;
        accountFriends = friends;
    }

    public static String signedInId() {
        return accountId;
    }
}
