/*
 * Holds the user record that ColRespone receives under its User key, filled by Gson via the
 * SerializedName keys. The numeric fields are boxed Integers, so missing keys stay null. Two
 * fields are typed Object, so they accept whatever JSON type the server sends.
 */
package com.pelvotra.primexadmin.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColUsers {
    @SerializedName("Id")
    @Expose
    private Integer id;
    /**
     * Typed Object, so Gson picks the Java type from the JSON value: a string gives String, any
     * number gives Double, an object gives a map, and null stays null. Callers must check the type
     * before casting.
     */
    @SerializedName("Code")
    @Expose
    private Object code;
    @SerializedName("IdEmploye")
    @Expose
    private Integer idEmploye;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("Password")
    @Expose
    private String password;
    /**
     * Uses the same Object mapping as Code, and a JSON null is left as null.
     */
    @SerializedName("Remember_Token")
    @Expose
    private Object rememberToken;
    /**
     * Integer fields like TypeUser, AllData and Actived carry the server's number unchanged, and
     * no meaning is given to particular values here.
     */
    @SerializedName("TypeUser")
    @Expose
    private Integer typeUser;
    /**
     * The JSON key here is lower-case api_token, unlike the capitalised keys around it, so
     * changing the SerializedName value would stop it from binding.
     */
    @SerializedName("api_token")
    @Expose
    private String apiToken;
    @SerializedName("AllData")
    @Expose
    private Integer allData;
    @SerializedName("Actived")
    @Expose
    private Integer actived;
    @SerializedName("CreateAt")
    @Expose
    private String createAt;
    @SerializedName("UpdateAt")
    @Expose
    private String updateAt;
    /**
     * Read as Integer, unlike the String UserEntry in ColBoxOutMetaSearch, so a non-numeric string
     * here makes Gson fail the whole parse.
     */
    @SerializedName("UserEntry")
    @Expose
    private Integer userEntry;
    @SerializedName("EmployeName")
    @Expose
    private String employeName;
    @SerializedName("DepartName")
    @Expose
    private String departName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public Integer getIdEmploye() {
        return idEmploye;
    }

    public void setIdEmploye(Integer idEmploye) {
        this.idEmploye = idEmploye;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Object getRememberToken() {
        return rememberToken;
    }

    public void setRememberToken(Object rememberToken) {
        this.rememberToken = rememberToken;
    }

    public Integer getTypeUser() {
        return typeUser;
    }

    public void setTypeUser(Integer typeUser) {
        this.typeUser = typeUser;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public Integer getAllData() {
        return allData;
    }

    public void setAllData(Integer allData) {
        this.allData = allData;
    }

    public Integer getActived() {
        return actived;
    }

    public void setActived(Integer actived) {
        this.actived = actived;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public Integer getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(Integer userEntry) {
        this.userEntry = userEntry;
    }

    public String getEmployeName() {
        return employeName;
    }

    public void setEmployeName(String employeName) {
        this.employeName = employeName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

}
