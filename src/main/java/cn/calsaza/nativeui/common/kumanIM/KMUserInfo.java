/*
 * Parcelable chat user with a fixed id and a name and avatar that can be set later. It travels
 * through a Parcel as three strings in the order id, name, avatar.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat user: id, and the name and avatar the chat screen fills in from the site.
 */
public class KMUserInfo implements Parcelable {
    /**
     * Final, so the id stays fixed after construction, while name and avatar have setters.
     */
    private final String userId;
    private String name;
    private String avatar;

    public KMUserInfo(String userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * Reads the strings in the order writeToParcel writes them. Java evaluates constructor
     * arguments left to right, so any change to one method's order must be mirrored in the other.
     */
    private KMUserInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
    }

    /**
     * Parcelable needs this static field to rebuild instances. newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<KMUserInfo> CREATOR = new Creator<KMUserInfo>() {
        @Override
        public KMUserInfo createFromParcel(Parcel in) {
            return new KMUserInfo(in);
        }

        @Override
        public KMUserInfo[] newArray(int size) {
            return new KMUserInfo[size];
        }
    };
}
