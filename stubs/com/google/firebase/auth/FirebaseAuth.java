/*
 * Stand-in for Firebase Authentication, which can't be had here: it keeps the user that the phone
 * sign-in stand-in (com.firebase.ui.auth) signed in, in memory.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Synchronous here; Firebase's returns a Task.
     */
    public void updateCurrentUser(FirebaseUser user) {
        currentUser = user;
    }

    public void signOut() {
        currentUser = null;
    }
}
