/*
 * Carries the order request that ConfirmOrderActivity builds up: product selection, address id and
 * invoice details, all as strings. Getters turn a null field into "", so callers can call equals
 * or isEmpty without null checks, while toString prints the raw values, null included. It is
 * Parcelable so it can travel in a Bundle, which is how ConfirmOrderActivity's invoice handler
 * receives one; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.norsavel.print.print.order;

import android.os.Parcel;
import android.os.Parcelable;

public class CreatOrderBean implements Parcelable {
    private String token;
    private String type;
    private String product_id;
    private String product_num;
    private String skv_id;
    private String cart_ids;
    private String address_id;
    private String is_invoice;
    private String invoice_type;
    private String invoice_name;
    private String address;
    private String tel;
    private String bank_num;
    private String taxpayer_num;

    /**
     * Every getter follows this pattern of returning "" for null, while setters store null as
     * given, so "unset" and "empty" look the same to callers.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProduct_id() {
        return product_id == null ? "" : product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_num() {
        return product_num == null ? "" : product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public String getSkv_id() {
        return skv_id == null ? "" : skv_id;
    }

    public void setSkv_id(String skv_id) {
        this.skv_id = skv_id;
    }

    public String getCart_ids() {
        return cart_ids == null ? "" : cart_ids;
    }

    public void setCart_ids(String cart_ids) {
        this.cart_ids = cart_ids;
    }

    public String getAddress_id() {
        return address_id == null ? "" : address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getIs_invoice() {
        return is_invoice == null ? "" : is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getInvoice_type() {
        return invoice_type == null ? "" : invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getInvoice_name() {
        return invoice_name == null ? "" : invoice_name;
    }

    public void setInvoice_name(String invoice_name) {
        this.invoice_name = invoice_name;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBank_num() {
        return bank_num == null ? "" : bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getTaxpayer_num() {
        return taxpayer_num == null ? "" : taxpayer_num;
    }

    public void setTaxpayer_num(String taxpayer_num) {
        this.taxpayer_num = taxpayer_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.type);
        dest.writeString(this.product_id);
        dest.writeString(this.product_num);
        dest.writeString(this.skv_id);
        dest.writeString(this.cart_ids);
        dest.writeString(this.address_id);
        dest.writeString(this.is_invoice);
        dest.writeString(this.invoice_type);
        dest.writeString(this.invoice_name);
        dest.writeString(this.address);
        dest.writeString(this.tel);
        dest.writeString(this.bank_num);
        dest.writeString(this.taxpayer_num);
    }

    /**
     * ConfirmOrderActivity starts from this empty bean and fills it through setters.
     */
    public CreatOrderBean() {
    }

    /**
     * Used only through CREATOR; reads the fields in exactly the order writeToParcel wrote them.
     */
    protected CreatOrderBean(Parcel in) {
        this.token = in.readString();
        this.type = in.readString();
        this.product_id = in.readString();
        this.product_num = in.readString();
        this.skv_id = in.readString();
        this.cart_ids = in.readString();
        this.address_id = in.readString();
        this.is_invoice = in.readString();
        this.invoice_type = in.readString();
        this.invoice_name = in.readString();
        this.address = in.readString();
        this.tel = in.readString();
        this.bank_num = in.readString();
        this.taxpayer_num = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances;
     * createFromParcel delegates to the Parcel constructor, and newArray just sizes a typed array.
     */
    public static final Parcelable.Creator<CreatOrderBean> CREATOR = new Parcelable.Creator<CreatOrderBean>() {
        @Override
        public CreatOrderBean createFromParcel(Parcel source) {
            return new CreatOrderBean(source);
        }

        @Override
        public CreatOrderBean[] newArray(int size) {
            return new CreatOrderBean[size];
        }
    };

    @Override
    public String toString() {
        return "CreatOrderBean{" +
                "token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_num='" + product_num + '\'' +
                ", skv_id='" + skv_id + '\'' +
                ", cart_ids='" + cart_ids + '\'' +
                ", address_id='" + address_id + '\'' +
                ", is_invoice='" + is_invoice + '\'' +
                ", invoice_type='" + invoice_type + '\'' +
                ", invoice_name='" + invoice_name + '\'' +
                ", address='" + address + '\'' +
                ", tel='" + tel + '\'' +
                ", bank_num='" + bank_num + '\'' +
                ", taxpayer_num='" + taxpayer_num + '\'' +
                '}';
    }
}
