/*
 * Stand-in for Firebase's FirebaseInstanceId (no registry here serves Firebase): this install's
 * token, made once, locally and at random, where Firebase would fetch one from its servers.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (null == instance) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike Firebase's.
     */
    public String getToken() {
        return token;
    }
}
