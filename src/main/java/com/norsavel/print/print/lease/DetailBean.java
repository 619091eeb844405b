package com.norsavel.print.print.lease;

/**
 * One chosen specification of a lease order: its name and value.
 */
public class DetailBean {
    private String key;
    private String specification_value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpecification_value() {
        return specification_value;
    }

    public void setSpecification_value(String specification_value) {
        this.specification_value = specification_value;
    }

}
