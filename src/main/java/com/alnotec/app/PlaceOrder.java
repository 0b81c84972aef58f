/*
 * Turns the cart into an order. It totals the cart, fills the address and location from the user's
 * stored profile, lets the user swap in a device location fix, and submits the order. The cart
 * list comes through the static tempItems, and the saved state keeps it when the screen is made
 * again. The token and key from the intent extras go with every server call. A location lookup
 * runs through currentLocation, startLocation and the Location callbacks. A settings prompt comes
 * back through onActivityResult to locationResultReceived. A successful order opens Orders and
 * closes this screen.
 */
package com.alnotec.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class PlaceOrder extends AppCompatActivity {
    /**
     * Set by the caller before starting this activity; onCreate reads it directly, so starting the
     * screen without setting it fails on cartItems.size(). The saved state keeps the list once the
     * screen has started.
     */
    static List<CartItem> tempItems;

    /**
     * Comes from the "token" extra and, with communicationKey, is sent on userData and placeOrder
     * and passed on to Orders.
     */
    String firebaseToken;
    String communicationKey;

    EditText textAddress;
    EditText textLocation;
    TextView grandTotal;

    /**
     * Coordinates are kept as strings, filled from the profile response or a device fix, and sent
     * as they are by buttonPlaceOrder; they stay null until one of those arrives.
     */
    String longitude;
    String latitude;
    String address;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Its enabled state shows whether a lookup is running; currentLocation replaces it with the
     * clicked view so a later settings result acts on that same view.
     */
    View locationButton;

    List<CartItem> cartItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        cartItems = tempItems;
        // A process that Android started again has no hand-off, so the list comes from the saved
        // state.
        if (savedInstanceState != null) {
            cartItems = (List<CartItem>) savedInstanceState.getSerializable("items");
        }

        getSupportActionBar().setTitle("Confirm Your Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        firebaseToken = getIntent().getStringExtra("token");
        communicationKey = getIntent().getStringExtra("key");

        textAddress = findViewById(R.id.text_address);
        textLocation = findViewById(R.id.text_location);
        grandTotal = findViewById(R.id.text_price);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        locationButton = findViewById(R.id.button_location);

        // Each line adds quantity times the price string parsed as a whole number, e.g. 2 × "40"
        // plus 1 × "25" gives 105, shown as "₹ 105"; a price that is not a plain integer makes
        // parseInt throw.
        int total=0;
        for (int i=0;i<cartItems.size();i++){
            total+= cartItems.get(i).getQuantity() * Integer.parseInt(cartItems.get(i).getPrice());
        }

        grandTotal.setText("₹ " + total);

        // The spinner stays on until userData answers; both callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);

        Api.getClient().userData(firebaseToken,communicationKey).enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, retrofit2.Response<UserData> response) {
                UserData user = response.body();

                // Only empty fields are filled, so an address typed or a fix received before the
                // profile arrives is kept.
                if (textAddress.getText().toString().equals("")) {
                    textAddress.setText(user.getAddress());
                    address = user.getAddress();
                }

                if (textLocation.getText().toString().equals("")) {
                    // Concatenating with "" turns the numbers into strings; the field shows
                    // latitude first, then longitude.
                    longitude = ""+user.getLongitude();
                    latitude = "" + user.getLatitude();
                    textLocation.setText(latitude + "," + longitude);
                }

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into an ArrayList because ArrayList is Serializable and the List type
        // alone does not promise that.
        outState.putSerializable("items", new ArrayList<CartItem>(cartItems));
    }

    /**
     * Click handler that remembers the clicked view before starting the lookup, so
     * locationResultReceived can use it later.
     */
    public void currentLocation(View view){
        locationButton = view;
        startLocation(view);
    }

    public void startLocation(View view){
        view.setEnabled(false);
        // On a "6: RESOLUTION_REQUIRED" failure, the button stays disabled while the system
        // settings dialog is shown; its outcome comes back through onActivityResult with request
        // code Location.REQUEST_CHECK_SETTINGS.
        new Location(PlaceOrder.this, this, new LocationCallback() {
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
                if (!"6: RESOLUTION_REQUIRED".equals(msg)){
                    view.setEnabled(true);
                    // runOnUiThread makes the toast show on the main thread whichever thread
                    // delivers the failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlaceOrder.this, "Failed to get the location. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    public void locationResultReceived(int code, Intent data){
        // The user accepted the settings change, so the location request is retried on the same
        // button.
        if (code == RESULT_OK){
            startLocation(locationButton);
        } else {
            // locationButton is set by onCreate, so a screen made again while the settings were
            // shown has it too.
            locationButton.setEnabled(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlaceOrder.this, "Failed to get the location. Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location-settings result is handled; other request codes are ignored here.
        switch (requestCode) {
            case Location.REQUEST_CHECK_SETTINGS:
                locationResultReceived(resultCode, data);
                break;
            default:
                break;
        }
    }

    public void buttonPlaceOrder(View view){
        // The address is read from the field at click time, so edits win over the profile value;
        // the coordinates are whatever was set last.
        address = textAddress.getText().toString();
        swipeRefreshLayout.setRefreshing(true);
        System.out.println("aaa https://orders.example/orders/placeorder/?address="+address+"&longitude="+longitude+"&latitude="+latitude);
        Api.getClient().placeOrder(firebaseToken,communicationKey,address,longitude,latitude).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response res = response.body();
                System.out.println("aaa " + response.code());
                // Putting the constant first means a null status does not throw; any other status
                // leaves the screen open.
                if (Response.SUCCESS.equals(res.getStatus())){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PlaceOrder.this, "Order Placed successfully", Toast.LENGTH_SHORT).show();
                                // Orders gets the same key and token under the same extra names,
                                // and finish() takes this screen off the back stack.
                                Intent intent = new Intent(PlaceOrder.this, Orders.class);
                                intent.putExtra("key", communicationKey);
                                intent.putExtra("token", firebaseToken);
                                startActivity(intent);
                                finish();
                            }
                        });
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {

            }
        });
    }
}
