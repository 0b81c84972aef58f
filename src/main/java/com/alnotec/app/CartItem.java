package com.alnotec.app;

import java.io.Serializable;

/**
 * A line of the cart: a product's unit in some quantity, priced per unit.
 */
public class CartItem implements Serializable {
    private int id;
    /**
     * Cart sends this line to removeFruit when the type is "fruit", and to removeVegetable for any
     * other value.
     */
    private String type;
    private String name;
    private String unit;
    private int quantity;
    /**
     * This is a string holding a whole number per unit. Cart parses it with Integer.parseInt to
     * total the lines.
     */
    private String price;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
