/*
 * A plain holder for a rule set. getAlertsrulesbeansList returns the live list, so callers can add
 * rules to it directly, and setAlertsrulesbeansList replaces it, null included.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

import java.util.ArrayList;

/**
 * A location's alert rule set: its id and its rules. The list starts empty, so a response that
 * fails to parse gives no rules rather than null.
 */
public class AlertsrulesBeans {

    /**
     * The id starts as an empty string rather than null, so comparing against it needs no null
     * check.
     */
    private String id = "";
    private ArrayList<Alertsrulesbean> alertsrulesbeansList = new ArrayList<Alertsrulesbean>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Alertsrulesbean> getAlertsrulesbeansList() {
        return alertsrulesbeansList;
    }

    public void setAlertsrulesbeansList(ArrayList<Alertsrulesbean> alertsrulesbeansList) {
        this.alertsrulesbeansList = alertsrulesbeansList;
    }
}
