/*
 * Carries one search result for an outgoing box as parsed by Gson: each private field is filled
 * from the JSON key named in its SerializedName, and the accessors read or replace it.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColBoxOutMetaSearch {

    /**
     * A primitive int, so a response without IdBEM leaves 0 here rather than null, while the
     * String fields below stay null instead.
     */
    @SerializedName("IdBEM")
    @Expose
    private int idBEM;
    @SerializedName("IdBoxOut")
    @Expose
    private String idBoxOut;
    @SerializedName("StatusLoad")
    @Expose
    private String statusLoad;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("UserEntry")
    @Expose
    private String userEntry;

    public String getIdBoxOut() {
        return idBoxOut;
    }

    public void setIdBoxOut(String idBoxOut) {
        this.idBoxOut = idBoxOut;
    }

    public int getIdBEM() {
        return idBEM;
    }

    public void setIdBEM(int idBEM) {
        this.idBEM = idBEM;
    }

    public String getStatusLoad() {
        return statusLoad;
    }

    public void setStatusLoad(String statusLoad) {
        this.statusLoad = statusLoad;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(String userEntry) {
        this.userEntry = userEntry;
    }

}
