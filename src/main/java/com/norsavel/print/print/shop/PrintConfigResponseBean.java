/*
 * Parse target for the print price reply: an int code and one DataBean holding price, id and path,
 * all as strings.
 */
package com.norsavel.print.print.shop;

/**
 * Reply of the print price request.
 */
public class PrintConfigResponseBean {
    /**
     * Defaults to 0 when the reply omits code, so a missing code cannot be told apart from a code
     * of 0.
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

    public static class DataBean {
        /**
         * price stays text, so for example "3.50" is neither rounded nor converted.
         */
        private String price;
        private String id;
        private String path;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
