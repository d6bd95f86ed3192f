// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase is not on Maven Central). It
// makes the push token locally instead of asking Firebase for one.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Holds the push token of this install. The token is a random UUID made on first use and kept for
 * the life of the process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // Never null here; Firebase's getToken() can return null while fetching the token.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
