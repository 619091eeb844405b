/*
 * Holds one row of the lease printer list: id, picture, title, description and price, all Strings
 * set and read through plain getters and setters.
 */
package com.norsavel.print.print.lease;

/**
 * One lease printer of the lease list.
 */
public class PrinterLeaseListBean {
    /**
     * The id is kept as text, so callers compare it as a String.
     */
    private String id;
    private String img;
    private String title;
    private String desc;
    /**
     * Price is text and is not parsed here.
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
