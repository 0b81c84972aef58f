package com.alnotec.app;

/**
 * A line of a placed order.
 */
public class OrderItem {
    private String name;
    private String unit;
    private int quantity;
    private String price;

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
