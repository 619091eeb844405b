/*
 * Parse target for the print options reply, two levels deep. data lists the options, and each
 * DataBean names one option by key and lists its allowed values as InfoBean rows. An InfoBean
 * holds its own id, a param_id and the val text, the same id and param_id pair of fields that
 * PrintConfigRequestBean has.
 */
package com.norsavel.print.print.shop;

import java.util.List;

/**
 * Reply of the print options request: one DataBean per option (key), with its values in info.
 */
public class PrintConfigBean {
    /**
     * There is no code field, so only data is read from the reply and any status in it is not
     * kept.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String key;
        /**
         * Null when an option arrives without an info key, and an empty list for an empty array.
         */
        private List<InfoBean> info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        /**
         * A static nested class, so it can be created without an enclosing DataBean instance.
         */
        public static class InfoBean {
            private String id;
            private String param_id;
            /**
             * val is kept as the text the reply sends.
             */
            private String val;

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

            public String getVal() {
                return val;
            }

            public void setVal(String val) {
                this.val = val;
            }

        }
    }
}
