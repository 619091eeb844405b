/*
 * Holds the data for checking a lease order. It is a list of products, each with an id, title,
 * picture, price and the DetailBean pairs of chosen specification name and value. The nested rows
 * come with default values, so reading them before any setter runs gives empty texts rather than
 * nulls.
 */
package com.norsavel.print.print.lease;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the lease order check: the products with their chosen specifications.
 */
public class PrinterLeaseConfirmOrderBean {
    /**
     * Unlike the nested rows' fields, this list has no default and stays null until set.
     */
    private List<ProductListBean> product_list;

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductListBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * A blank ProductListBean shows empty texts and no specifications.
     */
    public static class ProductListBean {
        /**
         * id alone has no default, so it is null on a fresh row.
         */
        private String id;
        private String title = "";
        private String img = "";
        private String product_price = "";
        /**
         * The setter replaces this list and can set null, which removes the empty-list default.
         */
        private List<DetailBean> detail = new ArrayList<>();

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

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

    }
}
