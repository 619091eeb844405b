/*
 * Holds a created lease order: its id, order number, creation time, message, money and lease term.
 * All are Strings, set and read through plain getters and setters.
 */
package com.norsavel.print.print.lease;

import java.io.Serializable;

/**
 * Data of a created lease order; handed to the pay screen as a Serializable extra.
 */
public class PrinterLeaseCreateOrderBean implements Serializable {
    /**
     * Every field is a String, which keeps the whole object Serializable; a field of a
     * non-Serializable type would make writing it into an extra fail.
     */
    private String order_id;
    private String order_sn;
    private String create_time;
    private String message;
    /**
     * money and lease_term are text; nothing here computes the money from the term.
     */
    private String money;
    private String lease_term;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLease_term() {
        return lease_term;
    }

    public void setLease_term(String lease_term) {
        this.lease_term = lease_term;
    }

}
