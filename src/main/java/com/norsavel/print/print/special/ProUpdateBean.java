/*
 * Carries a product update request of five strings (type, product_id, product_num, skv_id and
 * cart_ids) and implements Parcelable so it can travel in an Intent or Bundle. Getters return an
 * empty string for null, while parceling writes and reads the raw fields.
 */
package com.norsavel.print.print.special;

import android.os.Parcel;
import android.os.Parcelable;

public class ProUpdateBean implements Parcelable {
    /**
     * type
     * product_id
     * product_num
     * skv_id
     * cart_ids
     */

    private String type;
    private String product_id;
    private String product_num;
    private String skv_id;
    private String cart_ids;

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

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; swapping
        // two lines would silently exchange their values, and a null field survives as null
        // because writeString accepts null.
        dest.writeString(this.type);
        dest.writeString(this.product_id);
        dest.writeString(this.product_num);
        dest.writeString(this.skv_id);
        dest.writeString(this.cart_ids);
    }

    public ProUpdateBean() {
    }

    protected ProUpdateBean(Parcel in) {
        this.type = in.readString();
        this.product_id = in.readString();
        this.product_num = in.readString();
        this.skv_id = in.readString();
        this.cart_ids = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a Parcel;
     * newArray creates arrays of the requested size for typed array unparceling.
     */
    public static final Parcelable.Creator<ProUpdateBean> CREATOR = new Parcelable.Creator<ProUpdateBean>() {
        @Override
        public ProUpdateBean createFromParcel(Parcel source) {
            return new ProUpdateBean(source);
        }

        @Override
        public ProUpdateBean[] newArray(int size) {
            return new ProUpdateBean[size];
        }
    };
}
