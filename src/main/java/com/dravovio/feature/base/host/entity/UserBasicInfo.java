/*
 * Holds a user's id, nickname, avatar URL and two integer fields, sexual and verified, and carries
 * them through a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. CREATOR is the hook Android uses to rebuild instances from a Parcel.
 */
package com.dravovio.feature.base.host.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UserBasicInfo implements Parcelable {
    @Nullable
    private String uid;
    @Nullable
    private String nickname;
    @Nullable
    private String avatar_url;
    private int sexual;
    private int verified;

    public UserBasicInfo() {
    }

    /**
     * The read order must mirror writeToParcel. A new field has to go in at the same position on
     * both sides, or every later value is read from the wrong slot.
     */
    public UserBasicInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatar_url = in.readString();
        sexual = in.readInt();
        verified = in.readInt();
    }

    public static final Creator<UserBasicInfo> CREATOR = new Creator<UserBasicInfo>() {
        @Override
        public UserBasicInfo createFromParcel(Parcel source) {
            return new UserBasicInfo(source);
        }

        @Override
        public UserBasicInfo[] newArray(int size) {
            return new UserBasicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getAvatarUrl() {
        return avatar_url;
    }

    @Nullable
    public String getNickName() {
        return nickname;
    }

    public int getSexual() {
        return sexual;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    public int getVerified() {
        return verified;
    }

    public void setAvatarUrl(@NonNull String avatarUrl) {
        this.avatar_url = avatarUrl;
    }

    public void setNickName(@NonNull String nickName) {
        this.nickname = nickName;
    }

    public void setSexual(int sexual) {
        this.sexual = sexual;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar_url);
        dest.writeInt(sexual);
        dest.writeInt(verified);
    }
}
