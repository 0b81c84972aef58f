/*
 * Stand-in for FirebaseUI's sign-in response: there is one when SignInActivity returned a result,
 * none when the user left it.
 */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    public static IdpResponse fromResultIntent(Intent data) {
        // Any intent gives a response here; FirebaseUI needs its response extra.
        return data == null ? null : new IdpResponse();
    }
}
