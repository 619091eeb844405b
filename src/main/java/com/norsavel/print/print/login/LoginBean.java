/*
 * Holds the parsed login reply with getters and setters only. The token and user name sit one
 * level down in DataBean, so a reply without data leaves getData returning null, and any field
 * missing from the reply stays null.
 */
package com.norsavel.print.print.login;

/**
 * Reply of auth/login: msg, and data with the token and the user name.
 */
public class LoginBean {
    private String msg;
    private DataBean data;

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

    /**
     * Nested to match the reply's own nesting. The fields keep the reply's underscore key names,
     * such as user_name, and so do their accessors.
     */
    public static class DataBean {
        private String token;
        private String user_name;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

    }
}
