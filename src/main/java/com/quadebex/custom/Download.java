/*
 * A value object that computes the percentage once, at construction, and travels between
 * components as a Parcelable. The parcel holds the two sizes and then the percentage, and the
 * private constructor reads them back in that same order.
 */
package com.quadebex.custom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download's progress in percent, with the byte counts it comes from; the "download" extra of
 * the download services' broadcasts.
 */
public class Download implements Parcelable {

    private final long currentFileSize;
    private final long totalFileSize;
    private final int progress;

    public Download(long currentFileSize, long totalFileSize) {
        this.currentFileSize = currentFileSize;
        this.totalFileSize = totalFileSize;
        // This is an integer percent, rounded down: 1500 of 4000 bytes gives 37. A total of zero
        // or less, such as an unknown content length of -1, gives 0.
        this.progress = totalFileSize > 0 ? (int) (currentFileSize * 100 / totalFileSize) : 0;
    }

    private Download(Parcel in) {
        currentFileSize = in.readLong();
        totalFileSize = in.readLong();
        progress = in.readInt();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(currentFileSize);
        dest.writeLong(totalFileSize);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
