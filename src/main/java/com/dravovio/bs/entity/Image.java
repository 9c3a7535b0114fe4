/*
 * Describes one image: its normal and large URLs, file size, pixel width and height, and a type
 * tag. It travels between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the six fields in the same order, and CREATOR connects that constructor to the
 * framework's unparcelling. isAutoGif is the one derived value, checking the type tag against the
 * auto-gif constant.
 */
package com.dravovio.bs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息
 */
public class Image implements Parcelable {

    /**
     * isAutoGif compares ptype against whatever value this field holds at the time of the call.
     */
    public static String P_TYPE_AUTO_GIF = "auto-gif";
    public static String P_TYPE_PIC = "pic";
    public static String P_TYPE_GIF = "gif";

    /*
     * 图片地址
     */
    private String img;

    /*
     * 大图地址
     */
    private String img_big;
    /*
     * 图片文件大小
     */
    private long filesize;
    private int width;
    private int height;

    private String ptype;// 类型：auto-gif、pic、gif

    /**
     * Calling equals on the constant means a null ptype gives false instead of throwing.
     */
    public boolean isAutoGif(){
        return P_TYPE_AUTO_GIF.equals(ptype);
    }

    public long getFilesize() {
        return filesize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public String getImg_big() {
        return img_big;
    }

    public String getPtype() {
        return ptype;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImg_big(String img_big){
        this.img_big = img_big;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Image() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, a long, two ints, then a
     * string. Changing the order on one side only shifts every later field.
     */
    public Image(Parcel in) {
        img = in.readString();
        img_big = in.readString();
        filesize = in.readLong();
        width = in.readInt();
        height = in.readInt();
        ptype = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(img_big);
        dest.writeLong(filesize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(ptype);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
