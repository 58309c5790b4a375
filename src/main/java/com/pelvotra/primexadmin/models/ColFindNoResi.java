/*
 * Holds one tracking-number lookup result from a JSON response and lets it travel between Android
 * components as a Parcelable. Gson fills the fields by their SerializedName keys. writeToParcel
 * flattens them into a Parcel, and CREATOR rebuilds an instance through the protected Parcel
 * constructor, which must read the values back in the same order they were written. The nested
 * image list is parcelled through ColImage's own CREATOR.
 */
package com.pelvotra.primexadmin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ColFindNoResi implements Parcelable {

    @SerializedName("Logo")
    private String logo;
    @SerializedName("DateTrack")
    private String dateTrack;
    @SerializedName("NoteTrack")
    private String noteTrack;
    @SerializedName("Note")
    private String note;
    @SerializedName("Reason")
    private String reason;
    @SerializedName("Batch")
    private String batch;
    @SerializedName("Shipper")
    private String shipper;
    @SerializedName("Consigne")
    private String consigne;
    @SerializedName("Address")
    private String address;
    /**
     * The JSON key Class lands in classResi because class is a reserved word in Java and cannot be
     * a field name.
     */
    @SerializedName("Class")
    private String classResi;
    @SerializedName("ImageReceived")
    private ArrayList<ColImage> imageReceived = null;
    @SerializedName("BoxCode")
    private String boxCode;
    @SerializedName("City")
    private String city;
    @SerializedName("ConsignePhone")
    private String consignePhone;

    /**
     * A Parcel has no field names, only a read position, so each read here pairs with the write at
     * the same position in writeToParcel. Moving or adding a field on one side only shifts every
     * later value; swapping batch and classResi on one side, for example, would give each the
     * other's text.
     */
    protected ColFindNoResi(Parcel in) {
        logo = in.readString();
        dateTrack = in.readString();
        noteTrack = in.readString();
        note = in.readString();
        reason = in.readString();
        batch = in.readString();
        classResi = in.readString();
        shipper = in.readString();
        consigne = in.readString();
        address = in.readString();
        // Reads a length followed by that many ColImage objects, and a null list written by
        // writeTypedList comes back as null, not as an empty list.
        imageReceived = in.createTypedArrayList(ColImage.CREATOR);
        boxCode = in.readString();
        city = in.readString();
        consignePhone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(dateTrack);
        dest.writeString(noteTrack);
        dest.writeString(note);
        dest.writeString(reason);
        dest.writeString(batch);
        dest.writeString(classResi);
        dest.writeString(shipper);
        dest.writeString(consigne);
        dest.writeString(address);
        // Writes a length prefix and then each element through ColImage.writeToParcel, which is
        // the layout createTypedArrayList reads back.
        dest.writeTypedList(imageReceived);
        dest.writeString(boxCode);
        dest.writeString(city);
        dest.writeString(consignePhone);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by name when unparcelling, so it must keep exactly
     * this name and type.
     */
    public static final Creator<ColFindNoResi> CREATOR = new Creator<ColFindNoResi>() {
        @Override
        public ColFindNoResi createFromParcel(Parcel in) {
            return new ColFindNoResi(in);
        }

        @Override
        public ColFindNoResi[] newArray(int size) {
            return new ColFindNoResi[size];
        }
    };

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDateTrack() {
        return dateTrack;
    }

    public void setDateTrack(String dateTrack) {
        this.dateTrack = dateTrack;
    }

    public String getNoteTrack() {
        return noteTrack;
    }

    public void setNoteTrack(String noteTrack) {
        this.noteTrack = noteTrack;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getClassResi() {
        return classResi;
    }

    public void setClassResi(String classResi) {
        this.classResi = classResi;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getConsigne() {
        return consigne;
    }

    public void setConsigne(String consigne) {
        this.consigne = consigne;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<ColImage> getImageReceived() {
        return imageReceived;
    }

    public void setImageReceived(ArrayList<ColImage> imageReceived) {
        this.imageReceived = imageReceived;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConsignePhone() {
        return consignePhone;
    }

    public void setConsignePhone(String consignePhone) {
        this.consignePhone = consignePhone;
    }
}
