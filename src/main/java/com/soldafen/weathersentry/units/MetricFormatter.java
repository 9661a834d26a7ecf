/*
 * Metric counterpart of the English snow labels: returns the range whose exclusive upper bound qty
 * first falls under, with zero or less as "0" and 30 or more as ">30".
 */
package com.soldafen.weathersentry.units;

public class MetricFormatter extends UnitsFormatter {
	 
	@Override
	public String formatSnowRange(String qty){
		String snowRange = "";
		try {
			// Null or unparseable qty throws here and is caught below, so the result is the empty
			// string.
			double denormalizedSnow = Double.valueOf(qty);

			if (denormalizedSnow <= .0) {
				snowRange = "0";

			} else if (denormalizedSnow < 1) {
				snowRange = "<1";

			} else if (denormalizedSnow < 3) {
				snowRange = "1-3";

			} else if (denormalizedSnow < 6) {
				snowRange = "3-6";

			} else if (denormalizedSnow < 10) {
				snowRange = "6-10";

			} else if (denormalizedSnow < 20) {
				snowRange = "10-20";

			} else if (denormalizedSnow < 30) {
				snowRange = "20-30";

			} else {
				snowRange = ">30";
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return snowRange;
	}
}
