/*
 * Holds one product order as the order list shows it: identifying fields, state, message, creation
 * time, money amounts, invoice flag, shipping and the products the order contains. The products
 * are nested ProductListBean rows, and OrderDetialBean reuses this same nested type for its own
 * product list, so a change to its fields affects both. Every value is a String or a list, set and
 * read only through getters and setters, with no parsing or checks.
 */
package com.norsavel.print.print.consumable;

import java.util.List;

/**
 * One product order of the order list, with its products.
 */
public class ConsumableBean {
    private String id;
    private String order_sn;
    /**
     * State is kept as text; no values are checked or mapped to labels here.
     */
    private String status;
    private String order_message;
    private String create_time;
    private String address_id;
    /**
     * product_money, money and tax_money are three separate amounts kept as text; nothing here
     * adds them up or checks that they agree.
     */
    private String product_money;
    private String money;
    private String tax_money;
    /**
     * The invoice flag is a String, not a boolean, so callers compare text.
     */
    private String is_invoice;
    private String express;
    /**
     * Null until setProduct_list is called.
     */
    private List<ProductListBean> product_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_message() {
        return order_message;
    }

    public void setOrder_message(String order_message) {
        this.order_message = order_message;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getProduct_money() {
        return product_money;
    }

    public void setProduct_money(String product_money) {
        this.product_money = product_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductListBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * One product line of an order, with title, unit price, quantity, attribute text and picture;
     * OrderDetialBean uses it too.
     */
    public static class ProductListBean {
        private String title;
        private String product_price;
        /**
         * Quantity is text; a caller multiplying it by product_price must parse both first.
         */
        private String product_num;
        private String product_attr;
        private String img;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }

        public String getProduct_num() {
            return product_num;
        }

        public void setProduct_num(String product_num) {
            this.product_num = product_num;
        }

        public String getProduct_attr() {
            return product_attr;
        }

        public void setProduct_attr(String product_attr) {
            this.product_attr = product_attr;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

    }
}
