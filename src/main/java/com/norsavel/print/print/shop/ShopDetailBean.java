/*
 * Parse target for one shop's details: a single data object of twelve String fields, covering
 * name, address, tel, start and end time, image and more. There is no code or msg field, so only
 * data is read from the reply. If data is missing, getData returns null.
 */
package com.norsavel.print.print.shop;

/**
 * Reply of the shop detail request.
 */
public class ShopDetailBean {
    /**
     * Stays null when the reply has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Unlike NearbyShopListBean.DataBean, this class is not Serializable, so it cannot go into a
     * Bundle as a Serializable extra as it stands.
     */
    public static class DataBean {
        private String company_name;
        private String address;
        private String sk;
        private String tel;
        /**
         * start_time and end_time are separate strings in whatever format the server sends, and
         * nothing here parses or compares them.
         */
        private String start_time;
        private String end_time;
        /**
         * business_num is a String, so any count must be parsed before use.
         */
        private String business_num;
        private String level;
        private String img;
        /**
         * weidu comes before jingdu here, the reverse of NearbyShopListBean. Field order does not
         * affect parsing, which matches by name.
         */
        private String weidu;
        private String jingdu;
        /**
         * customer is kept as a String.
         */
        private String customer;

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

        public String getSk() {
            return sk;
        }

        public void setSk(String sk) {
            this.sk = sk;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getBusiness_num() {
            return business_num;
        }

        public void setBusiness_num(String business_num) {
            this.business_num = business_num;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getWeidu() {
            return weidu;
        }

        public void setWeidu(String weidu) {
            this.weidu = weidu;
        }

        public String getJingdu() {
            return jingdu;
        }

        public void setJingdu(String jingdu) {
            this.jingdu = jingdu;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

    }
}
