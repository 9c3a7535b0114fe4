/*
 * Describes a user profile and passes it between components as a Parcelable. It holds identity
 * strings, an avatar URL, follower, following and post counters, several integer fields and a list
 * of role entries. isEquals compares instances by uid. The avatar URL can be rewritten into other
 * variants by swapping its style path segment. The role entries travel inside the same Parcel as a
 * typed list of UserRoleEntity.
 */
package com.dravovio.feature.base.host.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class UserEntity implements Parcelable {
    private String nickname;
    private String uid;
    private String identity_type;
    private String identifier;
    private String avatar;
    private int sexual;
    private int verified;
    private String verify_info;
    private int is_new;
    private int is_following;
    private String recall_desc;
    private String profile;
    /**
     * May be null. writeTypedList stores null as a marker, and createTypedArrayList turns that
     * marker back into null rather than an empty list.
     */
    private List<UserRoleEntity> roles;

    private int followers;
    private int following;
    private int all_post;

    public UserEntity() {}

    /**
     * Reads in writeToParcel order, which differs from the field declaration order. followers,
     * following and all_post come right after is_following, and roles come last. A change on one
     * side must be matched on the other.
     */
    public UserEntity(Parcel in) {
        nickname = in.readString();
        uid = in.readString();
        identity_type = in.readString();
        identifier = in.readString();
        avatar = in.readString();
        sexual = in.readInt();
        verified = in.readInt();
        verify_info = in.readString();
        is_new = in.readInt();
        is_following = in.readInt();
        followers = in.readInt();
        following = in.readInt();
        all_post = in.readInt();
        recall_desc = in.readString();
        profile = in.readString();
        roles = in.createTypedArrayList(UserRoleEntity.CREATOR);
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null-tolerant uid comparison. The same reference, including two nulls, is equal. Otherwise
     * both objects must be non-null, one's uid must be non-null, and it must equal two's uid. Two
     * distinct objects that both have a null uid compare unequal, and one.uid "a" against two.uid
     * null gives false.
     */
    public static boolean isEquals(UserEntity one, UserEntity two) {
        if (one == two) {
            return true;
        } else if (one == null || two == null || one.getUid() == null) {
            return false;
        } else {
            return one.getUid().equals(two.getUid());
        }
    }
    
    public int getAll_post() {
        return all_post;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    /**
     * A null or empty avatar yields "" rather than null. Otherwise every "style/s" in the URL
     * becomes "style/hq", so "img/style/s" becomes "img/style/hq". A URL without that segment
     * comes back unchanged.
     */
    public String getHqAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return "";
        }

        return avatar.replace("style/s","style/hq");
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public int getIs_following() {
        return is_following;
    }

    public int getIs_new() {
        return is_new;
    }

    /**
     * Same rule as getHqAvatar with "style/d" as the replacement, so "img/style/s" becomes
     * "img/style/d".
     */
    public String getMidAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return "";
        }

        return avatar.replace("style/s","style/d");
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getRecall_desc() {
        return recall_desc;
    }

    public List<UserRoleEntity> getRoles() {
        return roles;
    }

    public int getSexual() {
        return sexual;
    }

    public String getUid() {
        return uid;
    }

    public int getVerified() {
        return verified;
    }

    public String getVerify_info() {
        return verify_info;
    }

    public void setAll_post(int all_post) {
        this.all_post = all_post;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setRecall_desc(String recall_desc) {
        this.recall_desc = recall_desc;
    }

    public void setRoles(List<UserRoleEntity> roles) {
        this.roles = roles;
    }

    public void setSexual(int sexual) {
        this.sexual = sexual;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setVerify_info(String verify_info) {
        this.verify_info = verify_info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(uid);
        dest.writeString(identity_type);
        dest.writeString(identifier);
        dest.writeString(avatar);
        dest.writeInt(sexual);
        dest.writeInt(verified);
        dest.writeString(verify_info);
        dest.writeInt(is_new);
        dest.writeInt(is_following);
        dest.writeInt(followers);
        dest.writeInt(following);
        dest.writeInt(all_post);
        dest.writeString(recall_desc);
        dest.writeString(profile);
        // Written last to match the reader, which rebuilds each element through
        // UserRoleEntity.CREATOR.
        dest.writeTypedList(roles);
    }
}
