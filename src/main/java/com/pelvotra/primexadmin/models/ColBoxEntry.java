/*
 * Holds one page of box entries as read by Gson: the page numbers and a list of DataBoxEntry
 * items. Each item has an id, a warehouse name, a date string, a user name, a batch and a box
 * count.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the "BoxEntry" list.
 */
public class ColBoxEntry {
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
    private ArrayList<DataBoxEntry> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public ArrayList<DataBoxEntry> getData() {
        return data;
    }

    /**
     * One box entry: a warehouse, its date and the user who made it.
     */
    public static class DataBoxEntry {
        @SerializedName("Id")
        @Expose
        private int id;
        @SerializedName("WareHouse")
        @Expose
        private String wareHouse;
        /**
         * The date stays a string in whatever format the server sends; nothing here parses it.
         */
        @SerializedName("DateEntry")
        @Expose
        private String dateEntry;
        @SerializedName("UserName")
        @Expose
        private String userName;
        @SerializedName("Batch")
        @Expose
        private String batch;
        /**
         * An int field, so a missing key reads as 0, the same as a real total of zero.
         */
        @SerializedName("TotalBox")
        @Expose
        private int totalBox;

        public int getId() {
            return id;
        }

        public String getWareHouse() {
            return wareHouse;
        }

        public String getDateEntry() {
            return dateEntry;
        }

        public String getUserName() {
            return userName;
        }

        public String getBatch() {
            return batch;
        }

        public int getTotalBox() {
            return totalBox;
        }
    }
}
