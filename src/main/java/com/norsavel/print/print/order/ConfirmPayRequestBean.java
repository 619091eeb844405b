/*
 * Holds a pay request's fields as a Serializable bean of plain getters and setters with no logic,
 * so an instance can be placed in an Intent extra or Bundle as a whole.
 */
package com.norsavel.print.print.order;

import java.io.Serializable;

public class ConfirmPayRequestBean implements Serializable{
    private String token;
    private String o_bet;
    /**
     * o_num is the only int field and defaults to 0 when never set; every other field is a String
     * that stays null until set, and the getters return it unchanged, null included.
     */
    private int o_num;
    private String o_detail;
    private String file;
    private String shop_id;

    private String o_money;
    private String transport;
    private String price;
    private String message;
    private String address_id;

    public String getO_page() {
        return o_page;
    }

    public void setO_page(String o_page) {
        this.o_page = o_page;
    }

    /**
     * Declared after its accessors, but default serialization matches fields by name, so this
     * placement changes nothing on the wire.
     */
    private String o_page;

    /**
     * Unlike CreatOrderBean, these getters do not map null to "", so callers must check for null
     * before calling methods on the results.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getO_bet() {
        return o_bet;
    }

    public void setO_bet(String o_bet) {
        this.o_bet = o_bet;
    }

    public int getO_num() {
        return o_num;
    }

    public void setO_num(int o_num) {
        this.o_num = o_num;
    }

    public String getO_detail() {
        return o_detail;
    }

    public void setO_detail(String o_detail) {
        this.o_detail = o_detail;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getO_money() {
        return o_money;
    }

    public void setO_money(String o_money) {
        this.o_money = o_money;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
}
