/*
 * Shows the signed-in user's account and keeps Firebase phone sign-in and the shop server's
 * session in step. Opening the screen runs tryToUpdateUI, which hides the details behind a spinner
 * and passes the current Firebase user to updateUI. With no user, updateUI launches the FirebaseUI
 * sign-in screen; otherwise it asks the server whether this session is signed in and, on "yes",
 * fills the name and address from the server's user data. A finished sign-in goes to
 * syncSignInWithServer, which sends a fresh ID token to learn whether the user exists, then either
 * signs the session in or opens UserInfo to register. The token and key extras read in onCreate go
 * with every server call, and four boolean flags decide when a reload may run again.
 */
package com.alnotec.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class Account extends AppCompatActivity {
    private FirebaseAuth mAuth;
    /**
     * Request code that marks the FirebaseUI sign-in result in onActivityResult; it only has to
     * differ from SIGN_UP_REQUEST.
     */
    private static final int RC_SIGN_IN = 123;

    /**
     * Last known profile values, filled from the server's user data, from the Firebase user or
     * from UserInfo's result, and passed back to UserInfo when editing.
     */
    String name;
    String number;
    String address;
    String longitude;
    String latitude;
    /**
     * Session credentials taken from the launching intent's token and key extras; every Api call
     * here sends them, and they are forwarded to UserInfo.
     */
    String firebaseToken;
    String communicationKey;

    ConstraintLayout frame;
    SwipeRefreshLayout swipeRefreshLayout;

    TextView textName;
    TextView textPhone;
    TextView textAddress;

    /**
     * Set once a sign-in screen has been launched for a missing user; while true, a "no" from the
     * server does not start a sync, because onActivityResult starts one after sign-in.
     */
    boolean awaitingResponse = false;
    /**
     * Limits the sync triggered by a "no" status to one per activity instance.
     */
    boolean requestedDataOnce = false;
    /**
     * Set when UserInfo is opened for registration or after a server sign-out succeeds, so the
     * next onResume reloads the account once and clears it.
     */
    boolean shouldTryToUpdateUi = false;
    /**
     * Set after UserInfo returns registration data; from then on tryToUpdateUI does nothing, so a
     * later reload cannot hide the details just filled from that result.
     */
    boolean forceStopUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        System.out.println("aaa activity started");

        getSupportActionBar().setTitle("My Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        System.out.println("bbb in oncreate");

        Intent dataIntent = getIntent();
        firebaseToken = dataIntent.getStringExtra("token");
        communicationKey = dataIntent.getStringExtra("key");

        frame = findViewById(R.id.frame);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The layout serves only as a busy spinner; pulling to refresh is turned off.
        swipeRefreshLayout.setEnabled(false);
        textName = findViewById(R.id.text_name);
        textPhone = findViewById(R.id.text_number);
        textAddress = findViewById(R.id.text_address);
        // The first load starts here; onResume reloads only when shouldTryToUpdateUi is set, so
        // the resume right after creation does not load a second time.
        tryToUpdateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("bbb in onresume");
        if (shouldTryToUpdateUi){
            // Cleared before the reload so each request for a reload triggers at most one.
            shouldTryToUpdateUi=false;
            tryToUpdateUI();
        }
    }

    /**
     * Entry point for every reload: shows the spinner, hides the details and lets updateUI choose
     * the path from the current Firebase user.
     */
    public void tryToUpdateUI() {
        if (!forceStopUpdate) {
            mAuth = FirebaseAuth.getInstance();
            swipeRefreshLayout.setRefreshing(true);
            frame.setVisibility(View.GONE);
            FirebaseUser currentUser = mAuth.getCurrentUser();
            updateUI(currentUser);
        }
    }

    /**
     * Null starts phone sign-in; a user triggers an isSignedIn check and then a user-data fetch.
     * The details frame becomes visible only when that fetch succeeds; a network failure leaves it
     * hidden and shows a toast.
     */
    public void updateUI(FirebaseUser user) {
        System.out.println("bbb in updateui");
        if (user == null) {
            System.out.println("aaa not signed in");
            System.out.println("bbb firebase user was null");
            swipeRefreshLayout.setRefreshing(true);
            frame.setVisibility(View.GONE);
            awaitingResponse = true;
            startSignIn();
        } else {
            System.out.println("bbb firebase user was not null");
            System.out.println("aaa signed in");
            swipeRefreshLayout.setRefreshing(true);
            frame.setVisibility(View.GONE);
            // The phone field is filled from Firebase at once, before the server replies.
            number = user.getPhoneNumber();
            textPhone.setText(number);
            System.out.println("aaa sending user data request to the server");
            Api.getClient().isSignedIn(firebaseToken, communicationKey).enqueue(
                    new Callback<Response>() {
                        @Override
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            System.out.println("aaa user signed in response received from the server");
                            // A status other than "yes" or "no" does nothing further and leaves
                            // the spinner running.
                            Response temp = response.body();
                            if ("yes".equals(temp.getStatus())) {
                                Api.getClient().userData(firebaseToken, communicationKey).enqueue(
                                        new Callback<UserData>() {
                                            @Override
                                            public void onResponse(Call<UserData> call, retrofit2.Response<UserData> response) {
                                                System.out.println("aaa user data response received from the server");
                                                UserData userData = response.body();
                                                name = userData.getName();
                                                address = userData.getAddress();
                                                number = userData.getNumber();
                                                // Concatenating with an empty string turns whatever
                                                // the getters return into text, the same form
                                                // UserInfo receives as extras.
                                                longitude = "" + userData.getLongitude();
                                                latitude = "" + userData.getLatitude();
                                                textName.setText(name);
                                                textAddress.setText(address);
                                                swipeRefreshLayout.setRefreshing(false);
                                                frame.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onFailure(Call<UserData> call, Throwable t) {
                                                System.out.println("aaa user data failed to retrieve");
                                                swipeRefreshLayout.setRefreshing(false);
                                                Toast.makeText(Account.this, "Unable to load your account", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );
                            } else if ("no".equals(temp.getStatus())) {
                                System.out.println("aaa status is no");
                                // Only the first "no" for a session that is not waiting on a
                                // sign-in screen triggers a sync; later ones fall through to the
                                // else and are only logged.
                                if (!awaitingResponse && !requestedDataOnce) {
                                    requestedDataOnce = true;
                                    syncSignInWithServer();
                                } else {
                                    System.out.println("aaa in the else condition");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(Account.this, "Unable to load your account", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    /**
     * Opens FirebaseUI's sign-in screen with phone number as the only provider; its result comes
     * back to onActivityResult under RC_SIGN_IN.
     */
    public void startSignIn() {
        System.out.println("bbb in startsignin");
        ActionCodeSettings actionCodeSettings = ActionCodeSettings.newBuilder()
                        .setAndroidPackageName("com.farmfresh.app", true, null)
                        .setHandleCodeInApp(true)
                        .setUrl("https://shop.example")
                        .build();

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.PhoneBuilder().build()         // Phone
        );

        // Create and launch sign-in intent
        Intent intent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setLogo(R.drawable.icon)
                .setTheme(R.style.AuthUi)
                .build();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        System.out.println("bbb in activity result");
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("aaa activity result called");
        // Two requests return here: the FirebaseUI sign-in and the UserInfo registration started
        // by signUpUserOnServer.
        if (requestCode == RC_SIGN_IN) {
            // The IdpResponse is null when the user left the sign-in screen without finishing,
            // which closes this activity; any other failure calls updateUI(null) to show sign-in
            // again.
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                System.out.println("Going to sign in with server");
                // Firebase sign-in is done but the server still has to learn of it;
                // syncSignInWithServer chooses between signing in and registering.
                syncSignInWithServer();
            } else {
                // Sign in failed
                if (response == null) {
                    finish();
                } else {
                    System.out.println("aaa failed to signed in");
                    updateUI(null);
                }
            }
        } else if (requestCode == SIGN_UP_REQUEST) {
            System.out.println("bbb sign up activity result received");
            System.out.println("aaa some result received");
            // UserInfo's registration result arrives as RESULT_FIRST_USER with the entered values
            // as extras; they are shown directly instead of fetched from the server.
            if (resultCode == RESULT_FIRST_USER) {
                System.out.println("ccc response returned from activity");
                System.out.println("ccc name returned is " + name);
                // Blocks the reload that onResume would otherwise run, because signUpUserOnServer
                // set shouldTryToUpdateUi.
                forceStopUpdate = true;
                name = data.getStringExtra("name");
                number = data.getStringExtra("number");
                address = data.getStringExtra("address");
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                textName.setText(name);
                textAddress.setText(address);
                textPhone.setText(number);
                swipeRefreshLayout.setRefreshing(false);
                frame.setVisibility(View.VISIBLE);
            } else {
                // Any other result, such as backing out of registration, rebuilds this screen so
                // onCreate starts the whole check again.
                rebuiltActivity();
            }
        }
    }

    /**
     * Restarts this activity with its original intent, so the token and key extras survive:
     * recreate where available, otherwise finish and restart with animations off.
     */
    public void rebuiltActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        } else {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);

            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Button handler that signs out of FirebaseUI; once that completes it shows the sign-in screen
     * again and ends the server session.
     */
    public void signOut(View view) {
        System.out.println("bbb in sign out");
        System.out.println("aaa sign out called");
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);
                        signOutUserOnServer();
                    }
                });
    }

    /**
     * Opens UserInfo prefilled with the current values for editing; getCurrentUser() must not be
     * null here, so this works only while signed in.
     */
    public void editInformation(View view){
        Intent intent=new Intent(this,UserInfo.class);
        intent.putExtra("token", firebaseToken);
        intent.putExtra("key", communicationKey);
        intent.putExtra("uid",FirebaseAuth.getInstance().getCurrentUser().getUid());
        intent.putExtra("name", name);
        intent.putExtra("number", number);
        intent.putExtra("address", address);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        startActivity(intent);
        // Hands this activity to UserInfo through its static account field.
        UserInfo.account = this;
    }

    /**
     * Tells the server that the Firebase user with this uid is signed in for this session; on
     * success it reruns updateUI so the check and the user-data fetch repeat, and other statuses
     * do nothing.
     */
    public void signInUserOnServer() {
        System.out.println("bbb in signInUserOnServer");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Api.getClient().signIn(firebaseToken, communicationKey, user.getUid()).enqueue(
                new Callback<Response>() {
                            @Override
                            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                                if (Response.SUCCESS.equals(response.body().getStatus())) {
                                    updateUI(user);
                                }
                            }

                            @Override
                            public void onFailure(Call<Response> call, Throwable t) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Account.this, "Failed to sign in", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                );
    }

    /**
     * Request code that marks UserInfo's registration result in onActivityResult.
     */
    static final int SIGN_UP_REQUEST = 423;
    /**
     * Opens UserInfo in registration mode, marked by the "new" extra, with only the phone number
     * prefilled.
     */
    public void signUpUserOnServer() {
        System.out.println("bbb in signUpUserOnServer");
        Intent intent=new Intent(this,UserInfo.class);
        intent.putExtra("token", firebaseToken);
        intent.putExtra("key", communicationKey);
        intent.putExtra("uid",FirebaseAuth.getInstance().getCurrentUser().getUid());
        intent.putExtra("number", number);
        intent.putExtra("new", true);
        startActivityForResult(intent, SIGN_UP_REQUEST);
        // Makes the next onResume reload the account; a successful registration result cancels
        // that through forceStopUpdate.
        shouldTryToUpdateUi=true;
    }

    /**
     * Ends the server session for this token and key; on success it sets the flag and calls
     * onResume so that its check reruns tryToUpdateUI. Failures are ignored.
     */
    public void signOutUserOnServer() {
        System.out.println("aaa in signOutUserOnServer");
        Api.getClient().signOut(firebaseToken, communicationKey).enqueue(
                new Callback<Response>() {
                            @Override
                            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                                if (Response.SUCCESS.equals(response.body().getStatus())) {
                                    shouldTryToUpdateUi=true;
                                    onResume();
                                }
                            }

                            @Override
                            public void onFailure(Call<Response> call, Throwable t) {
                            }
                        }
                );
    }

    /**
     * Links a Firebase sign-in to the server account. It first calls updateUI, which sends its own
     * isSignedIn check, then forces a fresh ID token and asks the server whether that user exists:
     * "yes" signs the session in, and any other status starts registration.
     */
    public void syncSignInWithServer() {
        System.out.println("aaa in syncSignInWithServer");
        // getCurrentUser() must not be null; the callers are onActivityResult after a successful
        // sign-in and updateUI's non-null branch.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        updateUI(user);
        number = user.getPhoneNumber();
        System.out.println("aaa signed in");
        // Passing true makes Firebase refresh the ID token instead of reusing a cached one.
        user.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            System.out.println("aaa encoded token obtained, sending to server");
                            Api.getClient().userExists(firebaseToken, communicationKey, idToken).enqueue(
                                    new Callback<Response>() {
                                                @Override
                                                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                                                    System.out.println("aaa user exists response received");
                                                    // A null body or any other exception thrown here is
                                                    // only logged, which leaves the spinner running.
                                                    try {
                                                        if ("yes".equals(response.body().getStatus())){
                                                            System.out.println("aaa signing in the existing user");
                                                            signInUserOnServer();
                                                        } else {
                                                            System.out.println("aaa signing up the new user");
                                                            signUpUserOnServer();
                                                        }
                                                    }catch (Exception e){
                                                        System.out.println("aaa exception in sync with server "+ e.getMessage());
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<Response> call, Throwable t) {
                                                }
                                            }
                                    );
                        } else {
                            System.out.println("aaa failed to obtain the id token");
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up arrow closes this screen; other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Button handler that closes the account screen and returns to the previous one.
     */
    public void continueShopButton(View view){
        finish();
    }
}
