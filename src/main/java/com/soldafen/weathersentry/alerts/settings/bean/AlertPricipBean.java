/*
 * Holds a two-level list: each pricipName entry carries a text label, a selected int and a list of
 * PricipDisplay items. Each PricipDisplay pairs an int value with display text.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

import java.util.ArrayList;

public class AlertPricipBean {

    public ArrayList<pricipName> pricipNameList;

    /**
     * Creates the list on first use, so this getter always returns a non-null list that callers
     * can add to. The public field itself stays null until a getter or adder runs.
     */
    public ArrayList<pricipName> getpricipNameList() {
        if (pricipNameList == null) {
            pricipNameList = new ArrayList<pricipName>();
        }

        return pricipNameList;
    }

    /**
     * Despite the setter name, this appends one entry instead of replacing the list. Passing the
     * same entry twice adds it twice.
     */
    public void setpricipNameList(pricipName entry) {
        if (pricipNameList == null) {
            pricipNameList = new ArrayList<pricipName>();
        }

        pricipNameList.add(entry);

    }

    /**
     * A non-static inner class, so an instance needs an enclosing bean, as in bean.new
     * pricipName().
     */
    public class pricipName {
        public ArrayList<PricipDisplay> pricipDisplayList;
        String lable = "";
        /**
         * Starts at 0 and is not checked against the values in the display list.
         */
        int selectedValue = 0;

        public ArrayList<PricipDisplay> getpricipDisplayList() {
            if (pricipDisplayList == null) {
                pricipDisplayList = new ArrayList<PricipDisplay>();
            }
            return pricipDisplayList;
        }

        public void setpricipDisplayList(PricipDisplay display) {
            if (pricipDisplayList == null) {
                pricipDisplayList = new ArrayList<PricipDisplay>();
            }
            pricipDisplayList.add(display);

        }

        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public int getSelectedValue() {
            return selectedValue;
        }

        public void setSelectedValue(int selectedValue) {
            this.selectedValue = selectedValue;
        }


        /**
         * Nested inner class, created from an existing pricipName instance as name.new
         * PricipDisplay().
         */
        public class PricipDisplay {
            int value = 0;
            String displayValue = "";

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getDisplayValue() {
                return displayValue;
            }

            public void setDisplayValue(String displayValue) {
                this.displayValue = displayValue;
            }

        }
    }
}
