/*
 * Parse target for the order check data. It holds one delivery address typed as the address
 * editor's DataBean, postage and total as strings, and a list of ProductListBean rows, each a
 * product with price, count and attributes. Money and counts stay as the text the reply sends, so
 * any arithmetic needs parsing first, and keys absent from the reply leave their fields null.
 */
package com.norsavel.print.print.order;

import com.norsavel.print.print.address.edit.AddressDetailBean;
import java.util.List;

/**
 * Data of the product order check: address, postage, total and the products.
 */
public class ConfirmOrderBean {
    /**
     * Typed as AddressDetailBean.DataBean, so any change to that class also changes what this
     * field parses.
     */
    private AddressDetailBean.DataBean address;
    /**
     * Kept as strings rather than numbers, so a value like "12.50" stays as text and a missing key
     * leaves null.
     */
    private String postage;
    private String total_money;
    /**
     * Null when the reply has no product_list key, and an empty list when the reply sends an empty
     * array.
     */
    private List<ProductListBean> product_list;

    public AddressDetailBean.DataBean getAddress() {
        return address;
    }

    public void setAddress(AddressDetailBean.DataBean address) {
        this.address = address;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductListBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * One product row. product_num and product_price are text, so a line total such as 2 × "3.00"
     * must be parsed by the caller.
     */
    public static class ProductListBean {
        private String id;
        private String title;
        private String img;
        private String product_price;
        private String product_num;
        /**
         * product_attr is a single string, not a list of options.
         */
        private String product_attr;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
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

    }
}
