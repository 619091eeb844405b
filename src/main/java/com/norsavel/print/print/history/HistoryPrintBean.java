/*
 * Holds the whole reply of the print order list: a numeric code, a message and the print orders as
 * DataBean rows. Unlike CartBean, it carries the code and msg itself, so callers can read the
 * outcome from the same object. Each row keeps its values as Strings through plain getters and
 * setters.
 */
package com.norsavel.print.print.history;

import java.util.List;

/**
 * Reply of the print order list request.
 */
public class HistoryPrintBean {
    /**
     * Primitive int, so a missing code reads as 0 rather than null.
     */
    private int code;
    private String msg;
    /**
     * Null until setData is called; callers must check it before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One print order, with id, company name, detail text, money, count, message, state and
     * transport, all kept as Strings.
     */
    public static class DataBean {
        private String id;
        private String company_name;
        private String o_detail;
        /**
         * Money and count are text; nothing here parses them or checks their range.
         */
        private String o_money;
        private String o_num;
        private String message;
        /**
         * State is kept as text; no mapping to display labels happens here.
         */
        private String o_status;
        private String transport;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getO_detail() {
            return o_detail;
        }

        public void setO_detail(String o_detail) {
            this.o_detail = o_detail;
        }

        public String getO_money() {
            return o_money;
        }

        public void setO_money(String o_money) {
            this.o_money = o_money;
        }

        public String getO_num() {
            return o_num;
        }

        public void setO_num(String o_num) {
            this.o_num = o_num;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getO_status() {
            return o_status;
        }

        public void setO_status(String o_status) {
            this.o_status = o_status;
        }

        public String getTransport() {
            return transport;
        }

        public void setTransport(String transport) {
            this.transport = transport;
        }

    }
}
