/*
 * Filled by the Gson converter from the server's reply, with getters only; being Serializable lets
 * MainActivity keep a list of them in its saved state.
 */
package com.alnotec.app;

import java.io.Serializable;

/**
 * A fruit or vegetable of the catalogue, with up to three units, each with its whole-number price.
 * type is "fruit" or "vegetable".
 */
public class Items implements Serializable {
    /**
     * Passed to ProductDetails as the "id" extra.
     */
    private int id;
    private String name;
    private String hindiName;
    private String type;
    private String description;
    private String image;
    private String unit;
    /**
     * Unlike CartItem, whose price is a string, these prices are ints; unit and price form the
     * first pair, which the home list shows.
     */
    private int price;
    private String unit2;
    private int price2;
    private String unit3;
    private int price3;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHindiName() {
        return hindiName;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUnit() {
        return unit;
    }

    public int getPrice() {
        return price;
    }

    public String getUnit2() {
        return unit2;
    }

    public int getPrice2() {
        return price2;
    }

    public String getUnit3() {
        return unit3;
    }

    public int getPrice3() {
        return price3;
    }
}
