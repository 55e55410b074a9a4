/*
 * An immutable friend record that can travel in an Intent or Bundle as a Parcelable. writeToParcel
 * writes userId, name and avatar as strings, and the private Parcel constructor reads them back in
 * that same order.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend whose card can be sent: id, name and avatar.
 */
public class ChatFriendInfo implements Parcelable {
    private final String userId;
    private final String name;
    private final String avatar;

    public ChatFriendInfo(String userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }

    private ChatFriendInfo(Parcel in) {
        // The read order must match the write order in writeToParcel, because a Parcel stores no
        // field names.
        this(in.readString(), in.readString(), in.readString());
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances; newArray only
     * allocates the array.
     */
    public static final Creator<ChatFriendInfo> CREATOR = new Creator<ChatFriendInfo>() {
        @Override
        public ChatFriendInfo createFromParcel(Parcel in) {
            return new ChatFriendInfo(in);
        }

        @Override
        public ChatFriendInfo[] newArray(int size) {
            return new ChatFriendInfo[size];
        }
    };
}
