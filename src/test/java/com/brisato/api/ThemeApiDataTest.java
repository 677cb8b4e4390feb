/*
 * Writes a ThemeApiData into a Parcel, rewinds it and reads it back through CREATOR. It checks
 * that the name, the signature and a null icon all come back unchanged.
 */
package com.brisato.api;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeApiDataTest {

    @Test
    public void survivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new ThemeApiData("dark", "sig", null).writeToParcel(parcel, 0);
        // Rewinding is required because writing leaves the position at the end, so a read without
        // it would start past the data.
        parcel.setDataPosition(0);
        ThemeApiData copy = ThemeApiData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("dark", copy.getThemeName());
        assertEquals("sig", copy.getThemeSign());
        assertEquals(null, copy.getThemeIcon());
    }
}
