package com.norsavel.print.print.consumable;

/**
 * Parameters of the product order list request: the order state type.
 */
public class ConsumableUpBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
