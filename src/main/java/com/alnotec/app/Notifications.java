/*
 * Loads the shop's notifications once, when the screen is created, and shows each one as its title
 * followed by its text on a new line. The spinner is turned on before the request and off in both
 * callbacks. Unlike the other screens, the request carries no token or key. A failure leaves the
 * list empty and shows a toast, and there is no way to retry short of reopening the screen.
 */
package com.alnotec.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Lists the shop's notifications, each with its title and text.
 */
public class Notifications extends AppCompatActivity {
    ListView list;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        list = findViewById(R.id.list);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The swipe gesture is turned off, so the spinner acts only as a busy indicator set in
        // code; it is shown at once because the load starts immediately.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);

        Api.getClient().allNotifications().enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, retrofit2.Response<List<Notification>> response) {
                List<String> lines = new ArrayList<String>();
                // Reached only for a successful reply, since Api turns error statuses into
                // failures.
                for (Notification notification : response.body()) {
                    lines.add(notification.getTitle() + "\n" + notification.getText());
                }
                list.setAdapter(new ArrayAdapter<String>(Notifications.this, android.R.layout.simple_list_item_1, lines));
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(Notifications.this, "Unable to load the notifications", Toast.LENGTH_SHORT).show();
            }
        });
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
