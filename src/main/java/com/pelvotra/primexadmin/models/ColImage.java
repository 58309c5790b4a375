/*
 * Describes one image record from a JSON response and makes it Parcelable so lists of it can be
 * carried inside ColFindNoResi. The fields are public and are also exposed through getters and
 * setters, so both styles reach the same storage. The Parcel constructor and writeToParcel move
 * all seven fields in one fixed order.
 */
package com.pelvotra.primexadmin.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColImage implements Parcelable {
    @SerializedName("Id")
    public int Id;
    @SerializedName("IdIrigasi")
    public int IdIrigasi;
    @SerializedName("Image")
    public String Image;
    @SerializedName("ImageResult")
    public String ImageResult;
    @SerializedName("Desc")
    public String Desc;
    /**
     * Latitude and Longitude are ints, so they hold whole numbers only and default to 0 when the
     * JSON omits them.
     */
    @SerializedName("Latitude")
    public int Latitude;
    @SerializedName("Longitude")
    public int Longitude;

    /**
     * Sets only the id, image and description, so IdIrigasi, Latitude and Longitude stay 0 and
     * ImageResult stays null.
     */
    public ColImage(int id, String image,String desc) {
        Image = image;
        Desc = desc;
        Id = id;
    }

    /**
     * Reads ints and strings in the exact order writeToParcel writes them; changing the order on
     * one side alone misaligns every later field.
     */
    protected ColImage(Parcel in) {
        Id = in.readInt();
        IdIrigasi = in.readInt();
        Image = in.readString();
        ImageResult = in.readString();
        Desc = in.readString();
        Latitude = in.readInt();
        Longitude = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(IdIrigasi);
        dest.writeString(Image);
        dest.writeString(ImageResult);
        dest.writeString(Desc);
        dest.writeInt(Latitude);
        dest.writeInt(Longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColImage> CREATOR = new Creator<ColImage>() {
        @Override
        public ColImage createFromParcel(Parcel in) {
            return new ColImage(in);
        }

        @Override
        public ColImage[] newArray(int size) {
            return new ColImage[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getIdIrigasi() {
        return IdIrigasi;
    }

    public void setIdIrigasi(int idIrigasi) {
        IdIrigasi = idIrigasi;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getImageResult() {
        return ImageResult;
    }

    public void setImageResult(String imageResult) {
        ImageResult = imageResult;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getLatitude() {
        return Latitude;
    }

    public void setLatitude(int latitude) {
        Latitude = latitude;
    }

    public int getLongitude() {
        return Longitude;
    }

    public void setLongitude(int longitude) {
        Longitude = longitude;
    }
}
