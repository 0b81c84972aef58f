/*
 * Stand-in for Firebase Authentication's user: a phone number signed in under a uid. Its ID token
 * carries the claims user_id and phone_number as Base64 JSON, which the shop server stand-in reads.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    public FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * forceRefresh is ignored; Firebase returns a signed JWT instead.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            String claims = new JSONObject().put("user_id", uid).put("phone_number", phoneNumber).toString();
            return Tasks.forResult(new GetTokenResult(Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
