/*
 * Builds the product list on a fresh start from the static hand-offs, fruits first and then
 * vegetables, or from the saved state after a restart. Each row shows the name, the Hindi name,
 * the first unit's price and an image loaded by Picasso. A tap hands the product to ProductDetails
 * through its static fields plus extras, and the menu starts the other screens with the same token
 * and key. A true "notification" extra opens Notifications at once, on top of this screen.
 */
package com.alnotec.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: lists the fruits and vegetables that SplashScreen fetched, opens a product on a tap
 * and the other screens from its menu.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static hand-offs that SplashScreen sets before it starts this activity.
     */
    static List<Items> tempFruit;
    /**
     * Read only when there is no saved state.
     */
    static List<Items> tempVegetable;

    /**
     * Taken from the starting intent and passed on to every screen this one opens.
     */
    String firebaseToken;
    String communicationKey;

    /**
     * Row positions match this list, so item clicks index it directly.
     */
    List<Items> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        firebaseToken = getIntent().getStringExtra("token");
        communicationKey = getIntent().getStringExtra("key");
        findViewById(R.id.swipe_refresh).setEnabled(false);

        // A process that Android started again has no hand-offs, so the list comes from the saved
        // state.
        if (savedInstanceState == null) {
            // Copying into a new list keeps the later addAll from changing the static fruit list.
            items = new ArrayList<Items>(tempFruit);
            items.addAll(tempVegetable);
        } else {
            // Restores the ArrayList that onSaveInstanceState stored under "items".
            items = (List<Items>) savedInstanceState.getSerializable("items");
        }

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<Items>(this, R.layout.item_row, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused as it is; only a missing row is inflated.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_row, parent, false);
                }
                // Each row is looked up again from the adapter, since recycled views may have
                // shown another product.
                Items item = getItem(position);
                ((TextView) view.findViewById(R.id.item_name)).setText(item.getName());
                ((TextView) view.findViewById(R.id.item_hindi)).setText(item.getHindiName());
                ((TextView) view.findViewById(R.id.item_price)).setText("₹ " + item.getPrice() + "/" + item.getUnit());
                // The empty drawable is shown while the image loads and also when it cannot be
                // loaded.
                Picasso.get().load(item.getImage()).placeholder(R.drawable.empty).error(R.drawable.empty).into((ImageView) view.findViewById(R.id.item_image));
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openProduct(items.get(position));
            }
        });

        if (getIntent().getBooleanExtra("notification", false)) {
            open(Notifications.class);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because putSerializable needs a Serializable value and List
        // itself is not one.
        outState.putSerializable("items", new ArrayList<Items>(items));
    }

    /**
     * The product object goes through static fields, the token and key among them, while its id,
     * first unit and first int price travel as extras.
     */
    public void openProduct(Items item) {
        ProductDetails.tempItem = item;
        ProductDetails.tempToken = firebaseToken;
        ProductDetails.tempKey = communicationKey;
        Intent intent = new Intent(this, ProductDetails.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("unit", item.getUnit());
        intent.putExtra("name", item.getName());
        intent.putExtra("description", item.getDescription());
        intent.putExtra("image", item.getImage());
        intent.putExtra("price", item.getPrice());
        intent.putExtra("type", item.getType());
        startActivity(intent);
    }

    public void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("key", communicationKey);
        intent.putExtra("token", firebaseToken);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known menu id opens its screen and reports the event handled; any other id falls
        // through to the superclass.
        int id = item.getItemId();
        if (id == R.id.account) {
            open(Account.class);
        } else if (id == R.id.cart) {
            open(Cart.class);
        } else if (id == R.id.orders) {
            open(Orders.class);
        } else if (id == R.id.notifications) {
            open(Notifications.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
