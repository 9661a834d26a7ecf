/*
 * Holds labels, chosen values and option lists for two hour ranges and a time-zone choice. Each
 * range stores a start hour, an end hour and a period as strings. The options for start, end,
 * period and time zone are lists of PairValue display and value pairs. The second range has only a
 * header and selected values of its own; it has no option lists or hour and period labels of its
 * own. There is no validation anywhere: checking that a selection appears among the options, or
 * that start and end fit together, falls to the callers.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

import java.util.ArrayList;

public class QuietPeriodbean {

    /**
     * An int id that is 0 on a new instance; every other field is a string, boolean or list.
     */
    private int id = 0;
    private String header = "";
    private String noQPLabel = "";
    /**
     * Starts false and is read through getQpSpecified, not an is-prefixed method.
     */
    private boolean qpSpecified = false;
    private String specifyQPLabel = "";
    /**
     * Read with isWoIsSelected, so bean tools see the property name woIsSelected.
     */
    private boolean woIsSelected = false;
    private String woLabel = "";
    private String qp1Header = "";
    /**
     * Stored as strings, like the labels around them; nothing here records whether either one is
     * chosen.
     */
    private String allDay = "";
    private String nightAndWeekend = "";
    private String startHrLabel = "";
    /**
     * Selected hours and the period are kept as strings and never checked against the option
     * lists.
     */
    private String selectedStartHr = "";
    private String endHrLabel = "";
    private String selectedEndHr = "";
    private String periodLabel = "";
    private String selectedPeriod = "";
    private String qp2Header = "";
    /**
     * The second range's selections. They are read against the same startHourOptions,
     * endHourOptions and periodOptions as the first range, because no separate lists exist.
     */
    private String selectedStartHr2 = "";
    private String selectedEndHr2 = "";
    private String selectedPeriod2 = "";

    /**
     * These are package-private and start empty, so code in this package can add to them directly
     * without the getters. The setters replace a list outright.
     */
    ArrayList<PairValue> startHourOptions = new ArrayList<PairValue>();
    ArrayList<PairValue> endHourOptions = new ArrayList<PairValue>();
    ArrayList<PairValue> periodOptions = new ArrayList<PairValue>();
    
    private String tzLabel = "";
    private String tzSelectedValue = "";
    /**
     * A list of time-zone choices that also starts empty, paired with tzSelectedValue.
     */
    ArrayList<PairValue> timeZoneoptions = new ArrayList<PairValue>();
    /**
     * A non-static inner class, so a PairValue is created from an existing bean as bean.new
     * PairValue(). Both of its strings start as "".
     */
    public class PairValue{
    	private String displayValue = "";
    	/**
    	 * The field name is capitalized, but the accessors still expose it as getValue and
    	 * setValue.
    	 */
    	private String Value = "";
		public String getDisplayValue() {
			return displayValue;
		}
		public void setDisplayValue(String displayValue) {
			this.displayValue = displayValue;
		}
		public String getValue() {
			return Value;
		}
		public void setValue(String value) {
			Value = value;
		}
    }
        

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNoQPLabel() {
        return noQPLabel;
    }

    public void setNoQPLabel(String noQPLabel) {
        this.noQPLabel = noQPLabel;
    }

    public String getSpecifyQPLabel() {
        return specifyQPLabel;
    }

    public void setSpecifyQPLabel(String specifyQPLabel) {
        this.specifyQPLabel = specifyQPLabel;
    }

    public boolean getQpSpecified() {
        return qpSpecified;
    }

    public void setQpSpecified(boolean qpSpecified) {
        this.qpSpecified = qpSpecified;
    }

    public boolean isWoIsSelected() {
        return woIsSelected;
    }

    public void setWoIsSelected(boolean woIsSelected) {
        this.woIsSelected = woIsSelected;
    }

    public String getWoLabel() {
        return woLabel;
    }

    public void setWoLabel(String woLabel) {
        this.woLabel = woLabel;
    }

    public String getQp1Header() {
        return qp1Header;
    }

    public void setQp1Header(String qp1Header) {
        this.qp1Header = qp1Header;
    }

    public String getSelectedStartHr() {
        return selectedStartHr;
    }

    public void setSelectedStartHr(String selectedStartHr) {
        this.selectedStartHr = selectedStartHr;
    }

    public String getSelectedEndHr() {
        return selectedEndHr;
    }

    public void setSelectedEndHr(String selectedEndHr) {
        this.selectedEndHr = selectedEndHr;
    }

    public String getSelectedPeriod() {
        return selectedPeriod;
    }

    public void setSelectedPeriod(String selectedPeriod) {
        this.selectedPeriod = selectedPeriod;
    }

    public String getQp2Header() {
        return qp2Header;
    }

    public void setQp2Header(String qp2Header) {
        this.qp2Header = qp2Header;
    }

    public String getSelectedStartHr2() {
        return selectedStartHr2;
    }

    public void setSelectedStartHr2(String selectedStartHr2) {
        this.selectedStartHr2 = selectedStartHr2;
    }

    public String getSelectedEndHr2() {
        return selectedEndHr2;
    }

    public void setSelectedEndHr2(String selectedEndHr2) {
        this.selectedEndHr2 = selectedEndHr2;
    }

    public String getSelectedPeriod2() {
        return selectedPeriod2;
    }

    public void setSelectedPeriod2(String selectedPeriod2) {
        this.selectedPeriod2 = selectedPeriod2;
    }

    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public String getNightAndWeekend() {
        return nightAndWeekend;
    }

    public void setNightAndWeekend(String nightAndWeekend) {
        this.nightAndWeekend = nightAndWeekend;
    }

    public String getStartHrLabel() {
        return startHrLabel;
    }

    public void setStartHrLabel(String startHrLabel) {
        this.startHrLabel = startHrLabel;
    }

    public ArrayList<PairValue> getStartHourOptions() {
        return startHourOptions;
    }

    public void setStartHourOptions(ArrayList<PairValue> startHourOptions) {
        this.startHourOptions = startHourOptions;
    }

    public String getEndHrLabel() {
        return endHrLabel;
    }

    public void setEndHrLabel(String endHrLabel) {
        this.endHrLabel = endHrLabel;
    }

    public ArrayList<PairValue> getEndHourOptions() {
        return endHourOptions;
    }

    public void setEndHourOptions(ArrayList<PairValue> endHourOptions) {
        this.endHourOptions = endHourOptions;
    }

    public String getPeriodLabel() {
        return periodLabel;
    }

    public void setPeriodLabel(String periodLabel) {
        this.periodLabel = periodLabel;
    }

    public ArrayList<PairValue> getPeriodOptions() {
        return periodOptions;
    }

    public void setPeriodOptions(ArrayList<PairValue> periodOptions) {
        this.periodOptions = periodOptions;
    }

    public String getTzLabel() {
        return tzLabel;
    }

    public void setTzLabel(String tzLabel) {
        this.tzLabel = tzLabel;
    }

    public String getTzSelectedValue() {
        return tzSelectedValue;
    }

    public void setTzSelectedValue(String tzSelectedValue) {
        this.tzSelectedValue = tzSelectedValue;
    }

    /**
     * Returns the live list, so callers can fill the choices in place after construction.
     */
    public ArrayList<PairValue> getTimeZoneoptions() {
        return timeZoneoptions;
    }

    public void setTimeZoneoptions(ArrayList<PairValue> timeZoneoptions) {
        this.timeZoneoptions = timeZoneoptions;
    }

}
