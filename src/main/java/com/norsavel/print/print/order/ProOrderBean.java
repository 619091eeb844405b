/*
 * Flat order summary made of nine String fields with plain getters and setters and no nested
 * types. It therefore maps onto a JSON object whose keys match the field names. Every field is a
 * String, including money amounts and flags, and a missing key leaves its field null.
 */
package com.norsavel.print.print.order;

/**
 * A product order as the pay screen shows it; handed over as JSON text.
 */
public class ProOrderBean {
    private String order_id;
    private String create_time;
    private String order_sn;
    /**
     * The three money fields, product_total_money, tax_money and money, are separate strings, and
     * nothing in this class checks that they add up.
     */
    private String product_total_money;
    private String order_message;
    private String express;
    private String tax_money;
    /**
     * is_invoice is a String, so it must be compared as text, not as a boolean.
     */
    private String is_invoice;
    private String money;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getProduct_total_money() {
        return product_total_money;
    }

    public void setProduct_total_money(String product_total_money) {
        this.product_total_money = product_total_money;
    }

    public String getOrder_message() {
        return order_message;
    }

    public void setOrder_message(String order_message) {
        this.order_message = order_message;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getTax_money() {
        return tax_money;
    }

    public void setTax_money(String tax_money) {
        this.tax_money = tax_money;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
