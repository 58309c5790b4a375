package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one driver of the "Drivers" list; Id is the driver's employee id.
 */
public class ColDrivers {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("CellPhone")
    @Expose
    private String cellPhone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCellPhone() {
        return cellPhone;
    }
}
