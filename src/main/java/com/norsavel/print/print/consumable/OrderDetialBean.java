/*
 * Holds the full detail of one product order. It has the same identifying, money, state and
 * invoice fields as a ConsumableBean row, plus buy time, pay type, express name and number, the
 * delivery address as a nested AddressInfoBean, and the products as ConsumableBean.ProductListBean
 * rows. Reusing that nested type keeps the detail's product rows in the same shape as the list's
 * rows. Every field is a String, a list or a nested holder, filled and read only through setters
 * and getters, with no checks or conversion.
 */
package com.norsavel.print.print.consumable;

import java.util.List;

/**
 * Data of the product order detail request.
 */
public class OrderDetialBean {
    private String id;
    private String order_sn;
    /**
     * address_id and address_info both describe the address; nothing here keeps them in agreement.
     */
    private String address_id;
    private String express;
    /**
     * tax_money, product_money and money are separate texts; no sum is computed or checked here.
     */
    private String tax_money;
    private String product_money;
    private String money;
    /**
     * buy_time and create_time are separate texts; no format or order between them is enforced.
     */
    private String buy_time;
    /**
     * Pay type is kept as text, and no set of allowed values is checked.
     */
    private String pay_type;
    private String status;
    private String create_time;
    /**
     * Express name and number are kept apart; joining them for display is up to the caller.
     */
    private String express_name;
    private String express_num;
    private String order_message;
    /**
     * The invoice flag is a String, so callers compare text rather than test a boolean.
     */
    private String is_invoice;
    /**
     * Null until setAddress_info is called, so reading its parts needs a null check first.
     */
    private AddressInfoBean address_info;
    /**
     * Null until set; holds the same row type as ConsumableBean's product list.
     */
    private List<ConsumableBean.ProductListBean> product_list;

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

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getTax_money() {
        return tax_money;
    }

    public void setTax_money(String tax_money) {
        this.tax_money = tax_money;
    }

    public String getProduct_money() {
        return product_money;
    }

    public void setProduct_money(String product_money) {
        this.product_money = product_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public String getOrder_message() {
        return order_message;
    }

    public void setOrder_message(String order_message) {
        this.order_message = order_message;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public AddressInfoBean getAddress_info() {
        return address_info;
    }

    public void setAddress_info(AddressInfoBean address_info) {
        this.address_info = address_info;
    }

    public List<ConsumableBean.ProductListBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ConsumableBean.ProductListBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * Recipient name, phone and address parts of the order, each a separate String; building a
     * display address from them is left to the caller.
     */
    public static class AddressInfoBean {
        private String user_name;
        private String user_phone;
        private String address;
        /**
         * The accessor names follow this field spelling, so renaming the field also renames the
         * getter and setter that callers use.
         */
        private String provice;
        private String city;
        private String qu;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getProvice() {
            return provice;
        }

        public void setProvice(String provice) {
            this.provice = provice;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getQu() {
            return qu;
        }

        public void setQu(String qu) {
            this.qu = qu;
        }

    }
}
