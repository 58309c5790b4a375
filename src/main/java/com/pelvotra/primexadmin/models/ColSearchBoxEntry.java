/*
 * Maps one box-entry search result from JSON; Gson fills it through the SerializedName keys, and
 * plain getters and setters read it back. Fields such as Hold, Rancu and Urgent are kept as raw
 * strings with no conversion, so any interpretation happens in the calling code.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColSearchBoxEntry {
    /**
     * A boxed Integer, so a missing Id stays null, and unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("ClassBox")
    @Expose
    private String classBox;
    @SerializedName("Hold")
    @Expose
    private String hold;
    @SerializedName("Rancu")
    @Expose
    private String rancu;
    @SerializedName("Urgent")
    @Expose
    private String urgent;
    @SerializedName("Batch")
    @Expose
    private String batch;
    @SerializedName("BoxCode")
    @Expose
    private String boxCode;
    /**
     * CustomerImg is stored as received, and this class does not load or check it.
     */
    @SerializedName("CustomerImg")
    @Expose
    private String customerImg;
    /**
     * Kept as the raw text from the response, with no date parsing done here.
     */
    @SerializedName("CreateAt")
    @Expose
    private String createAt;
    @SerializedName("City")
    @Expose
    private String city;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getClassBox() {
        return classBox;
    }

    public void setClassBox(String classBox) {
        this.classBox = classBox;
    }

    public String getHold() {
        return hold;
    }

    public void setHold(String hold) {
        this.hold = hold;
    }

    public String getRancu() {
        return rancu;
    }

    public void setRancu(String rancu) {
        this.rancu = rancu;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getCustomerImg() {
        return customerImg;
    }

    public void setCustomerImg(String customerImg) {
        this.customerImg = customerImg;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
