/*
 * Parses the skin JSON once, in the constructor, into int colors, and keeps the logo as base64
 * text until it is asked for. The object has no setters after that. All six colors must be present
 * and valid or the constructor fails, while the logo is optional.
 */
package com.soldafen.weathersentry.security;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's skin: ARGB colors for the title bar, tabs, buttons and icons, and an optional
 * base64 logo image, read from the skin JSON.
 */
public class SkinDefinition {
	private int navBarColor;
	private int navBarTitleColor;
	private int navBarItemColor;
	private int tabBarSelectedColor;
	private int buttonColor;
	private int iconColor;
	private String logoImage;

	/**
	 * Throws when the JSON is null or invalid, when a color is missing, or when a color is not
	 * a color string such as "#FF1E5A96".
	 * @param json the skin definition JSON
	 */
	public SkinDefinition(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("No skin definition");
		}
		JSONObject skin = new JSONObject(json);
		// Color.parseColor throws the unchecked IllegalArgumentException for an unknown color.
		// That is not a JSONException, so a caller that catches only JSONException will not catch
		// it.
		navBarColor = Color.parseColor(skin.getString("navBarColor"));
		navBarTitleColor = Color.parseColor(skin.getString("navBarTitleColor"));
		navBarItemColor = Color.parseColor(skin.getString("navBarItemColor"));
		tabBarSelectedColor = Color.parseColor(skin.getString("tabBarSelectedColor"));
		buttonColor = Color.parseColor(skin.getString("buttonColor"));
		iconColor = Color.parseColor(skin.getString("iconColor"));
		// A missing logo key leaves logoImage null, which getDecodedLogoImage treats as no logo.
		logoImage = skin.optString("logoImage", null);
	}

	public int getNavBarColor() {
		return navBarColor;
	}

	public int getNavBarTitleColor() {
		return navBarTitleColor;
	}

	public int getNavBarItemColor() {
		return navBarItemColor;
	}

	public int getTabBarSelectedColor() {
		return tabBarSelectedColor;
	}

	public int getButtonColor() {
		return buttonColor;
	}

	public int getIconColor() {
		return iconColor;
	}

	/**
	 * Decodes the logo on each call.
	 * @return the logo, or null when the skin has none or it is not an image
	 */
	public Bitmap getDecodedLogoImage() {
		if (logoImage == null) {
			return null;
		}
		byte[] bytes = Base64.decode(logoImage, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not an image. Base64.decode throws
		// IllegalArgumentException on text that is not valid base64.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
