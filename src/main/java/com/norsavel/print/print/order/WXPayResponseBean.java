/*
 * Parse target for the payment reply: code and msg at the top, plus a DataBean carrying the seven
 * values that a WeChat app-pay request is built from. The one non-plain part is the package key.
 * It is a Java keyword, so its value lives in packageX, and @JSONField maps it both when reading
 * and when writing JSON.
 */
package com.norsavel.print.print.order;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of order/payoff_order for a WeChat payment: code, msg, and data with the signed order
 * that WeChat's app pay needs (the standard app-pay fields). ProPayActivity parses the DataBean
 * alone from an already unwrapped data payload.
 */
public class WXPayResponseBean {
    /**
     * Defaults to 0 when the reply omits code, like any int field.
     */
    private int code;
    private String msg;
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
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package cannot be a Java identifier, so the field is named packageX and the annotation
         * binds it to the package key. Without the annotation, that key would not reach this field
         * on parse.
         */
        @JSONField(name = "package")
        private String packageX;
        private String noncestr;
        /**
         * timestamp stays a String, so it is passed on exactly as the server formatted it.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        /**
         * The annotation is repeated on the getter and setter so that fastjson uses the package
         * name whichever accessor it goes through, both when parsing and when writing JSON.
         */
        @JSONField(name = "package")
        public String getPackageX() {
            return packageX;
        }

        @JSONField(name = "package")
        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
