/*
 * Holds one page of the boxes still in a warehouse as read by Gson: the page numbers, a total
 * count and a list of Data items. Each item has a box's code, batch, city, entry date, image and
 * three flag strings.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the boxes still in a warehouse ("BoxOldTime").
 */
public class ColBoxOldTime {
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    /**
     * An int, so an absent key gives 0.
     */
    @SerializedName("total")
    @Expose
    private int total;
    @SerializedName("data")
    @Expose
    private ArrayList<Data> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One box still in a warehouse, with the date it came in.
     */
    public static class Data {
        @SerializedName("BoxCode")
        @Expose
        private String boxCode;
        @SerializedName("Batch")
        @Expose
        private String batch;
        @SerializedName("City")
        @Expose
        private String city;
        /**
         * The entry date is the server's raw string; no date arithmetic happens here.
         */
        @SerializedName("BoxEntryDate")
        @Expose
        private String boxEntryDate;
        @SerializedName("CustomerImg")
        @Expose
        private String customerImg;
        /**
         * Hold, Urgent and Rancu are raw strings, so a missing key gives null.
         */
        @SerializedName("Hold")
        @Expose
        private String hold;
        @SerializedName("Urgent")
        @Expose
        private String urgent;
        @SerializedName("Rancu")
        @Expose
        private String rancu;

        public String getBoxCode() {
            return boxCode;
        }

        public String getBatch() {
            return batch;
        }

        public String getCity() {
            return city;
        }

        public String getBoxEntryDate() {
            return boxEntryDate;
        }

        public String getCustomerImg() {
            return customerImg;
        }

        public String getHold() {
            return hold;
        }

        public String getUrgent() {
            return urgent;
        }

        public String getRancu() {
            return rancu;
        }
    }
}
