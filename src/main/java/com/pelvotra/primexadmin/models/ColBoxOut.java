/*
 * Holds one page of shipments as read by Gson: the page numbers and a list of BoxOutData items.
 * Each item has an id, an out date, an employee name, a batch and two box counts.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the "BoxOut" list.
 */
public class ColBoxOut {
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    @SerializedName("data")
    @Expose
    private ArrayList<BoxOutData> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public ArrayList<BoxOutData> getData() {
        return data;
    }

    /**
     * One shipment: its date, driver and box totals.
     */
    public static class BoxOutData {
        /**
         * The shipment's numeric id; an absent key gives 0.
         */
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("DateOut")
        @Expose
        private String dateOut;
        @SerializedName("EmpName")
        @Expose
        private String empName;
        @SerializedName("Batch")
        @Expose
        private String batch;
        @SerializedName("TotalBox")
        @Expose
        private int totalBox;
        /**
         * TotalRcv is a separate count from TotalBox and this class does not relate the two. Both
         * are ints that read as 0 when absent.
         */
        @SerializedName("TotalRcv")
        @Expose
        private int totalRcv;

        public int getId() {
            return id;
        }

        public String getDateOut() {
            return dateOut;
        }

        public String getEmpName() {
            return empName;
        }

        public String getBatch() {
            return batch;
        }

        public int getTotalBox() {
            return totalBox;
        }

        public int getTotalRcv() {
            return totalRcv;
        }
    }
}
