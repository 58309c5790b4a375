/*
 * Holds one page of the box list as Gson reads it from the paginated JSON: the page numbers and a
 * list of DataBox items. Each item carries a box's code, batch, city, province, image and three
 * flag strings. The fields are filled by Gson and are only read through getters.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the "Box" list.
 */
public class ColBox {
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    /**
     * If currentPage equals lastPage, this page is the last one.
     */
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    /**
     * Null when the JSON has no data key, because Gson leaves missing fields at their defaults.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<DataBox> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * The getter's name differs from the JSON key. It returns the field itself, so a change to the
     * list changes this page.
     */
    public ArrayList<DataBox> getDatabox() {
        return data;
    }

    /**
     * One box of the list.
     */
    public static class DataBox {
        @SerializedName("BoxCode")
        @Expose
        private String boxCode;
        @SerializedName("Batch")
        @Expose
        private String batch;
        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("Province")
        @Expose
        private String province;
        @SerializedName("CustomerImg")
        @Expose
        private String customerImg;
        /**
         * Hold, Urgent and Rancu are kept as the strings the server sends and are not turned into
         * booleans.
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

        public String getProvince() {
            return province;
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
