/*
 * Holds one role of an account, read field by field from a JSON object through CommonUtil helpers.
 * Account creates one Role for each element of its "roles" array. A null object leaves the numbers
 * at 0 and the strings null.
 */
package com.soldafen.weathersentry.security;

import com.soldafen.weathersentry.utils.CommonUtil;

import org.json.JSONObject;

/**
 * Role class.
 *
 */
public class Role {
	/**
	 * Public constants naming add-on options, which other classes can use without a Role instance.
	 */
	public static final String OPT_ALERT_MANAGER 	= "wx-addon-alertmanager";
	public static final String OPT_BLOG_COMMENT  	= "addon-blogcomment";
	public static final String OPT_LIGHTNING_MGR 	= "wx-addon-lightning";
	public static final String OPT_MDSS_ENHANCED 	= "wx-addon-mdss-enhanced";
	public static final String OPT_PRECIP_TIMER  	= "wx-addon-preciptiming";
	public static final String OPT_REMOTE_ALERTS 	= "wx-addon-remotealerts";
	public static final String OPT_ROAMING_ALERTS 	= "wx-addon-roamingalerting";
	public static final String OPT_SMART_MOBILE 	= "wx-addon-smartmobile";

	private int category = 0;
	private String description = null;
	/**
	 * The enabled flag is kept as the raw string from the JSON rather than as a boolean, so
	 * callers must interpret its value.
	 */
	private String enabled = null;
	private long id = 0;
	private String name = null;
	private int priority = 0;
	private String status = null;

	/**
	 * Role constructor.
	 * @param role JSONObject
	 */
	public Role(JSONObject role) {
		if (role != null) {

			category = CommonUtil.getInt(role, "category");
			description = CommonUtil.getString(role, "description");
			enabled = CommonUtil.getString(role, "enabled");
			id = CommonUtil.getLong(role, "id");
			name = CommonUtil.getString(role, "name");
			priority = CommonUtil.getInt(role, "priority");
			status = CommonUtil.getString(role, "status");
		}
	}

	public int getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the enabled text unchanged, or null when the role was built from null.
	 */
	public String getEnabled() {
		return enabled;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		return priority;
	}

	public String getStatus() {
		return status;
	}
}
