/*
 * Holds one page of the boxes of a shipment as read by Gson: the page numbers, a total count and a
 * list of DataBoxMeta items. Each item has the box's id, code, batch, consignee, shipper and
 * image, plus three status fields.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the boxes of a shipment ("BoxOutMeta").
 */
public class ColBoxOutMeta {
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    /**
     * An int, so a missing key gives 0.
     */
    @SerializedName("total")
    @Expose
    private int total;
    @SerializedName("data")
    @Expose
    private ArrayList<DataBoxMeta> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<DataBoxMeta> getData() {
        return data;
    }

    /**
     * One box of a shipment. StatusLoad is "Y" or "N"; StatusReturn and StatusReceived are 0 or 1.
     */
    public static class DataBoxMeta {
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("BoxCode")
        @Expose
        private String boxCode;
        @SerializedName("Batch")
        @Expose
        private String batch;
        /**
         * The field keeps the JSON key's spelling "Consigne".
         */
        @SerializedName("Consigne")
        @Expose
        private String consigne;
        @SerializedName("Shipper")
        @Expose
        private String shipper;
        @SerializedName("CustomerImg")
        @Expose
        private String customerimage;
        /**
         * A string, so a missing key gives null rather than "N".
         */
        @SerializedName("StatusLoad")
        @Expose
        private String statusLoad;
        /**
         * Unlike StatusLoad this status is an int, so it is tested against 1, not against a
         * string; absent keys give 0.
         */
        @SerializedName("StatusReturn")
        @Expose
        private int statusReturn;
        @SerializedName("StatusReceived")
        @Expose
        private int statusReceived;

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

        public String getCustomerimage() {
            return customerimage;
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
