/*
 * Parse target for the records list: a status code, a message, and data as a list. Each DataBean
 * in the list is one row holding a time, a text and an amount, all as strings.
 */
package com.norsavel.print.print.record;

import java.util.List;

/**
 * Reply of the transaction records request: one row per record.
 */
public class RecordBean {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data key. An empty array gives an empty list, meaning no rows.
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

    public static class DataBean {
        private String create_time;
        private String order_message;
        /**
         * money is text, so it keeps whatever sign and decimals the server sent.
         */
        private String money;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getOrder_message() {
            return order_message;
        }

        public void setOrder_message(String order_message) {
            this.order_message = order_message;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

    }
}
