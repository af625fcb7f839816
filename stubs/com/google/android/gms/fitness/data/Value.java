// Stand-in for Google Fit's Value (play-services-fitness is not served): one field's value in a data
// point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int mFormat;
    private boolean mSet;
    private int mInt;
    private float mFloat;

    Value(int format) {
        mFormat = format;
    }

    public int getFormat() {
        return mFormat;
    }

    public boolean isSet() {
        return mSet;
    }

    public void setInt(int value) {
        mSet = true;
        mInt = value;
    }

    public void setFloat(float value) {
        mSet = true;
        mFloat = value;
    }

    /**
     * Returns the stored number whatever the format; Google Fit's Value throws
     * IllegalStateException when the format does not match.
     */
    public int asInt() {
        return mInt;
    }

    public float asFloat() {
        return mFloat;
    }

    @Override
    public String toString() {
        return !mSet ? "unset" : mFormat == Field.FORMAT_FLOAT ? String.valueOf(mFloat) : String.valueOf(mInt);
    }
}
