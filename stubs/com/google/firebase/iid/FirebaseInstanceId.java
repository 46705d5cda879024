/*
 * Stand-in for Firebase's FirebaseInstanceId, with only the members this app calls. The served
 * library needs Google Play services and Firebase's servers, neither of which runs here. The token
 * is a random UUID, made once and then returned on every call.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; Firebase's getToken can return null.
     */
    public String getToken() {
        return token;
    }
}
