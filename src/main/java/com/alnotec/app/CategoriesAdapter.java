/*
 * Each unit/price Category becomes a two-line platform row. A tap copies the product, the token,
 * the key and the tapped category into AddToCart's static fields and then starts it. The context
 * is cast to Activity for startActivityForResult, so it must be the hosting activity.
 */
package com.alnotec.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ProductDetails' rows, one per unit with its price. Choosing one hands the item and the unit to
 * AddToCart, started for a result so that ProductDetails closes when the item is added.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.Holder> {
    /**
     * Row order follows this list's order; getItemCount is its size.
     */
    List<Category> categories;
    Context context;
    Items item;
    String firebaseToken;
    String communicationKey;

    public CategoriesAdapter(List<Category> categories, Context context, Items item, String firebaseToken, String communicationKey) {
        this.categories = categories;
        this.context = context;
        this.item = item;
        this.firebaseToken = firebaseToken;
        this.communicationKey = communicationKey;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views that Holder looks up.
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Category category = categories.get(position);
        holder.textUnit.setText(category.getUnit());
        holder.textPrice.setText("₹ " + category.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These statics are assigned before the activity is started, so they hold this
                // row's values when AddToCart runs; a later tap overwrites them.
                AddToCart.tempItem = item;
                AddToCart.tempToken = firebaseToken;
                AddToCart.tempKey = communicationKey;
                AddToCart.tempCategory = category;
                ((Activity) context).startActivityForResult(new Intent(context, AddToCart.class), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Caches the two text views so binding does not search the row again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView textUnit;
        TextView textPrice;

        Holder(View view) {
            super(view);
            textUnit = view.findViewById(android.R.id.text1);
            textPrice = view.findViewById(android.R.id.text2);
        }
    }
}
