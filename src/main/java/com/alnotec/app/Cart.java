/*
 * Loads the server's cart for the user named by the "token" and "key" extras and shows one row per
 * line plus a computed grand total. Every change, whether removing one line or emptying the cart,
 * is sent to the server and followed by a fresh loadCart, so the screen always shows the server's
 * copy and not a local edit. cartItems is the shared state: loadCart fills it, row taps index into
 * it, and placeOrder hands it to PlaceOrder through a static field.
 */
package com.alnotec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Lists the cart that the server keeps, with its total. A tapped line can be removed, the whole
 * cart emptied, or the order placed.
 */
public class Cart extends AppCompatActivity {
    /**
     * Both values come from the starting intent's extras, are sent with every server call here,
     * and are passed on unchanged to PlaceOrder.
     */
    String firebaseToken;
    String communicationKey;

    ListView list;
    TextView grandTotal;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the latest list from loadCart; the rows are built from it in the same order, so a
     * tapped row's position indexes it directly.
     */
    List<CartItem> cartItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        getSupportActionBar().setTitle("My Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        firebaseToken = getIntent().getStringExtra("token");
        communicationKey = getIntent().getStringExtra("key");

        list = findViewById(R.id.list);
        grandTotal = findViewById(R.id.text_price);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The swipe gesture is turned off; the layout's spinner serves only as a busy indicator,
        // switched on and off with setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the dialog's button callback removes the line that was
                // tapped, not whatever sits at that position later.
                final CartItem item = cartItems.get(position);
                new AlertDialog.Builder(Cart.this)
                        .setMessage("Remove " + item.getName() + " (" + item.getUnit() + ") from the cart?")
                        .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeItem(item);
                            }
                        })
                        .setNegativeButton("Keep", null)
                        .show();
            }
        });
        loadCart();
    }

    public void loadCart() {
        swipeRefreshLayout.setRefreshing(true);
        Api.getClient().getCart(firebaseToken, communicationKey).enqueue(new Callback<List<CartItem>>() {
            @Override
            public void onResponse(Call<List<CartItem>> call, retrofit2.Response<List<CartItem>> response) {
                // Api turns error statuses into failures, so this runs only for a successful
                // reply.
                cartItems = response.body();
                List<String> lines = new ArrayList<String>();
                int total = 0;
                for (CartItem item : cartItems) {
                    lines.add(item.getName() + "\n" + item.getQuantity() + " x " + item.getUnit() + " at ₹ " + item.getPrice());
                    // The price string is parsed as a whole number and multiplied by the quantity;
                    // for example 2 lines of "40" plus 1 line of "15" give 2*40 + 1*15 = 95.
                    total += item.getQuantity() * Integer.parseInt(item.getPrice());
                }
                list.setAdapter(new ArrayAdapter<String>(Cart.this, android.R.layout.simple_list_item_1, lines));
                grandTotal.setText("₹ " + total);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<CartItem>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(Cart.this, "Unable to load your cart", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void removeItem(CartItem item) {
        swipeRefreshLayout.setRefreshing(true);
        Call<Response> call;
        // Only the exact type "fruit" picks removeFruit; any other type, null included, goes to
        // removeVegetable. The id is sent as a string ("" + 7 gives "7"), together with the unit
        // that identifies which line of the product to remove.
        if ("fruit".equals(item.getType())) {
            call = Api.getClient().removeFruit(firebaseToken, communicationKey, "" + item.getId(), item.getUnit());
        } else {
            call = Api.getClient().removeVegetable(firebaseToken, communicationKey, "" + item.getId(), item.getUnit());
        }
        call.enqueue(reloadAfter());
    }

    public void emptyCart(View view) {
        swipeRefreshLayout.setRefreshing(true);
        Api.getClient().emptyCart(firebaseToken, communicationKey).enqueue(reloadAfter());
    }

    /**
     * Shared by removeItem and emptyCart: a successful reply reloads the cart without checking its
     * status, and loadCart turns the spinner on again and off when done; a failure stops the
     * spinner and shows a toast.
     */
    Callback<Response> reloadAfter() {
        return new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                loadCart();
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(Cart.this, "Unable to change your cart", Toast.LENGTH_SHORT).show();
            }
        };
    }

    public void placeOrder(View view) {
        // Set before startActivity so the list is already in place when PlaceOrder runs; the key
        // and token travel as extras instead.
        PlaceOrder.tempItems = cartItems;
        Intent intent = new Intent(this, PlaceOrder.class);
        intent.putExtra("key", communicationKey);
        intent.putExtra("token", firebaseToken);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow in the action bar closes this screen and returns to the one beneath it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
