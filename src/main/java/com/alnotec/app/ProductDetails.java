/*
 * Shows one product with its image, name, Hindi name and a list of the unit and price options it
 * is sold in. The item, token and key come from static hand-offs, and the saved state takes over
 * when the screen is made again. An option list of one to three entries is built from the item and
 * handed, with the item, token and key, to CategoriesAdapter, which draws the rows. The image URL
 * and the shown name come from intent extras, not from the item. A child screen that returns
 * RESULT_FIRST_USER closes this screen too.
 */
package com.alnotec.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class ProductDetails extends AppCompatActivity {
    /**
     * tempItem, tempToken and tempKey are static hand-offs that must be set before this activity
     * starts; the saved state keeps them once it has.
     */
    static Items tempItem;
    static String tempToken;
    static String tempKey;

    int id;
    String unit;
    String name;
    String description;
    String image;
    int price;
    String type;

    ImageView imageView;
    TextView nameText;
    TextView hindiText;

    Items item;

    RecyclerView recyclerCategories;

    /**
     * Holds one entry per unit and price pair, in the item's order.
     */
    List<Category> categories=null;

    String firebaseToken;
    String communicationKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        item = tempItem;

        firebaseToken = tempToken;
        communicationKey = tempKey;
        // A process that Android started again has no hand-offs, so they come from the saved
        // state.
        if (savedInstanceState != null) {
            item = (Items) savedInstanceState.getSerializable("item");
            firebaseToken = savedInstanceState.getString("token");
            communicationKey = savedInstanceState.getString("key");
        }

        // The first option always exists; its price becomes a string through the "" concatenation.
        Category category = new Category(item.getUnit(),""+item.getPrice());
        categories = new LinkedList<Category>();
        categories.add(category);
        System.out.println("aaa name is " + item.getName());
        System.out.println("aaa unit 1 = " + item.getUnit());
        System.out.println("aaa unit 2 = " + item.getUnit2());
        System.out.println("aaa unit 3 = " + item.getUnit3());

        // The second and third options are added only when their unit is non-null, e.g. unit2 set
        // and unit3 null gives a two-row list.
        if (item.getUnit2()!=null){
            category = new Category(item.getUnit2(),""+item.getPrice2());
            categories.add(category);
        }

        if (item.getUnit3()!=null){
            category = new Category(item.getUnit3(),""+item.getPrice3());
            categories.add(category);
        }

        System.out.println("aaa size of list is  " + categories.size());

        Intent intent = getIntent();
        id = intent.getIntExtra("id",0);
        unit = intent.getStringExtra("unit");
        name = intent.getStringExtra("name");
        description = intent.getStringExtra("description");
        image = intent.getStringExtra("image");
        price = intent.getIntExtra("price", 100000);
        type = intent.getStringExtra("type");

        imageView = findViewById(R.id.item_image);
        nameText = findViewById(R.id.item_name);
        recyclerCategories = findViewById(R.id.recycler_categories);
        hindiText = findViewById(R.id.item_hindi);

        // Picasso loads the image asynchronously and shows the empty drawable while loading and
        // when loading fails.
        Picasso.get().load(image).placeholder(R.drawable.empty).error(R.drawable.empty).into(imageView);
        nameText.setText(name);
        hindiText.setText(item.getHindiName());

        // If building or attaching the adapter throws, the message is printed and the list stays
        // empty.
        try {
            LinearLayoutManager layout = new LinearLayoutManager(this);
            CategoriesAdapter adapter = new CategoriesAdapter(categories, this,item,firebaseToken,communicationKey);
            recyclerCategories.setLayoutManager(layout);
            recyclerCategories.setAdapter(adapter);
        } catch (Exception e){
            System.out.println("aaa error = " + e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The item is stored with putSerializable and cast back to Items in onCreate, so Items
        // must be Serializable.
        outState.putSerializable("item", item);
        outState.putString("token", firebaseToken);
        outState.putString("key", communicationKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER from a child screen closes this screen as well, returning to the list.
        if (resultCode == RESULT_FIRST_USER){
            finish();
        }
    }
}
