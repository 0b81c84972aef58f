package com.alnotec.app;

/**
 * A line of a placed order: the cart line it was placed from (name, unit, quantity, price).
 */
public class OrderItem extends CartItem {
}
