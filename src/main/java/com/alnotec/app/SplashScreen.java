/*
 * Waits at startup for four separate asynchronous results before opening MainActivity: the fruit
 * list, the vegetable list, the Firebase instance token and the communication key. Each success
 * sets its own flag and calls checkAndProceed, so whichever arrives last triggers nextActivity.
 * The token result registers this screen as MyFirebaseMessagingService.splashScreen and asks the
 * server for keys. The key itself is recorded through keysReceived, not from that reply. Most
 * failures open Error with a message and close this screen.
 */
package com.alnotec.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class SplashScreen extends AppCompatActivity {

    List<Items> fruits;
    List<Items> vegetables;

    /**
     * It becomes true when the starting intent has any non-null "notification" extra, and is
     * passed to MainActivity as a boolean.
     */
    boolean shouldOpenNotification = false;

    /**
     * Each flag is set only on its success path and never reset; all four must be true before
     * moving on.
     */
    boolean gotFruits=false;
    boolean gotVegetables=false;
    boolean gotToken = false;
    boolean gotKeys = false;

    String firebaseToken;
    String communicationKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        System.out.println("aaa going to call");

        requestKeys();

        // The catch only covers exceptions thrown while building or enqueueing the calls; network
        // failures come through onFailure.
        try {
            Api.getClient().getFruits().enqueue(new Callback<List<Items>>() {
                @Override
                public void onResponse(Call<List<Items>> call, retrofit2.Response<List<Items>> response) {
                    fruits = response.body();
                    gotFruits = true;
                    checkAndProceed();
                }

                @Override
                public void onFailure(Call<List<Items>> call, Throwable t) {
                    System.out.println("aaa failed to get fruits " + t.getMessage());
                    error("Problem in getting fruits");
                }
            });

            Api.getClient().getVegetables().enqueue(new Callback<List<Items>>() {
                @Override
                public void onResponse(Call<List<Items>> call, retrofit2.Response<List<Items>> response) {
                    System.out.println("aaa got vegetables");
                    vegetables = response.body();
                    gotVegetables = true;
                    checkAndProceed();
                }

                @Override
                public void onFailure(Call<List<Items>> call, Throwable t) {
                    System.out.println("aaa failed to get vegetables " + t.getMessage());
                    error("Problem in getting vegetables");
                }
            });
        } catch (Exception e){
            System.out.println("aaa " + e.getMessage());
            error("Api communication error");
        }

        if (getIntent().getStringExtra("notification")!=null){
            shouldOpenNotification = true;
        }

    }

    /**
     * Called after each of the four signals; it does nothing until the last one has arrived.
     */
    public void checkAndProceed(){
        if (gotFruits && gotVegetables && gotToken && gotKeys){
            nextActivity();
        }
    }

    public void nextActivity(){
        System.out.println("aaa starting next activity");
        // The lists go through MainActivity's static fields, while the key, token and notification
        // flag go as extras.
        MainActivity.tempFruit = fruits;
        MainActivity.tempVegetable = vegetables;
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key", communicationKey);
        intent.putExtra("token", firebaseToken);
        intent.putExtra("notification", shouldOpenNotification);
        startActivity(intent);
        finish();
    }

    /**
     * The message goes in the "text" extra, and finish() keeps Back from returning to the splash
     * screen.
     */
    public void error(String text){
        Intent intent = new Intent(this, Error.class);
        intent.putExtra("text", text);
        startActivity(intent);
        finish();
    }

    public void keysReceived(String key){
        System.out.println("aaa key receive in splash screen");
        communicationKey = key;
        gotKeys = true;
        checkAndProceed();
    }

    public void requestKeys(){
        System.out.println("aaa going to request keys");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // Without an instance ID there is no token to send, so the key request is
                        // not made.
                        if (!task.isSuccessful()) {
                            error("Unable to request keys");
                            return;
                        }

                        // Get new Instance ID token
                        firebaseToken = task.getResult().getToken();
                        gotToken = true;
                        System.out.println("aaa token received");
                        // It is registered before requestToken is sent, so it is in place when the
                        // key comes in answer to that request.
                        MyFirebaseMessagingService.splashScreen = SplashScreen.this;
                        Api.getClient().requestToken(firebaseToken).enqueue(new Callback<Response>() {
                            @Override
                            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                                // "failed" opens Error without a "text" extra; "success" only
                                // logs, because the key arrives through keysReceived. Any other
                                // status is ignored.
                                if ("failed".equals(response.body().getStatus())){
                                    System.out.println("aaa keys request failed");
                                    Intent intent = new Intent(SplashScreen.this, Error.class);
                                    startActivity(intent);
                                    finish();
                                } else if ("success".equals(response.body().getStatus())){
                                    System.out.println("aaa keys request success");
                                }
                            }

                            @Override
                            public void onFailure(Call<Response> call, Throwable t) {
                                error("The server did not send the keys");
                            }
                        });
                    }
                });
    }
}
