package com.alnotec.app;

import java.io.Serializable;

/**
 * One unit of a product with its price, as ProductDetails lists them.
 */
public class Category implements Serializable {
    private String unit;
    private String price;

    /**
     * Unit and price are fixed at construction. The price string is shown after "₹ " exactly as
     * given.
     */
    public Category(String unit, String price) {
        this.unit = unit;
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }
}
