package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here. The app signs
 * in against its users collection (LoginActivity); this only hands out the one instance.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    /**
     * Needs no initialized FirebaseApp here, unlike the real getInstance, which throws without
     * one.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
