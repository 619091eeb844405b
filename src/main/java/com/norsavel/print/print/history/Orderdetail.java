/*
 * Holds one order-history record as a plain bean: an int id plus nineteen String fields, each with
 * a getter and a setter and nothing else. Values reach it through the single all-fields
 * constructor or through the setters, and are read back unchanged through the getters. No field is
 * validated, parsed or derived from another, so every field stays exactly what the caller
 * supplied, including null.
 */
package com.norsavel.print.print.history;

/**
 * Declaring only the 20-argument constructor means Java supplies no no-argument constructor, so
 * every instance must be built with all fields given at once.
 */
public class Orderdetail  {
    /**
     * The only numeric field; every other value, including counts and amounts, is kept as text.
     */
    private int id;
    private String name;
    private String page;
    private String range;
    /**
     * Stored as text like the other quantities, so any arithmetic on it needs a parse first, and
     * an empty or non-numeric value fails only at that point.
     */
    private String copies;
    private String colour;
    private String paper_type;
    private String orientation;
    private String odd_even;
    private String situation;
    /**
     * The amount fields (unit_price, freight, aggregate, actual_payment) are all Strings, and the
     * class never checks that one is consistent with another.
     */
    private String unit_price;
    private String print_type;
    private String freight;
    private String aggregate;
    private String actual_payment;
    private String order_number;
    /**
     * The time fields are kept as raw strings, and their format is whatever the caller passed in;
     * the class never parses them.
     */
    private String order_time;
    private String mode_payment;
    private String time_payment;
    private String order_status;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCopies() {
        return copies;
    }

    public void setCopies(String copies) {
        this.copies = copies;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getPaper_type() {
        return paper_type;
    }

    public void setPaper_type(String paper_type) {
        this.paper_type = paper_type;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getOdd_even() {
        return odd_even;
    }

    public void setOdd_even(String odd_even) {
        this.odd_even = odd_even;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    /**
     * Returns the stored text as is, for example "0.50", not a number, so callers that compare
     * prices must convert it first.
     */
    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getPrint_type() {
        return print_type;
    }

    public void setPrint_type(String print_type) {
        this.print_type = print_type;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getAggregate() {
        return aggregate;
    }

    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }

    public String getActual_payment() {
        return actual_payment;
    }

    public void setActual_payment(String actual_payment) {
        this.actual_payment = actual_payment;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getMode_payment() {
        return mode_payment;
    }

    public void setMode_payment(String mode_payment) {
        this.mode_payment = mode_payment;
    }

    public String getTime_payment() {
        return time_payment;
    }

    public void setTime_payment(String time_payment) {
        this.time_payment = time_payment;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    /**
     * Parameters are assigned purely by position, and 19 of them are Strings. Swapping two
     * arguments such as freight and aggregate still compiles and silently stores each value in the
     * other's field, so callers must keep this exact order.
     */
    public Orderdetail(int id, String name, String page, String range, String copies, String colour, String paper_type, String orientation, String odd_even, String situation, String unit_price, String print_type, String freight, String aggregate, String actual_payment, String order_number, String order_time, String mode_payment, String time_payment, String order_status) {
        this.id = id;
        this.name = name;
        this.page = page;
        this.range = range;
        this.copies = copies;
        this.colour = colour;
        this.paper_type = paper_type;
        this.orientation = orientation;
        this.odd_even = odd_even;
        this.situation = situation;
        this.unit_price = unit_price;
        this.print_type = print_type;
        this.freight = freight;
        this.aggregate = aggregate;
        this.actual_payment = actual_payment;
        this.order_number = order_number;
        this.order_time = order_time;
        this.mode_payment = mode_payment;
        this.time_payment = time_payment;
        this.order_status = order_status;
    }
}
