package com.norsavel.print.print.special;

/**
 * Data of the specification price request: the chosen combination's id, price and stock.
 */
public class AttrProDetailBean {
    private String id;
    private String price;
    private String stock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

}
