package com.norsavel.print.print.shop;

/**
 * One chosen print option as name and value, sent in the o_detail list.
 */
public class PayRequestBean {
    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

}
