/*
 * Maps a snow amount, given as numeric text, to an English-units range label by testing ascending
 * thresholds; each upper bound is exclusive, so exactly 1 gives "1-3".
 */
package com.soldafen.weathersentry.units;

public class EnglishFormatter extends UnitsFormatter {
	@Override
	public String formatSnowRange(String qty) {
		String snowRange = "";
		try {
			// Null or non-numeric qty throws here and is caught below, so the method returns the
			// empty string; "20" gives "15+".
			double denormalizedSnow = Double.valueOf(qty);

			if (denormalizedSnow <= .0) {
				snowRange = "0";

			} else if (denormalizedSnow < 0.25) {

				snowRange = "<1/4";

			} else if (denormalizedSnow < 1) {

				snowRange = "1/4-1";

			} else if (denormalizedSnow < 3) {

				snowRange = "1-3";

			} else if (denormalizedSnow < 5) {

				snowRange = "3-5";

			} else if (denormalizedSnow < 7) {

				snowRange = "5-7";

			} else if (denormalizedSnow < 10) {

				snowRange = "7-10";

			} else if (denormalizedSnow < 13) {

				snowRange = "10-13";

			} else if (denormalizedSnow < 15) {

				snowRange = "13-15";

			} else {
				snowRange = "15+";
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return snowRange;
	}
}
