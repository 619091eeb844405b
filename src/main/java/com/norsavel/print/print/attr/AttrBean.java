/*
 * Holds one specification name together with the list of values that can be chosen for it;
 * PrinterLeaseDetailBean keeps a list of these as its specifications. Each value is a nested
 * ValBean carrying its own id, the id of the specification it belongs to, and the display text.
 */
package com.norsavel.print.print.attr;

import java.util.List;

/**
 * One specification of a product (e.g. colour) with its possible values.
 */
public class AttrBean {
    private String attrs_name;
    /**
     * Null until setVal is called, so callers must check it before iterating.
     */
    private List<ValBean> val;

    public String getAttrs_name() {
        return attrs_name;
    }

    public void setAttrs_name(String attrs_name) {
        this.attrs_name = attrs_name;
    }

    public List<ValBean> getVal() {
        return val;
    }

    public void setVal(List<ValBean> val) {
        this.val = val;
    }

    /**
     * One selectable value; specification_id ties it back to its specification, and nothing here
     * checks that they match.
     */
    public static class ValBean {
        private String id;
        private String specification_id;
        private String specification_value;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSpecification_id() {
            return specification_id;
        }

        public void setSpecification_id(String specification_id) {
            this.specification_id = specification_id;
        }

        public String getSpecification_value() {
            return specification_value;
        }

        public void setSpecification_value(String specification_value) {
            this.specification_value = specification_value;
        }

    }
}
