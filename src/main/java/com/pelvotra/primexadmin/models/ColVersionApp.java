package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the "VersionApp" answer: the newest versionCode of the app.
 */
public class ColVersionApp {
    @SerializedName("VersionCode")
    @Expose
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
