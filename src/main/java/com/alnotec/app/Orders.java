/*
 * Loads the user's orders for the "token" and "key" extras and shows each as its number, status
 * and total. A tap opens a dialog whose choice leads to showItems, cancelOrder or modifyOrder,
 * each a server call with the order number sent as a string. Cancelling reloads the list; a
 * successful modification opens Cart and closes this screen. Every failure goes through failed,
 * which stops the spinner and shows a toast.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Lists the user's orders. A tapped order offers its items, cancelling it, or modifying it, which
 * puts its items back into the cart and opens the cart.
 */
public class Orders extends AppCompatActivity {
    /**
     * From the starting intent's extras; sent with every call and handed on to Cart.
     */
    String firebaseToken;
    String communicationKey;

    ListView list;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set by loadOrders; rows are built in the same order, so a row's position indexes it.
     */
    List<Order> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        firebaseToken = getIntent().getStringExtra("token");
        communicationKey = getIntent().getStringExtra("key");

        list = findViewById(R.id.list);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setEnabled(false);

        // Captured as final so the dialog acts on the order that was tapped.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Order order = orders.get(position);
                new AlertDialog.Builder(Orders.this)
                        .setTitle("Order " + order.getNumber())
                        .setItems(new String[]{"Show items", "Cancel order", "Modify order"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice index follows the array above: 0 shows the items, 1
                                // cancels, and anything else, that is 2, modifies.
                                if (which == 0) {
                                    showItems(order);
                                } else if (which == 1) {
                                    cancelOrder(order);
                                } else {
                                    modifyOrder(order);
                                }
                            }
                        })
                        .show();
            }
        });
        loadOrders();
    }

    public void loadOrders() {
        swipeRefreshLayout.setRefreshing(true);
        Api.getClient().allOrders(firebaseToken, communicationKey).enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, retrofit2.Response<List<Order>> response) {
                // Only successful replies get here, since Api turns error statuses into failures.
                orders = response.body();
                List<String> lines = new ArrayList<String>();
                for (Order order : orders) {
                    lines.add("Order " + order.getNumber() + "\n" + order.getStatus() + ", ₹ " + order.getTotal());
                }
                list.setAdapter(new ArrayAdapter<String>(Orders.this, android.R.layout.simple_list_item_1, lines));
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                // Leaves the previous list and the orders field as they were.
                failed("Unable to load your orders");
            }
        });
    }

    public void showItems(final Order order) {
        swipeRefreshLayout.setRefreshing(true);
        // The number is sent as a string, so order 12 becomes "12".
        Api.getClient().orderItems(firebaseToken, communicationKey, "" + order.getNumber()).enqueue(new Callback<List<OrderItem>>() {
            @Override
            public void onResponse(Call<List<OrderItem>> call, retrofit2.Response<List<OrderItem>> response) {
                // One line per item, such as "Apple: 2 x kg at ₹ 40", each ending in a newline;
                // trim drops the last one.
                StringBuilder text = new StringBuilder();
                for (OrderItem item : response.body()) {
                    text.append(item.getName()).append(": ").append(item.getQuantity()).append(" x ").append(item.getUnit()).append(" at ₹ ").append(item.getPrice()).append("\n");
                }
                // The spinner stops before the dialog opens.
                swipeRefreshLayout.setRefreshing(false);
                new AlertDialog.Builder(Orders.this)
                        .setTitle("Order " + order.getNumber())
                        .setMessage(text.toString().trim())
                        .setPositiveButton("OK", null)
                        .show();
            }

            @Override
            public void onFailure(Call<List<OrderItem>> call, Throwable t) {
                failed("Unable to load the order's items");
            }
        });
    }

    public void cancelOrder(Order order) {
        swipeRefreshLayout.setRefreshing(true);
        // Any successful reply reloads the list without checking its status, so the status shown
        // afterwards is the server's.
        Api.getClient().cancelOrder(firebaseToken, communicationKey, "" + order.getNumber()).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                loadOrders();
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                failed("Unable to cancel the order");
            }
        });
    }

    public void modifyOrder(Order order) {
        swipeRefreshLayout.setRefreshing(true);
        Api.getClient().modifyOrder(firebaseToken, communicationKey, "" + order.getNumber()).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Unlike cancelOrder, this checks the reply's status: only "success" goes on to
                // the cart; any other status goes to failed.
                swipeRefreshLayout.setRefreshing(false);
                if (Response.SUCCESS.equals(response.body().getStatus())) {
                    // The server has put the order's items back into the cart.
                    Intent intent = new Intent(Orders.this, Cart.class);
                    intent.putExtra("key", communicationKey);
                    intent.putExtra("token", firebaseToken);
                    startActivity(intent);
                    // Closing this screen means going back from the cart skips the now-stale
                    // orders list.
                    finish();
                } else {
                    failed("Unable to modify the order");
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                failed("Unable to modify the order");
            }
        });
    }

    /**
     * Shared by every failure path so the spinner is never left running after an error.
     */
    public void failed(String text) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow in the action bar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
