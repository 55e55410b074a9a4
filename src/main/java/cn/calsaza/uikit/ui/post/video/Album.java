/*
 * Carries one local video between screens as a Parcelable. The path, display name and duration are
 * written to a Parcel, and the private constructor reads them back through CREATOR in the same
 * order. The name also serves as its text form, which the video list shows for each row.
 */
package cn.calsaza.uikit.ui.post.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local video: its file, name and length in milliseconds.
 */
public class Album implements Parcelable {
    private final String path;
    private final String name;
    private final long videoDuration;

    public Album(String path, String name, long videoDuration) {
        this.path = path;
        this.name = name;
        this.videoDuration = videoDuration;
    }

    private Album(Parcel in) {
        this(in.readString(), in.readString(), in.readLong());
    }

    public String getPath() {
        return path;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (path, name, duration) must match the reads in the Parcel constructor,
        // or path and name would silently swap.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(videoDuration);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
