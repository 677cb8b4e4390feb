/*
 * Holds a four-float quaternion that is sent through a Parcel as a float array and rebuilt by
 * CREATOR.
 */
package com.aldero.dataprovider;

import android.os.Parcel;
import android.os.Parcelable;

public class Quaternion implements Parcelable {
    private float[] mValue = new float[]{0,0,0,0};
    public static final Creator<Quaternion> CREATOR = new Creator<Quaternion>() {
        public Quaternion[] newArray(int size) {
            return new Quaternion[size];
        }
        public Quaternion createFromParcel(Parcel source) {
            return new Quaternion(source);
        }
    };

    public Quaternion(Parcel source) {
        // Reads into the existing four-element array, so the parcel must hold an array of exactly
        // that length.
        source.readFloatArray(mValue);
    }

    public Quaternion() {
    }
    public boolean isDeviceUsed() {
        final float x = mValue[0];
        final float y = mValue[1];
        final float z = mValue[2];
        final float w = mValue[3];
        // Returns false only when all four components are zero, the state the no-argument
        // constructor leaves.
        if(0 == x && 0 == y && 0 == z && 0 == w){
            return false;
        }
        return true;
    }
    public void setValue(float[] quat) {
        // Copies element by element: a shorter array leaves the later components unchanged, and a
        // longer one throws.
        for (int i = 0; i < quat.length; i++) {
            mValue[i] = quat[i];
        }
    }

    public float[] getValue() {
        // Returns the internal array itself, so changes by the caller alter this object.
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(mValue);
    }
}
