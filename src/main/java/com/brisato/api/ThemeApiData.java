/*
 * Holds three strings describing a theme and lets them cross component or process boundaries as a
 * Parcelable. writeToParcel and the CREATOR's createFromParcel must keep the same field order
 * (name, sign, icon), because a Parcel stores values by position, not by key.
 */
package com.brisato.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主题实体
 */
public class ThemeApiData implements Parcelable {
	
	/**主题名*/
	private String themeName;
	/**主题标志*/
	private String themeSign;
	/**主题图标路径*/
    private String themeIcon;
    
	public ThemeApiData(String themeName, String themeSign, String themeIcon) {
		super();
		setThemeName(themeName);
		setThemeSign(themeSign);
		setThemeIcon(themeIcon);
	}
	
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public String getThemeSign() {
		return themeSign;
	}
	public void setThemeSign(String themeSign) {
		this.themeSign = themeSign;
	}
	public String getThemeIcon() {
		return themeIcon;
	}
	public void setThemeIcon(String themeIcon) {
		this.themeIcon = themeIcon;
	}
	
	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(themeName);
		dest.writeString(themeSign);
		dest.writeString(themeIcon);
	}
	public static final Creator<ThemeApiData> CREATOR = new Creator<ThemeApiData>() {
		@Override
		public ThemeApiData[] newArray(int size) {
			return new ThemeApiData[size];
		}

		@Override
		public ThemeApiData createFromParcel(Parcel source) {
			String themeName = source.readString();
			String themeSign = source.readString();
			String themeIcon = source.readString();

			// Rebuilds through the public constructor, so the values pass through the setters; a
			// null written by writeString reads back as null.
			ThemeApiData data = new ThemeApiData(themeName, themeSign, themeIcon);
			return data;
		}
	};
}
