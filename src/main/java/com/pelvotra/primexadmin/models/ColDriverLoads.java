/*
 * Holds one page of a driver's shipments as read by Gson: the page numbers and a list of
 * DataDriverLoad items. Each item has the shipment id, the employee name, a box count and an out
 * date.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of a driver's shipments ("DriversLoads").
 */
public class ColDriverLoads {
    @SerializedName("current_page")
    @Expose
    private int currentPage;
    @SerializedName("last_page")
    @Expose
    private int lastPage;
    @SerializedName("data")
    @Expose
    private ArrayList<DataDriverLoad> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public ArrayList<DataDriverLoad> getData() {
        return data;
    }

    /**
     * One shipment of the driver.
     */
    public static class DataDriverLoad {
        /**
         * The shipment's id; an absent key gives 0.
         */
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("EmpName")
        @Expose
        private String empName;
        /**
         * An int, so a missing key reads as 0.
         */
        @SerializedName("TotalBox")
        @Expose
        private int totalBox;
        /**
         * Kept in whatever format the server sends it.
         */
        @SerializedName("DateOut")
        @Expose
        private String dateOut;

        public int getId() {
            return id;
        }

        public String getEmpName() {
            return empName;
        }

        public int getTotalBox() {
            return totalBox;
        }

        public String getDateOut() {
            return dateOut;
        }
    }
}
