package com.alnotec.app;

/**
 * A placed order as the orders list shows it.
 */
public class Order {
    /**
     * The number identifies the order to the server. Orders sends it as a string for items, cancel
     * and modify.
     */
    private int number;
    private String status;
    private int total;

    public int getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }
}
