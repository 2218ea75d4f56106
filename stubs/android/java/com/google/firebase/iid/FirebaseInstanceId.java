/*
 * Stand-in for Firebase's instance id (firebase-iid), whose push token comes from Google's servers
 * and can't be had here. It replaces the served class of the same name in this build and keeps only
 * the members the app calls: getToken hands back one random token for this installation.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = "push-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
