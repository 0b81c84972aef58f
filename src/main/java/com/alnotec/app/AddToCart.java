/*
 * Lets the user choose how many units of one item to add to the cart and sends that amount to the
 * server. The caller fills the static temp fields before starting this activity, onCreate copies
 * them into instance fields or restores them from saved state, and the chosen category supplies
 * the unit and price. increase and decrease keep the quantity between 1 and 100 and recompute the
 * total, while addToCart picks the fruit or vegetable endpoint from the item's type and, on
 * success, opens the cart and closes this screen.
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

import retrofit2.Call;
import retrofit2.Callback;

public class AddToCart extends AppCompatActivity {
    Items item;
    Category category;
    String firebaseToken;
    String communicationKey;

    TextView textPrice;
    TextView textUnit;
    EditText textQuantity;
    TextView textTotalPrice;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Hand-off slots the caller sets before starting this activity; category must be non-null by
     * then, since onCreate reads its unit and price.
     */
    static Items tempItem;
    static String tempToken;
    static String tempKey;
    static Category tempCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_cart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Copied into instance fields so later writes to the shared static slots do not change
        // this screen.
        item = tempItem;
        firebaseToken = tempToken;
        communicationKey = tempKey;
        category = tempCategory;
        // A process that Android started again has no hand-offs, so they come from the saved
        // state.
        if (savedInstanceState != null) {
            item = (Items) savedInstanceState.getSerializable("item");
            firebaseToken = savedInstanceState.getString("token");
            communicationKey = savedInstanceState.getString("key");
            category = (Category) savedInstanceState.getSerializable("category");
        }
        getSupportActionBar().setTitle("Add to Cart");
        textQuantity = findViewById(R.id.text_quantity);
        textPrice = findViewById(R.id.item_price);
        textUnit = findViewById(R.id.item_unit);
        textTotalPrice = findViewById(R.id.total_price);
        swipeRefreshLayout=findViewById(R.id.swipe_refresh);
        // Serves only as a busy indicator while the cart request runs.
        swipeRefreshLayout.setEnabled(false);

        // The total starts at the price of one unit.
        textUnit.setText("/"+category.getUnit());
        textPrice.setText("₹ "+category.getPrice());
        textTotalPrice.setText("₹ "+category.getPrice());
    }

    /**
     * Raises the quantity by one up to 100 and redraws the total as price times quantity. An empty
     * field counts as 1 and so becomes 2; with a price of 40, quantity 3 becomes 4 and the total ₹
     * 160. At 100 the value stays and only the total is redrawn. Both the field and the category
     * price must hold whole numbers, or parseInt throws NumberFormatException.
     */
    public void increase(View view){
        String temp=textQuantity.getText().toString();
        if (temp==null||"".equals(temp)){
            textQuantity.setText("1");
            temp="1";
        }
        int i=Integer.parseInt(temp);
        if (i<100){
            i++;
            textQuantity.setText(""+i);
        }
        textTotalPrice.setText("₹ "+(Integer.parseInt(category.getPrice())*i));
    }
    /**
     * Mirror of increase with a floor of 1: an empty field becomes 1 and stays 1, and quantity 5
     * at a price of 40 becomes 4 with a total of ₹ 160.
     */
    public void decrease(View view){
        String temp=textQuantity.getText().toString();
        if (temp==null||"".equals(temp)){
            textQuantity.setText("1");
            temp="1";
        }
        int i=Integer.parseInt(temp);
        if (i>1){
            i--;
            textQuantity.setText(""+i);
        }
        textTotalPrice.setText("₹ "+(Integer.parseInt(category.getPrice())*i));
    }

    /**
     * Sends the typed quantity, the item id and the category unit to the server. The spinner shows
     * and the tapped button stays disabled until the reply, so the request cannot be sent twice;
     * both callbacks undo that whatever the outcome.
     */
    public void addToCart(final View view){
        swipeRefreshLayout.setRefreshing(true);
        view.setEnabled(false);
        // Any type other than "fruit" goes to the vegetable endpoint.
        if ("fruit".equals(item.getType())){
            Api.getClient().addFruit(firebaseToken,communicationKey,textQuantity.getText().toString(),""+item.getId(),category.getUnit()).enqueue(
                    new Callback<Response>() {
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            Response temp=response.body();
                            // Success reports RESULT_FIRST_USER to the caller, opens the cart and
                            // closes this screen; NOT_REGISTERED opens Account with the same
                            // credentials; any other status only re-enables the button.
                            if (Response.SUCCESS.equals(temp.getStatus())){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddToCart.this,"Item aded to cart",Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_FIRST_USER,new Intent());
                                        launchCartActivity();
                                        finish();
                                    }
                                });
                            } else if (Response.NOT_REGISTERED.equals(temp.getStatus())){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddToCart.this,"You need to register first",Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(AddToCart.this,Account.class);
                                        intent.putExtra("token",firebaseToken);
                                        intent.putExtra("key",communicationKey);
                                        startActivity(intent);
                                    }
                                });
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            view.setEnabled(true);
                        }
                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddToCart.this,"There was a problem in adding this item to cart",Toast.LENGTH_SHORT).show();
                                }
                            });
                            swipeRefreshLayout.setRefreshing(false);
                            view.setEnabled(true);
                        }
                    }
            );
        } else {
            // Same handling as the fruit branch, against the vegetable endpoint.
            Api.getClient().addVegetable(firebaseToken,communicationKey,textQuantity.getText().toString(),""+item.getId(),category.getUnit()).enqueue(
                    new Callback<Response>() {
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            Response temp=response.body();
                            if (Response.SUCCESS.equals(temp.getStatus())){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddToCart.this,"Item aded to cart",Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_FIRST_USER,new Intent());
                                        launchCartActivity();
                                        finish();
                                    }
                                });
                            } else if (Response.NOT_REGISTERED.equals(temp.getStatus())){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddToCart.this,"You need to register first",Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(AddToCart.this,Account.class);
                                        intent.putExtra("token",firebaseToken);
                                        intent.putExtra("key",communicationKey);
                                        startActivity(intent);
                                    }
                                });
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            view.setEnabled(true);
                        }
                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddToCart.this,"There was a problem in adding this item to cart",Toast.LENGTH_SHORT).show();
                                }
                            });
                            swipeRefreshLayout.setRefreshing(false);
                            view.setEnabled(true);
                        }
                    }
            );
        }
    }

    /**
     * Saves the hand-off values so a restarted process can rebuild the screen; Items and Category
     * are stored as Serializable and cast back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item", item);
        outState.putString("token", firebaseToken);
        outState.putString("key", communicationKey);
        outState.putSerializable("category", category);
    }

    /**
     * Opens the cart with the same key and token.
     */
    public void launchCartActivity(){
        Intent cartIntent=new Intent(AddToCart.this, Cart.class);
        cartIntent.putExtra("key",communicationKey);
        cartIntent.putExtra("token",firebaseToken);
        startActivity(cartIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar's up arrow closes this screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
