/*
 * Parcelable holder of a named float array plus an optional channel. The parcel constructor reads
 * name, values and channel in exactly the order that writeToParcel writes them, so the two must
 * change together.
 */
package com.brisato.vrconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The headset configuration that the VR config service returns.
 */
public class NVRConfig implements Parcelable {
    /**
     * The distortion state the VR config service last set.
     */
    public static int DISTORTION = 0;

    private String name;
    private float[] values;
    /**
     * Not set by the public constructor; it stays null until setChannel is called, and writeString
     * carries null through the parcel.
     */
    private String channel;

    public NVRConfig(String name, float[] values) {
        this.name = name;
        // The array is stored, not copied, and getValues returns that same array.
        this.values = values;
    }

    protected NVRConfig(Parcel in) {
        name = in.readString();
        // createFloatArray reads back the length-prefixed array that writeFloatArray wrote, giving
        // null if null was written.
        values = in.createFloatArray();
        channel = in.readString();
    }

    public static final Creator<NVRConfig> CREATOR = new Creator<NVRConfig>() {
        @Override
        public NVRConfig createFromParcel(Parcel in) {
            return new NVRConfig(in);
        }

        @Override
        public NVRConfig[] newArray(int size) {
            return new NVRConfig[size];
        }
    };

    public String getName() {
        return name;
    }

    public float[] getValues() {
        return values;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloatArray(values);
        dest.writeString(channel);
    }
}
