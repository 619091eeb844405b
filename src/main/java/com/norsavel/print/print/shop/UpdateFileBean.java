/*
 * Holds an upload reply in three fields: code, msg and data, whose nested DataBean carries one url
 * string; getters and setters only, with no checks.
 */
package com.norsavel.print.print.shop;

/**
 * Reply of a file upload: data holds the stored file's url.
 */
public class UpdateFileBean {
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so a caller reading the url must check data first.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
