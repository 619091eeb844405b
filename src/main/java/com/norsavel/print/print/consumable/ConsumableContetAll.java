/*
 * Immutable value holder for one row of the consumable list. All eight values are set once in the
 * constructor and read through getters; there are no setters.
 */
package com.norsavel.print.print.consumable;

/**
 * Value holder for one demo row of the older consumable list: order number, state type (1-3),
 * picture, product name, model, price and quantity.
 */
public class ConsumableContetAll {
    private int id;
    private String tv_order_number;
    /**
     * Only the constructor sets the type, and this class does not check that it lies in 1 to 3.
     */
    private int consumable_type;
    /**
     * iv_pic is an int, unlike the String img fields of the other beans.
     */
    private int iv_pic;
    private String name;
    private String model;
    private String price;
    private String number;

    /**
     * Arguments are stored in the order given; swapping two String arguments still compiles but
     * fills the wrong fields.
     */
    public ConsumableContetAll(int id, String tv_order_number, int consumable_type, int iv_pic, String name, String model, String price, String number) {
        this.id = id;
        this.tv_order_number = tv_order_number;
        this.consumable_type = consumable_type;
        this.iv_pic = iv_pic;
        this.name = name;
        this.model = model;
        this.price = price;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getTv_order_number() {
        return tv_order_number;
    }

    public int getConsumable_type() {
        return consumable_type;
    }

    public int getIv_pic() {
        return iv_pic;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getPrice() {
        return price;
    }

    public String getNumber() {
        return number;
    }
}
