/*
 * Result of placing an order: an int code and one DataBean describing the created order. Only
 * DataBean is Serializable, so it alone can be put into a Bundle; the outer bean that holds the
 * code cannot.
 */
package com.norsavel.print.print.order;

import java.io.Serializable;

/**
 * Reply of placing a print order. The DataBean goes into a Bundle, so it is Serializable.
 */
public class ConfirmPayResponseBean {
    /**
     * An int defaults to 0 when the reply omits code, so a missing code reads as 0 rather than as
     * absent.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Because it is Serializable, every field must stay a Serializable type. All seven fields here
     * are Strings.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String order_sn;
        private String create_time;
        private String message;
        private String transport;
        /**
         * Kept as the text the reply sends, with no numeric conversion.
         */
        private String o_money;
        private String express;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTransport() {
            return transport;
        }

        public void setTransport(String transport) {
            this.transport = transport;
        }

        public String getO_money() {
            return o_money;
        }

        public void setO_money(String o_money) {
            this.o_money = o_money;
        }

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }

    }
}
