/*
 * Holds one colour as separate alpha, red, green and blue integers read from a JSON object, where
 * each channel may be stored as a string or a number.
 */
package com.soldafen.weathersentry.utils;

import java.io.Serializable;

import org.json.JSONObject;

public class IndicatorColor implements Serializable{
	private static final long serialVersionUID = 602984163192094586L;
	private int alpha, red, green, blue;

	/**
	 * Each channel is read with getString and Integer.parseInt, and absent or empty keys stay 0.
	 * The first failure, such as red holding "abc", stops the rest, so green and blue then stay 0
	 * as well. No range check is made, so 300 is kept as it is.
	 */
	public IndicatorColor(JSONObject jsonObj) {
		try {

			if ((jsonObj.has("alpha"))
					&& (!CommonUtil.isEmpty(jsonObj.getString("alpha")))) {
				this.alpha = Integer.parseInt(jsonObj.getString("alpha"));
			}
			if ((jsonObj.has("red"))
					&& (!CommonUtil.isEmpty(jsonObj.getString("red")))) {
				this.red = Integer.parseInt(jsonObj.getString("red"));
			}

			if ((jsonObj.has("green"))
					&& (!CommonUtil.isEmpty(jsonObj.getString("green")))) {
				this.green = Integer.parseInt(jsonObj.getString("green"));
			}

			if ((jsonObj.has("blue"))
					&& (!CommonUtil.isEmpty(jsonObj.getString("blue")))) {
				this.blue = Integer.parseInt(jsonObj.getString("blue"));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

}
