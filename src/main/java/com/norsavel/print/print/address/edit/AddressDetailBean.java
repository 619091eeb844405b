/*
 * Binds one address-list reply: its code, msg and data, with DataBean as one address record. JSON
 * binding matches keys to these field and accessor names, spellings such as provice and qu
 * included, so renaming them changes what gets filled. DataBean writes its ten strings to a
 * Parcel, and its Parcel constructor reads them back. Parcel data is positional, so both orders
 * must stay identical.
 */
package com.norsavel.print.print.address.edit;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Reply of the address list request. A DataBean travels in a Bundle, so it is Parcelable.
 */
public class AddressDetailBean {
    /**
     * The list screen treats code 1 as success and shows msg for any other code.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field is a String, the ids included, so numeric comparison needs parsing first.
     */
    public static class DataBean implements Parcelable {
        private String id;
        private String user_id;
        private String user_name;
        private String user_phone;
        private String address;
        private String status;
        private String create_time;
        private String provice;
        private String city;
        private String qu;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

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

        /**
         * The no-argument constructor lets JSON binding create an instance before calling the
         * setters.
         */
        public DataBean() {
        }

        /**
         * Reads in exactly the writeToParcel order; a new field must be added at the same position
         * in both places.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            user_id = in.readString();
            user_name = in.readString();
            user_phone = in.readString();
            address = in.readString();
            status = in.readString();
            create_time = in.readString();
            provice = in.readString();
            city = in.readString();
            qu = in.readString();
        }

        /**
         * Parcelable unmarshalling, e.g. Bundle.getParcelable, looks for this public static field
         * by the name CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because the record holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString gives it back as null, so unset fields
            // survive the round trip.
            dest.writeString(id);
            dest.writeString(user_id);
            dest.writeString(user_name);
            dest.writeString(user_phone);
            dest.writeString(address);
            dest.writeString(status);
            dest.writeString(create_time);
            dest.writeString(provice);
            dest.writeString(city);
            dest.writeString(qu);
        }
    }
}
