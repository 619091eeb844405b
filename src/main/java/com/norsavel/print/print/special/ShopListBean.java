/*
 * Holds the product list reply as three lists: brands, categories and products, each with its own
 * nested bean type. All fields are strings or lists set through setters; nothing is parsed or
 * checked, and a list stays null when never set.
 */
package com.norsavel.print.print.special;

import java.util.List;

/**
 * Data of the product list request: the brands and categories to filter by, and the products.
 */
public class ShopListBean {
    private List<BrandListBean> brand_list;
    private List<CateListBean> cate_list;
    /**
     * Products of the result; stays null until setList is called.
     */
    private List<ListBean> list;

    public List<BrandListBean> getBrand_list() {
        return brand_list;
    }

    public void setBrand_list(List<BrandListBean> brand_list) {
        this.brand_list = brand_list;
    }

    public List<CateListBean> getCate_list() {
        return cate_list;
    }

    public void setCate_list(List<CateListBean> cate_list) {
        this.cate_list = cate_list;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class BrandListBean {
        private String name;
        /**
         * Brands are identified by term_id while categories use id, so code filtering by either
         * must read the matching field.
         */
        private String term_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTerm_id() {
            return term_id;
        }

        public void setTerm_id(String term_id) {
            this.term_id = term_id;
        }

    }

    public static class CateListBean {
        private String id;
        private String cate_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        /**
         * The empty constructor lets setters fill a category field by field; the two-argument one
         * builds an entry directly from an id and a name.
         */
        public CateListBean() {
        }

        public CateListBean(String id, String cate_name) {
            this.id = id;
            this.cate_name = cate_name;
        }
    }

    public static class ListBean {
        private String id;
        private String img;
        private String title;
        private String desc;
        /**
         * Price stays text as received; turning it into a number is left to the caller, and a
         * non-numeric value is not rejected here.
         */
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }
}
