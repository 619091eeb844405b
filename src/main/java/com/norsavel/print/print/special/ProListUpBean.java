/*
 * Holds the filter choices for a product list query as strings: brand id, params type, volume
 * type, price type, a type, category id, and a low and a high price bound. Every getter turns a
 * null field into an empty string, so callers can read unset filters without null checks, while
 * setters store values as given.
 */
package com.norsavel.print.print.special;

public class ProListUpBean {

    private String brand_id;
    private String params_type;
    private String volume_type;
    private String price_type;
    private String type;
    private String cate_id;

    private String low_price;

    public String getBrand_id() {
        return brand_id == null ? "" : brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getParams_type() {
        return params_type == null ? "" : params_type;
    }

    public void setParams_type(String params_type) {
        this.params_type = params_type;
    }

    public String getVolume_type() {
        return volume_type == null ? "" : volume_type;
    }

    public void setVolume_type(String volume_type) {
        this.volume_type = volume_type;
    }

    public String getPrice_type() {
        return price_type == null ? "" : price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCate_id() {
        return cate_id == null ? "" : cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }
    /**
     * The two price bounds are independent strings; nothing here checks that low is below high or
     * that either is numeric.
     */
    public String getLow_price() {
        return low_price == null ? "" : low_price;
    }

    public void setLow_price(String low_price) {
        this.low_price = low_price;
    }

    public String getHigh_price() {
        return high_price == null ? "" : high_price;
    }

    public void setHigh_price(String high_price) {
        this.high_price = high_price;
    }

    private String high_price;

}
