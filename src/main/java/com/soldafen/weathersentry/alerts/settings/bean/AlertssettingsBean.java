/*
 * A serializable container for one category of alert settings. It holds a category name, three
 * boolean flags, a list of criteria beans and a list of rules beans. Both lists start empty and
 * non-null, and the add methods append to whichever list is currently set.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlertssettingsBean implements Serializable {
    private static final long serialVersionUID = -7471968059690568517L;
    private boolean alertssettingFlag = false;
    private String alertsCategory = "";
    /**
     * Serializing this bean writes both lists, and both element types implement Serializable.
     */
    private ArrayList<AlertsCriteriabean> acBeanList;

    private boolean islighting = false;
    private boolean isPreciptimer = false;


    /**
     * Initialized at its declaration rather than in the constructor; the same replace-then-append
     * rules apply as for the criteria list.
     */
    private ArrayList<Alertsrulesbean> alrulesList = new ArrayList<Alertsrulesbean>();

    public AlertssettingsBean() {
        // Creating the list here lets addAelrtscriteria work on a new instance. If setAcBeanList
        // stores null, the next add throws NullPointerException.
        acBeanList = new ArrayList<AlertsCriteriabean>();

    }

    public void setAlertssettingFlag(boolean alertssettingFlag) {
        this.alertssettingFlag = alertssettingFlag;
    }

    public boolean isAlertssettingFlag() {
        return alertssettingFlag;
    }

    public void setAlertsCategory(String alertsCategory) {
        this.alertsCategory = alertsCategory;
    }

    public String getAlertsCategory() {
        return alertsCategory;
    }

    public void setAcBeanList(ArrayList<AlertsCriteriabean> acBeanList) {
        this.acBeanList = acBeanList;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this bean.
     */
    public ArrayList<AlertsCriteriabean> getAcBeanList() {
        return this.acBeanList;
    }

    public void addAelrtscriteria(AlertsCriteriabean alertsbean) {
        this.acBeanList.add(alertsbean);
    }

    public void addAlertstrules(Alertsrulesbean alertsbean) {
        this.alrulesList.add(alertsbean);
    }

    public void setAlrulesList(ArrayList<Alertsrulesbean> alrulesList) {
        this.alrulesList = alrulesList;
    }

    public ArrayList<Alertsrulesbean> getAlrulesList() {
        return alrulesList;
    }

    public void setIslighting(boolean islighting) {
        this.islighting = islighting;
    }

    public boolean isIslighting() {
        return islighting;
    }

    public void setPreciptimer(boolean isPreciptimer) {
        this.isPreciptimer = isPreciptimer;
    }

    public boolean isPreciptimer() {
        return isPreciptimer;
    }
}
