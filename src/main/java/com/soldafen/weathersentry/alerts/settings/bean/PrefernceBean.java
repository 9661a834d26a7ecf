/*
 * Holds header and message text plus three lists of Units options. Each option carries a value,
 * display text, a selected flag and its own header. The constructor creates the lists empty, and
 * setters can replace them whole. Unlike the alert beans, this class is not Serializable.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

import java.util.ArrayList;

public class PrefernceBean {
    private String header = "";
    private String message = "";
    private String displayUnitsHeader = "";
    /**
     * A plain flag; nothing here derives it from the contents of the lists.
     */
    private boolean hasUnitVariant = false;
    private String displayTimeHeader = "";
    /**
     * There is one option list per setting. Each starts empty in the constructor, so getters
     * return a non-null list until a setter stores null.
     */
    private ArrayList<Units> displayUnits;
    private ArrayList<Units> timeFormat;
    private ArrayList<Units> windSpeed;

    public PrefernceBean() {
        displayUnits = new ArrayList<Units>();
        timeFormat = new ArrayList<Units>();
        windSpeed = new ArrayList<Units>();
    }


    /**
     * A non-static inner class tied to a bean instance, created as bean.new Units(). Its value and
     * displayValue start as null, while its header starts as "".
     */
    public class Units {
        private String value;
        private String displayValue;
        /**
         * Each option keeps its own flag. Nothing stops several options in one list from being
         * selected at once, so readers choose which one to honour.
         */
        private boolean selected;
        private String header = "";

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public void setDisplayValue(String displayValue) {
            this.displayValue = displayValue;
        }

        public String getDisplayValue() {
            return this.displayValue;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getHeader() {
            return header;
        }
    }


    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDisplayUnitsHeader() {
        return displayUnitsHeader;
    }

    public void setDisplayUnitsHeader(String displayUnitsHeader) {
        this.displayUnitsHeader = displayUnitsHeader;
    }

    public boolean isHasUnitVariant() {
        return hasUnitVariant;
    }

    public void setHasUnitVariant(boolean hasUnitVariant) {
        this.hasUnitVariant = hasUnitVariant;
    }

    public String getDisplayTimeHeader() {
        return displayTimeHeader;
    }

    public void setDisplayTimeHeader(String displayTimeHeader) {
        this.displayTimeHeader = displayTimeHeader;
    }

    /**
     * Getters return the live lists, so adding to a result changes this bean.
     */
    public ArrayList<Units> getDisplayUnits() {
        return displayUnits;
    }

    public void setDisplayUnits(ArrayList<Units> displayUnits) {
        this.displayUnits = displayUnits;
    }

    public ArrayList<Units> getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(ArrayList<Units> timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setWindSpeed(ArrayList<Units> windSpeed) {
        this.windSpeed = windSpeed;
    }

    public ArrayList<Units> getWindSpeed() {
        return windSpeed;
    }
}
