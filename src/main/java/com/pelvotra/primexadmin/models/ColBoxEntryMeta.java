/*
 * Holds one page of the boxes of a box entry as read by Gson: the page numbers, a total count and
 * a list of DataBoxEntryMeta items. Each item has a box's id, code, batch, city, image and seven
 * status strings. There are no setters; Gson fills the fields by reflection.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the boxes of a box entry ("BoxEntryMeta").
 */
public class ColBoxEntryMeta {
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    /**
     * An int, so a missing key reads as 0.
     */
    @SerializedName("total")
    @Expose
    private int total;
    @SerializedName("data")
    @Expose
    private ArrayList<DataBoxEntryMeta> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The getter's name differs from the JSON key "data". It returns the stored list itself, and
     * that list is null when the key is absent.
     */
    public ArrayList<DataBoxEntryMeta> getDataBoxEntryMetas() {
        return data;
    }

    /**
     * One box of an entry, with its status flags as "Y" or "N".
     */
    public static class DataBoxEntryMeta {
        @SerializedName("Id")
        @Expose
        private int id;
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
         * Kept as the string sent; this class does not load or resolve it.
         */
        @SerializedName("CustomerImg")
        @Expose
        private String customerImg;
        /**
         * All seven statuses are strings, so callers have to compare the exact text. A missing key
         * gives null, not "N", so a check such as "Y".equals(...) handles that case where
         * statusHold.equals("Y") would throw.
         */
        @SerializedName("StatusHold")
        @Expose
        private String statusHold;
        @SerializedName("StatusUG")
        @Expose
        private String statusUG;
        @SerializedName("StatusRC")
        @Expose
        private String statusRC;
        @SerializedName("StatusJB")
        @Expose
        private String statusJB;
        @SerializedName("StatusBS")
        @Expose
        private String statusBS;
        @SerializedName("StatusBC")
        @Expose
        private String statusBC;
        @SerializedName("StatusCheck")
        @Expose
        private String statusCheck;

        public int getId() {
            return id;
        }

        public String getBoxCode() {
            return boxCode;
        }

        public String getBatch() {
            return batch;
        }

        public String getCity() {
            return city;
        }

        public String getCustomerImg() {
            return customerImg;
        }

        public String getStatusHold() {
            return statusHold;
        }

        public String getStatusUG() {
            return statusUG;
        }

        public String getStatusRC() {
            return statusRC;
        }

        public String getStatusJB() {
            return statusJB;
        }

        public String getStatusBS() {
            return statusBS;
        }

        public String getStatusBC() {
            return statusBC;
        }

        public String getStatusCheck() {
            return statusCheck;
        }
    }
}
