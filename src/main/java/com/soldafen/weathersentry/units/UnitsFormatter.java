/*
 * Turns a snow quantity string into a unit-specific range label.
 */
package com.soldafen.weathersentry.units;

public abstract class UnitsFormatter {
	public abstract String formatSnowRange(String qty);
}
