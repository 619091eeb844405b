/*
 * Holds the user info reply as a single data field whose nested DataBean carries the profile as
 * seven strings. Getters and setters only; no field is converted, validated or defaulted.
 */
package com.norsavel.print.print.user;

/**
 * Reply of the user info request; data holds the profile fields.
 */
public class UserInfoBean {
    /**
     * Null until set, so a caller reading profile fields must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String m_avatar;
        private String m_user_nicename;
        private String m_user_name;
        /**
         * m_sex is kept as a string exactly as given; no mapping to a fixed set of values happens
         * here.
         */
        private String m_sex;
        private String m_phone;
        private String m_address;
        /**
         * telephone is stored apart from m_phone; each has its own setter and neither fills the
         * other.
         */
        private String telephone;

        public String getM_avatar() {
            return m_avatar;
        }

        public void setM_avatar(String m_avatar) {
            this.m_avatar = m_avatar;
        }

        public String getM_user_nicename() {
            return m_user_nicename;
        }

        public void setM_user_nicename(String m_user_nicename) {
            this.m_user_nicename = m_user_nicename;
        }

        public String getM_user_name() {
            return m_user_name;
        }

        public void setM_user_name(String m_user_name) {
            this.m_user_name = m_user_name;
        }

        public String getM_sex() {
            return m_sex;
        }

        public void setM_sex(String m_sex) {
            this.m_sex = m_sex;
        }

        public String getM_phone() {
            return m_phone;
        }

        public void setM_phone(String m_phone) {
            this.m_phone = m_phone;
        }

        public String getM_address() {
            return m_address;
        }

        public void setM_address(String m_address) {
            this.m_address = m_address;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

    }
}
