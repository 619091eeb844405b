package com.norsavel.print.print.shop;

/**
 * One chosen print option value, sent in the attr_ids list.
 */
public class PrintConfigRequestBean {
    private String id;
    private String param_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParam_id() {
        return param_id;
    }

    public void setParam_id(String param_id) {
        this.param_id = param_id;
    }

}
