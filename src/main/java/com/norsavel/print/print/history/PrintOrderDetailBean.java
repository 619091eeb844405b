/*
 * Holds the reply of the print order detail: a numeric code and one DataBean with the order's
 * identity, times, state, pay type, amounts, counts, transport, message, details and express
 * information. Only the nested DataBean implements Serializable, while the outer reply does not.
 * Putting the outer object itself into a Bundle or Intent would therefore fail, and only getData()
 * can be passed that way. Every field is set and read through plain getters and setters, with no
 * checks.
 */
package com.norsavel.print.print.history;

import java.io.Serializable;

/**
 * Reply of the print order detail request. The DataBean goes into a Bundle, so it is Serializable.
 */
public class PrintOrderDetailBean {
    /**
     * Primitive int: a reply without a code leaves 0, not null.
     */
    private int code;
    /**
     * Null until setData is called, so callers must check it before reading the order.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String, so the whole object serializes without extra work; a new field of a
     * non-Serializable type would make writing it fail. No serialVersionUID is declared, so Java
     * computes one from the class shape, and adding or removing a field changes it.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String o_order_sn;
        private String o_create_time;
        private String o_buy_time;
        private String o_status;
        private String o_pay_type;
        /**
         * o_money, express and price are separate amounts kept as text; nothing here derives one
         * from the others.
         */
        private String o_money;
        private String express;
        private String price;
        private String o_page;
        /**
         * o_page and o_num are counts kept as text; a caller multiplying them must parse first.
         */
        private String o_num;
        private String transport;
        private String message;
        /**
         * message and details are free text, kept exactly as set.
         */
        private String details;
        /**
         * The lading code and the express name and number are separate Strings, each null until
         * set.
         */
        private String lading_code;
        private String express_name;
        private String express_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getO_order_sn() {
            return o_order_sn;
        }

        public void setO_order_sn(String o_order_sn) {
            this.o_order_sn = o_order_sn;
        }

        public String getO_create_time() {
            return o_create_time;
        }

        public void setO_create_time(String o_create_time) {
            this.o_create_time = o_create_time;
        }

        public String getO_buy_time() {
            return o_buy_time;
        }

        public void setO_buy_time(String o_buy_time) {
            this.o_buy_time = o_buy_time;
        }

        public String getO_status() {
            return o_status;
        }

        public void setO_status(String o_status) {
            this.o_status = o_status;
        }

        public String getO_pay_type() {
            return o_pay_type;
        }

        public void setO_pay_type(String o_pay_type) {
            this.o_pay_type = o_pay_type;
        }

        public String getO_money() {
            return o_money;
        }

        public void setO_money(String o_money) {
            this.o_money = o_money;
        }

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getO_page() {
            return o_page;
        }

        public void setO_page(String o_page) {
            this.o_page = o_page;
        }

        public String getO_num() {
            return o_num;
        }

        public void setO_num(String o_num) {
            this.o_num = o_num;
        }

        public String getTransport() {
            return transport;
        }

        public void setTransport(String transport) {
            this.transport = transport;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getLading_code() {
            return lading_code;
        }

        public void setLading_code(String lading_code) {
            this.lading_code = lading_code;
        }

        public String getExpress_name() {
            return express_name;
        }

        public void setExpress_name(String express_name) {
            this.express_name = express_name;
        }

        public String getExpress_num() {
            return express_num;
        }

        public void setExpress_num(String express_num) {
            this.express_num = express_num;
        }

    }
}
