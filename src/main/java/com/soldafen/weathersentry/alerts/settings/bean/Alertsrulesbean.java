/*
 * A serializable record for one rule. It links to a criteria definition and a rule set by string
 * ids and carries a lead time, up to three variable values and an on/off flag, all through plain
 * accessors.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

import java.io.Serializable;

public class Alertsrulesbean implements Serializable {

    /**
     * The stream version for serialization. It must stay unchanged for earlier serialized
     * instances to load.
     */
    private static final long serialVersionUID = 5201252114709237329L;
    /**
     * Ids default to "", so an unset link reads as empty rather than null.
     */
    private String alertCriteriaDefId = "";
    private String alertRuleSetId = "";
    private String id = "";
    private String leadTime = "";
    /**
     * Values are raw strings. Nothing here parses them or matches them against a criteria
     * definition's value set.
     */
    private String variableValue = "";
    private String variableValue2 = "";
    private String variableValue3 = "";
    private boolean isOnoff = false;

    public String getVariableValue3() {
        return variableValue3;
    }

    public void setVariableValue3(String variableValue3) {
        this.variableValue3 = variableValue3;
    }

    public void setVariableValue2(String variableValue2) {
        this.variableValue2 = variableValue2;
    }

    public String getVariableValue2() {
        return variableValue2;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setLeadTime(String leadTime) {
        this.leadTime = leadTime;
    }

    public String getLeadTime() {
        return leadTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAlertRuleSetId(String alertRuleSetId) {
        this.alertRuleSetId = alertRuleSetId;
    }

    public String getAlertRuleSetId() {
        return alertRuleSetId;
    }

    public void setAlertCriteriaDefId(String alertCriteriaDefId) {
        this.alertCriteriaDefId = alertCriteriaDefId;
    }

    public String getAlertCriteriaDefId() {
        return alertCriteriaDefId;
    }

    /**
     * The field is named isOnoff, but the accessors are setOnoff and isOnoff, so the bean property
     * is onoff.
     */
    public void setOnoff(boolean isOnoff) {
        this.isOnoff = isOnoff;
    }

    public boolean isOnoff() {
        return isOnoff;
    }


}
