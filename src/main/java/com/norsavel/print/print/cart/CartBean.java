/*
 * Carries the cart list as ListBean rows, one for each cart entry. Each row names a product, its
 * chosen specification text, a quantity, a price and a picture. Every field is a String reached
 * through a plain getter and setter, so numbers such as price and nums stay text until a caller
 * parses them.
 */
package com.norsavel.print.print.cart;

import java.util.List;

/**
 * Data of the cart list request: the cart rows.
 */
public class CartBean {
    /**
     * Null until setList is called; no empty list is created here.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One cart row; id is the row's own id and product_id is the product it refers to.
     */
    public static class ListBean {
        private String id;
        private String price;
        private String product_id;
        /**
         * Quantity is kept as given, with no check for number or range.
         */
        private String nums;
        private String attr_value;
        private String product_name;
        private String img;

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

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getNums() {
            return nums;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public String getAttr_value() {
            return attr_value;
        }

        public void setAttr_value(String attr_value) {
            this.attr_value = attr_value;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

    }
}
