/*
 * Parse target for the nearby shops reply: a code plus a list of DataBean, one per shop, each with
 * nine String fields. Only DataBean is Serializable, so a single shop can be put into a Bundle
 * while the list wrapper cannot.
 */
package com.norsavel.print.print.shop;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the nearby shops request. A DataBean goes into a Bundle, so it is Serializable.
 */
public class NearbyShopListBean {
    /**
     * Defaults to 0 when the reply omits code.
     */
    private int code;
    /**
     * Null if the reply has no data key. Shops keep the order in which the reply lists them.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field is a String, which keeps the class serializable. A new field of a
     * non-Serializable type would make writing an instance into a Bundle fail.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String company_name;
        private String address;
        private String tel;
        private String sk;
        private String logo;
        /**
         * jingdu and weidu arrive as strings and need parsing before any numeric use.
         */
        private String jingdu;
        private String weidu;
        /**
         * level is kept as a String.
         */
        private String level;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getSk() {
            return sk;
        }

        public void setSk(String sk) {
            this.sk = sk;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getJingdu() {
            return jingdu;
        }

        public void setJingdu(String jingdu) {
            this.jingdu = jingdu;
        }

        public String getWeidu() {
            return weidu;
        }

        public void setWeidu(String weidu) {
            this.weidu = weidu;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

    }
}
