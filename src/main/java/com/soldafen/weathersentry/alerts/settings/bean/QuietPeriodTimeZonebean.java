/*
 * A two-string holder whose fields start as "", so an option never set shows and sends empty text
 * rather than null. The setters accept null and store it as given.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

/**
 * One option of the quiet-period time zone dropdown: the label shown and the TimeZone id sent.
 * A top-level twin of QuietPeriodbean.PairValue, so it can be built without a QuietPeriodbean.
 */
public class QuietPeriodTimeZonebean {

    private String displayValue = "";
    private String value = "";

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
