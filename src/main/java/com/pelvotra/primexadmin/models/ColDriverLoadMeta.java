/*
 * Holds one page of the boxes of a driver's shipment as read by Gson: the page numbers and a list
 * of ColDataBox items. Each item has the box's id, code, batch, consignee, shipper, address, phone
 * and three status fields. Because ColDataBox is Parcelable, one box can also be rebuilt in
 * another activity without the JSON.
 */
package com.pelvotra.primexadmin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the boxes of a driver's shipment ("DriversLoadsMeta").
 */
public class ColDriverLoadMeta {
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    /**
     * Null if the JSON has no data key.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<ColDataBox> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public ArrayList<ColDataBox> getData() {
        return data;
    }

    /**
     * One box of the shipment. It is Parcelable because it travels to DriverLoadMetaProcess as
     * the "DataBox" extra; the Parcel constructor reads in the order writeToParcel writes.
     */
    public static class ColDataBox implements Parcelable {
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("BoxCode")
        @Expose
        private String boxCode;
        @SerializedName("Batch")
        @Expose
        private String batch;
        @SerializedName("Consigne")
        @Expose
        private String consigne;
        @SerializedName("Shipper")
        @Expose
        private String shipper;
        @SerializedName("Address")
        @Expose
        private String address;
        @SerializedName("ConsignePhone")
        @Expose
        private String consignePhone;
        @SerializedName("StatusLoad")
        @Expose
        private String statusLoad;
        @SerializedName("StatusReturn")
        @Expose
        private int statusReturn;
        @SerializedName("StatusReceived")
        @Expose
        private int statusReceived;

        /**
         * Reads in exactly the order writeToParcel writes: id as an int, seven strings, then the
         * two ints. Adding or moving a field in only one of the two methods shifts every later
         * read, so fields get the wrong values. Gson does not use this constructor.
         */
        protected ColDataBox(Parcel in) {
            id = in.readInt();
            boxCode = in.readString();
            batch = in.readString();
            consigne = in.readString();
            shipper = in.readString();
            address = in.readString();
            consignePhone = in.readString();
            statusLoad = in.readString();
            statusReturn = in.readInt();
            statusReceived = in.readInt();
        }

        /**
         * Writes all ten fields. The Gson annotations play no part here, so a field added for the
         * JSON also has to be added here and in the Parcel constructor, or it is lost when the box
         * is passed on.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(boxCode);
            dest.writeString(batch);
            dest.writeString(consigne);
            dest.writeString(shipper);
            dest.writeString(address);
            dest.writeString(consignePhone);
            dest.writeString(statusLoad);
            dest.writeInt(statusReturn);
            dest.writeInt(statusReceived);
        }

        /**
         * No file descriptors are written, so this returns 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs a public static field named CREATOR; the framework finds it by
         * reflection to rebuild objects from a Parcel.
         */
        public static final Creator<ColDataBox> CREATOR = new Creator<ColDataBox>() {
            @Override
            public ColDataBox createFromParcel(Parcel in) {
                return new ColDataBox(in);
            }

            // Used when arrays are unparcelled; it returns empty slots for the framework to fill.
            @Override
            public ColDataBox[] newArray(int size) {
                return new ColDataBox[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getBoxCode() {
            return boxCode;
        }

        public String getBatch() {
            return batch;
        }

        public String getConsigne() {
            return consigne;
        }

        public String getShipper() {
            return shipper;
        }

        public String getAddress() {
            return address;
        }

        public String getConsignePhone() {
            return consignePhone;
        }

        public String getStatusLoad() {
            return statusLoad;
        }

        public int getStatusReturn() {
            return statusReturn;
        }

        public int getStatusReceived() {
            return statusReceived;
        }
    }
}
