/*
 * Collects the account's name, address and location and sends them to the server, either to create
 * a new user or to change an existing one. Starting values come from intent extras, and onCreate
 * chooses once between creating and changing. updateInformation checks the fields, then turns off
 * the button and shows the spinner while the request runs. On success returnResult hands the
 * values back. The coordinates change only through a device fix: currentLocation, startLocation
 * and the Location callbacks, with a settings prompt resumed via onActivityResult and
 * locationResultReceived.
 */
package com.alnotec.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Form for creating or editing the user's name, address and location. On success it returns the
 * values to the caller with result code RESULT_FIRST_USER.
 */
public class UserInfo extends AppCompatActivity {
    /**
     * Account screen to refresh after a successful change; it can be null and is checked before
     * use.
     */
    static Account account;

    String firebaseToken;
    String communicationKey;
    /**
     * uid and number are not edited here; they are sent to the server as received, and number is
     * also returned.
     */
    String uid;
    String name;
    String number;
    String address;
    /**
     * The coordinates stay strings; null, "" and "0" all count as not set when the form is
     * checked.
     */
    String longitude;
    String latitude;

    TextView textName;
    TextView textAddress;
    TextView textLocation;

    /**
     * true selects newUser, false selects changeData.
     */
    boolean newUserToBeCreated = false;
    SwipeRefreshLayout swipeRefreshLayout;

    View locationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        getSupportActionBar().setTitle("Account Information");

        firebaseToken = getIntent().getStringExtra("token");
        communicationKey = getIntent().getStringExtra("key");
        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        number = getIntent().getStringExtra("number");
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The swipe gesture is off; the spinner is only a progress indicator driven by the code.
        swipeRefreshLayout.setEnabled(false);

        // Creation is chosen when the name is null or empty, or when the "new" extra is true even
        // though a name exists.
        if (name == null || "".equals(name) || (getIntent().getBooleanExtra("new",false))) {
            newUserToBeCreated = true;
        }

        textName = findViewById(R.id.text_name);
        textAddress = findViewById(R.id.text_address);
        textLocation = findViewById(R.id.text_location);
        locationButton = findViewById(R.id.button_location);

        textName.setText(name);
        textAddress.setText(address);
        // Without location extras this shows "null,null" until a fix arrives.
        textLocation.setText(latitude + "," + longitude);

    }

    public void currentLocation(View view){
        locationButton = view;
        startLocation(view);
    }

    public void updateInformation(final View view){
        System.out.println("aaa update info button clicked");
        name = textName.getText().toString();
        address = textAddress.getText().toString();
        // The name and address come from the fields and the coordinates from the last fix or the
        // extras, e.g. latitude "0" is rejected as missing.
        if (name == null || "".equals(name) || address == null || "".equals(address) || longitude == null || "".equals(longitude) || "0".equals(longitude) || latitude == null || "".equals(latitude) || "0".equals(latitude)){
            Toast.makeText(this, "Please Fill in all the fields", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // A missing number is only logged; the request is still sent.
        if (number == null || "".equals(number)){
            System.out.println("aaa Warning: number not found in the activity");
        }

        // The button stays off until the request answers or fails, which blocks a second submit.
        view.setEnabled(false);

        swipeRefreshLayout.setRefreshing(true);
        System.out.println("aaa view enabled set to false");

        if (newUserToBeCreated){
            System.out.println("aaa new user is to be created");
            Api.getClient().newUser(firebaseToken,communicationKey,uid,name,number,address,longitude,latitude).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    view.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    System.out.println("aaa set view enabled");
                    Response res = response.body();
                    System.out.println("aaa response received from server in new user");
                    // Only "success" closes the form; any other status leaves it open with the
                    // button on again.
                    if ("success".equals(res.getStatus())){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                returnResult();
                            }
                        });

                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    view.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    System.out.println("aaa response failed from the server");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UserInfo.this, "Unable to update your information", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        } else {
            System.out.println("aaa existing user is to be updated");
            // Takes the same arguments as newUser, in the same order.
            Api.getClient().changeData(firebaseToken,communicationKey,uid,name,number,address,longitude,latitude).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    view.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    Response res = response.body();
                    System.out.println("aaa response received from server exising user");
                    if (Response.SUCCESS.equals(res.getStatus())){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Refreshes the account screen before this one closes, so it
                                // already shows the new data. A process that Android started
                                // again has none; Account loads the data when it is made again.
                                if (account != null) {
                                    account.tryToUpdateUI();
                                }
                                returnResult();
                            }
                        });

                    } else {
                        // A status other than success is only logged; the form stays open for
                        // another try.
                        System.out.println("aaa response is not equal to done");
                        System.out.println("aaa response is " + res.getStatus());
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    view.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    System.out.println("aaa response failed for updating existing user");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UserInfo.this, "Unable to update your information", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }

    }

    public void startLocation(View view){
        // The button stays off until a fix arrives or a failure other than resolution-required
        // turns it back on.
        view.setEnabled(false);
        new Location(UserInfo.this, this, new LocationCallback() {
            @Override
            public void onLocationReceived(double lon, double lat, Location lastLocation) {
                view.setEnabled(true);
                longitude = ""+lon;
                latitude = ""+lat;
                textLocation.setText(lat + "," + lon);
            }

            @Override
            public void onFailed(final String msg){
                System.out.println("ccc location failed called " + msg);
                // RESOLUTION_REQUIRED leaves the button disabled until the settings dialog result
                // arrives through onActivityResult with request code
                // Location.REQUEST_CHECK_SETTINGS.
                if (!"6: RESOLUTION_REQUIRED".equals(msg)){
                    view.setEnabled(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UserInfo.this, "Failed to get the location. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    public void locationResultReceived(int code, Intent data){
        // This uses locationButton, which onCreate sets, so a screen made again while the settings
        // were shown has it too.
        if (code == RESULT_OK){
            // The retry reuses the remembered button, so the same view is turned off again during
            // the new lookup.
            startLocation(locationButton);
        } else {
            locationButton.setEnabled(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UserInfo.this, "Failed to get the location. Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location-settings result is handled; other request codes are ignored.
        switch (requestCode) {
            case Location.REQUEST_CHECK_SETTINGS:
                locationResultReceived(resultCode, data);
                break;
            default:
                break;
        }
    }

    public void returnResult(){
        Toast.makeText(UserInfo.this, "Information updated successfully", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // The values returned are those just sent; uid is not returned.
        intent.putExtra("name", name);
        intent.putExtra("number", number);
        intent.putExtra("address", address);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        // RESULT_FIRST_USER is the success signal the caller checks; the extras carry the values
        // that were just saved.
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }
}
