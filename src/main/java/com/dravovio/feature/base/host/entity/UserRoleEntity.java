/*
 * Holds one role entry of a user as five strings: uid, image URL, code, alias and link. It is
 * carried through a Parcel, where it is written as an element of UserEntity's roles list.
 */
package com.dravovio.feature.base.host.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRoleEntity implements Parcelable {
    private String uid;
    private String image_url;
    private String code;
    private String alias;
    private String link;

    /**
     * This is the only constructor, so in this code a role is created only by reading a Parcel.
     * The five strings are read in the order writeToParcel writes them.
     */
    public UserRoleEntity(Parcel in) {
        uid = in.readString();
        image_url = in.readString();
        code = in.readString();
        alias = in.readString();
        link = in.readString();
    }

    /**
     * UserEntity's createTypedArrayList uses this to rebuild each list element.
     */
    public static final Creator<UserRoleEntity> CREATOR = new Creator<UserRoleEntity>() {
        @Override
        public UserRoleEntity createFromParcel(Parcel source) {
            return new UserRoleEntity(source);
        }

        @Override
        public UserRoleEntity[] newArray(int size) {
            return new UserRoleEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlias() {
        return alias;
    }

    public String getCode() {
        return code;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLink() {
        return link;
    }

    public String getUid() {
        return uid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(image_url);
        dest.writeString(code);
        dest.writeString(alias);
        dest.writeString(link);
    }
}
