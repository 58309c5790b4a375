/*
 * Wraps a whole server reply as parsed by Gson: each field is bound to one top-level JSON key. A
 * given reply fills only the keys it actually carries, leaving the rest null or false. Callers
 * read the error flag and message and then pull whichever payload object or list the request
 * produced through its getter. Single objects, such as the user or version info, sit beside lists
 * such as drivers, warehouses and tracking-number results.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ColRespone {

    /**
     * Public as well as reachable through getUser and setUser, so writes from either path change
     * the same reference.
     */
    @SerializedName("User")
    public ColUsers User;
    @SerializedName("VersionApp")
    private ColVersionApp versionApp;
    @SerializedName("SearchBoxEntry")
    private ColSearchBoxEntry searchBoxEntry;
    @SerializedName("BoxEntryMeta")
    private ColBoxEntryMeta boxEntryMetas;

    public ColBoxOldTime getColBoxOldTime() {
        return colBoxOldTime;
    }

    public void setColBoxOldTime(ColBoxOldTime colBoxOldTime) {
        this.colBoxOldTime = colBoxOldTime;
    }

    /**
     * Declared after its accessors, but Gson binds by annotation, so the field's position in the
     * class does not matter.
     */
    @SerializedName("BoxOldTime")
    private ColBoxOldTime colBoxOldTime;

    @SerializedName("BoxOutMetaSearch")
    private ColBoxOutMetaSearch colBoxOutMetaSearch;
    @SerializedName("DriversLoadsMeta")
    private ColDriverLoadMeta colDriverLoadMeta;
    @SerializedName("DriversLoads")
    private ColDriverLoads colDriverLoads;
    @SerializedName("BoxEntry")
    private ColBoxEntry colBoxEntry;
    @SerializedName("BoxOut")
    private ColBoxOut colBoxOut;
    @SerializedName("Box")
    private ColBox box;

    public ColBoxOut getColBoxOut() {
        return colBoxOut;
    }

    public void setColBoxOut(ColBoxOut colBoxOut) {
        this.colBoxOut = colBoxOut;
    }

    public ColBox getBox() {
        return box;
    }

    public void setBox(ColBox box) {
        this.box = box;
    }

    /**
     * The three list fields start null and remain null when their key is absent, so an empty
     * result and a missing key can only be told apart if the server sends an empty array.
     */
    @SerializedName("Drivers")
    private ArrayList<ColDrivers> colDrivers = null;
    @SerializedName("BoxOutMeta")
    private ColBoxOutMeta boxOutMeta;

    /**
     * The elements are Parcelable ColFindNoResi objects, so this list can be placed into a Bundle
     * or Intent without conversion.
     */
    @SerializedName("SearchNoResi")
    private ArrayList<ColFindNoResi> colFindNoResis = null;

    @SerializedName("WareHouse")
    private ArrayList<ColWareHouse> colWareHouses = null;

    public ColSearchBoxEntry getSearchBoxEntry() {
        return searchBoxEntry;
    }

    public void setSearchBoxEntry(ColSearchBoxEntry searchBoxEntry) {
        this.searchBoxEntry = searchBoxEntry;
    }

    public ColBoxEntryMeta getBoxEntryMetas() {
        return boxEntryMetas;
    }

    public void setBoxEntryMetas(ColBoxEntryMeta boxEntryMetas) {
        this.boxEntryMetas = boxEntryMetas;
    }

    /**
     * Stays null when the reply has no message key.
     */
    @SerializedName("message")
    public String message;

    /**
     * A primitive boolean, so a reply without an error key reads as false from isError, and
     * absence and an explicit false look the same.
     */
    @SerializedName("error")
    private boolean error;


    public ColBoxEntry getColBoxEntry() {
        return colBoxEntry;
    }

    public void setColBoxEntry(ColBoxEntry colBoxEntry) {
        this.colBoxEntry = colBoxEntry;
    }

    public ColVersionApp getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(ColVersionApp versionApp) {
        this.versionApp = versionApp;
    }


    public ColUsers getUser() {
        return User;
    }

    public void setUser(ColUsers user) {
        User = user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public ArrayList<ColWareHouse> getColWareHouses() {
        return colWareHouses;
    }

    public void setColWareHouses(ArrayList<ColWareHouse> colWareHouses) {
        this.colWareHouses = colWareHouses;
    }

    public ArrayList<ColDrivers> getColDrivers() {
        return colDrivers;
    }

    public void setColDrivers(ArrayList<ColDrivers> colDrivers) {
        this.colDrivers = colDrivers;
    }

    public ColBoxOutMeta getBoxOutMeta() {
        return boxOutMeta;
    }

    public void setBoxOutMeta(ColBoxOutMeta boxOutMeta) {
        this.boxOutMeta = boxOutMeta;
    }

    public ColBoxOutMetaSearch getColBoxOutMetaSearch() {
        return colBoxOutMetaSearch;
    }

    public void setColBoxOutMetaSearch(ColBoxOutMetaSearch colBoxOutMetaSearch) {
        this.colBoxOutMetaSearch = colBoxOutMetaSearch;
    }

    public ColDriverLoads getColDriverLoads() {
        return colDriverLoads;
    }

    public void setColDriverLoads(ColDriverLoads colDriverLoads) {
        this.colDriverLoads = colDriverLoads;
    }

    public ColDriverLoadMeta getColDriverLoadMeta() {
        return colDriverLoadMeta;
    }

    public void setColDriverLoadMeta(ColDriverLoadMeta colDriverLoadMeta) {
        this.colDriverLoadMeta = colDriverLoadMeta;
    }

    public ArrayList<ColFindNoResi> getColFindNoResis() {
        return colFindNoResis;
    }

    public void setColFindNoResis(ArrayList<ColFindNoResi> colFindNoResis) {
        this.colFindNoResis = colFindNoResis;
    }
}
