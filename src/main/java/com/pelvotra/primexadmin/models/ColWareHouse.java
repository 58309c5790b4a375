/*
 * Holds one warehouse as read by Gson: an id, a name and a city, read only through getters.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one warehouse of the "WareHouse" list.
 */
public class ColWareHouse {
    /**
     * An absent key gives 0.
     */
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("City")
    @Expose
    private String city;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }
}
