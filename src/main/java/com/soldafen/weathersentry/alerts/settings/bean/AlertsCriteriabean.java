/*
 * A serializable record for one alert criteria definition. It holds identity and text fields, up
 * to three variable slots, lead-time settings and an enabled flag. Each variable slot has a type,
 * default, weather parameter, constraint parameter and value set. All fields go through plain
 * accessors with no parsing, validation or cross-field checks. Keeping the slots consistent with
 * each other is up to the code that fills the bean.
 */
package com.soldafen.weathersentry.alerts.settings.bean;

import java.io.Serializable;

public class AlertsCriteriabean implements Serializable {

    /**
     * The fixed stream version. Changing it, or changing the fields in an incompatible way, makes
     * earlier serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2214581861217983918L;

    /**
     * Every String field starts as the empty string. A fresh instance therefore returns "" rather
     * than null from each getter, until a setter stores something else, including null.
     */
    private String id = "";

    private String priority = "";
    private String alertName = "";
    private String alertDescription = "";
    private String alertCategory = "";
    /**
     * In the first variable slot, unitsLabel is the only label. Slots 2 and 3 each have a
     * variableLabel field instead.
     */
    private String variableType = "";
    private String weatherParameter = "";
    private String constraintParameter = "";
    /**
     * Value sets and defaults are raw strings, and nothing here splits them or checks that the
     * default appears in the set.
     */
    private String valueSet = "";
    private String alertSettingsValidator = "";
    private String userRole = "";
    private String unitsLabel = "";
    private String variableDefault = "";

    /**
     * The lead-time settings are strings too, useLeadTime included, so whoever reads them decides
     * what counts as on.
     */
    private String useLeadTime = "";
    private String leadTimeSet = "";
    private String leadTimeDefault = "";
    private String leadTimeUnits = "";
    /**
     * A primitive boolean that is false on a new instance and is serialized with the rest.
     */
    private boolean alertSettingEnabled;

    /**
     * The second slot repeats the first slot's fields with a 2 suffix and adds a label. Nothing
     * ties it to the first slot or requires it to be filled.
     */
    private String variableType2 = "";
    private String variableDefault2 = "";
    private String weatherParameter2 = "";
    private String constraintParameter2 = "";
    private String valueSet2 = "";
    private String variableLabel2 = "";
    
    /**
     * The third slot has the same layout as the second, with a 3 suffix.
     */
    private String variableType3 = "";
    private String variableDefault3 = "";
    private String weatherParameter3 = "";
    private String constraintParameter3 = "";
    private String valueSet3 = "";
    private String variableLabel3 = "";

    /**
     * The accessors below are plain field reads and writes in no particular grouping. Setters keep
     * the reference they are given, with no trimming or defaulting.
     */
    public String getVariableType() {
        return variableType;
    }

    public void setVariableType(String variableType) {
        this.variableType = variableType;
    }

    public String getWeatherParameter() {
        return weatherParameter;
    }

    public void setWeatherParameter(String weatherParameter) {
        this.weatherParameter = weatherParameter;
    }

    public String getConstraintParameter() {
        return constraintParameter;
    }

    public void setConstraintParameter(String constraintParameter) {
        this.constraintParameter = constraintParameter;
    }

    public String getValueSet() {
        return valueSet;
    }

    public void setValueSet(String valueSet) {
        this.valueSet = valueSet;
    }


    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public String getWeatherParameter2() {
        return weatherParameter2;
    }

    public void setWeatherParameter2(String weatherParameter2) {
        this.weatherParameter2 = weatherParameter2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlertDescription() {
        return alertDescription;
    }

    public void setAlertDescription(String alertDescription) {
        this.alertDescription = alertDescription;
    }

    public String getUnitsLabel() {
        return unitsLabel;
    }

    public void setUnitsLabel(String unitsLabel) {
        this.unitsLabel = unitsLabel;
    }

    public String getConstraintParameter2() {
        return constraintParameter2;
    }

    public void setConstraintParameter2(String constraintParameter2) {
        this.constraintParameter2 = constraintParameter2;
    }

    public String getAlertCategory() {
        return alertCategory;
    }

    public void setAlertCategory(String alertCategory) {
        this.alertCategory = alertCategory;
    }

    public String getVariableDefault2() {
        return variableDefault2;
    }

    public void setVariableDefault2(String variableDefault2) {
        this.variableDefault2 = variableDefault2;
    }

    public String getUseLeadTime() {
        return useLeadTime;
    }

    public void setUseLeadTime(String useLeadTime) {
        this.useLeadTime = useLeadTime;
    }

    public String getLeadTimeSet() {
        return leadTimeSet;
    }

    public void setLeadTimeSet(String leadTimeSet) {
        this.leadTimeSet = leadTimeSet;
    }

    public String getVariableDefault() {
        return variableDefault;
    }

    public void setVariableDefault(String variableDefault) {
        this.variableDefault = variableDefault;
    }

    public String getValueSet2() {
        return valueSet2;
    }

    public void setValueSet2(String valueSet2) {
        this.valueSet2 = valueSet2;
    }


    /**
     * The boolean uses an is-prefixed getter, so JavaBeans tools see a property named
     * alertSettingEnabled.
     */
    public void setAlertSettingEnabled(boolean alertSettingEnabled) {
        this.alertSettingEnabled = alertSettingEnabled;
    }

    public boolean isAlertSettingEnabled() {
        return alertSettingEnabled;
    }

    /**
     * Priority is stored as a string, so any ordering between priorities is decided by the caller.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return priority;
    }

    public void setLeadTimeDefault(String leadTimeDefault) {
        this.leadTimeDefault = leadTimeDefault;
    }

    public String getLeadTimeDefault() {
        return leadTimeDefault;
    }

    public String getLeadTimeUnits() {
        return leadTimeUnits;
    }

    public void setLeadTimeUnits(String leadTimeUnits) {
        this.leadTimeUnits = leadTimeUnits;
    }

    public void setAlertSettingsValidator(String alertSettingsValidator) {
        this.alertSettingsValidator = alertSettingsValidator;
    }

    public String getAlertSettingsValidator() {
        return alertSettingsValidator;
    }

    public void setVariableType2(String variableType2) {
        this.variableType2 = variableType2;
    }

    public String getVariableType2() {
        return variableType2;
    }

    public void setWeatherParameter3(String weatherParameter3) {
        this.weatherParameter3 = weatherParameter3;
    }

    public String getWeatherParameter3() {
        return weatherParameter3;
    }

    public String getVariableType3() {
        return variableType3;
    }

    public void setVariableType3(String variableType3) {
        this.variableType3 = variableType3;
    }

    public String getVariableDefault3() {
        return variableDefault3;
    }

    public void setVariableDefault3(String variableDefault3) {
        this.variableDefault3 = variableDefault3;
    }

    public String getConstraintParameter3() {
        return constraintParameter3;
    }

    public void setConstraintParameter3(String constraintParameter3) {
        this.constraintParameter3 = constraintParameter3;
    }

    public String getValueSet3() {
        return valueSet3;
    }

    public void setValueSet3(String valueSet3) {
        this.valueSet3 = valueSet3;
    }

	/**
	 * Labels exist only for slots 2 and 3; these accessors follow the same plain pattern.
	 */
	public String getVariableLabel2() {
		return variableLabel2;
	}

	public void setVariableLabel2(String variableLabel2) {
		this.variableLabel2 = variableLabel2;
	}

    public String getVariableLabel3() {
        return variableLabel3;
    }

    public void setVariableLabel3(String variableLabel3) {
        this.variableLabel3 = variableLabel3;
    }
	
}
