/*
 * Builds a user from response JSON text and answers feature questions from its role names. The
 * constructor fills all fields in one pass. It reads scalars through CommonUtil helpers that
 * default a missing key to 0 or false, and hands the account, the edition and each role object to
 * their own types. Every feature check runs through isInRole over the set built from "roles"; the
 * "accountRoles" array is kept in a separate list.
 */
package com.soldafen.weathersentry.user;

import com.soldafen.weathersentry.security.Account;
import com.soldafen.weathersentry.security.Edition;
import com.soldafen.weathersentry.security.Role;
import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

	// id - the user id.
	private long id;

	// account -- the account of the user.
	private Account account;

	// accountRoles list -- the list of roles related to account.
	private List<Role> accountRoles;

	// isAccountAdmin true: his/her is account administrator false: NOT an
	// account administrator.
	private boolean isAccountAdmin = false;

	// isActive - indicator of active status of the account.
	private boolean isActive = true;

	// edition - edition of period of time the account is authorized to
	// us the service.
	private Edition edition;

	// roles Set.
	private Set<Role> roles;

	private boolean isReadOnly = false;

	public User(String response) {

		accountRoles = new ArrayList<Role>();
		roles = new HashSet<Role>();

		// An empty or placeholder response skips parsing, leaving id 0, isActive true and no
		// roles.
		boolean empty = CommonUtil.isEmpty(response);

		try {
			if (!empty) {
				JSONObject userResponse = new JSONObject(response);

				// get Id value.
				id = CommonUtil.getLong(userResponse, "id");
				// A nested part is read only when its text is not empty by CommonUtil.isEmpty, so
				// a JSON null or {} leaves account null.
				if (userResponse.has("account")
						&& !CommonUtil.isEmpty(userResponse.get("account").toString())) {
					account = new Account(userResponse.getJSONObject("account"));
				}

				// get isAccountAdmin value.
				isAccountAdmin = CommonUtil.getBoolean(userResponse, "accountAdmin");

				if (userResponse.has("accountRoles")
						&& !CommonUtil.isEmpty(userResponse.get("accountRoles").toString())) {
					// get roles List
					JSONArray accountRole = userResponse.getJSONArray("accountRoles");
					// Each entry must be an object; any other entry throws, which ends the parse
					// and keeps the roles read so far.
					for (int i = 0; i < accountRole.length(); i++) {
						Role role = new Role(accountRole.getJSONObject(i));
						accountRoles.add(role);
					}
				}

				// get isActive value.
				isActive = CommonUtil.getBoolean(userResponse, "active");

				if (userResponse.has("edition") && !CommonUtil.isEmpty(userResponse.get("edition").toString())) {
					// get edition object.
					edition = new Edition(userResponse.getJSONObject("edition"));
				}

				if (userResponse.has("roles") && !CommonUtil.isEmpty(userResponse.get("roles").toString())) {
					// get roles List
					JSONArray userRole = userResponse.getJSONArray("roles");
					for (int i = 0; i < userRole.length(); i++) {
						Role role = new Role(userRole.getJSONObject(i));
						roles.add(role);
					}
				}

				// The flag comes from getBoolean, which throws for anything other than a boolean
				// or "true"/"false" text and so sends control to the catch.
				if (userResponse.has("readOnly") && !CommonUtil.isEmpty(userResponse.getString("readOnly"))) {
					isReadOnly = userResponse.getBoolean("readOnly");
				}
			}
		} catch (JSONException ex) {
			// Fields parsed before the failing key keep their values.
			ex.printStackTrace();
			// A user read only in part does not count as active.
			isActive = false;
		}
	}

	public Account getAccount() {
		return account;
	}

	public Edition getEdition() {
		return edition;
	}

	/**
	 * Returns the live set, so changes a caller makes to it alter later role checks.
	 */
	public Set<Role> getRoles() {
		return roles;
	}

	/**
	 * True if any of the three listed roles is present, the same as isBlogCommentEnabled,
	 * isRoamingAlertsEnabled or isSmartMobileEnabled; the loop always scans every role.
	 */
	public boolean isValidMobileUser() {
		boolean isBlogComment = false;
		boolean isRoamingAlertingEnabled = false;
		boolean isSmartMobileEnabled = false;

		for (Role elem : roles) {
			if ("addon-blogcomment".equals(elem.getName())) {
				isBlogComment = true;
			} else if ("wx-addon-roamingalerting".equals(elem.getName())) {
				isRoamingAlertingEnabled = true;
			} else if ("wx-addon-smartmobile".equals(elem.getName())) {
				isSmartMobileEnabled = true;
			}
		}

		return (isBlogComment || isRoamingAlertingEnabled || isSmartMobileEnabled);
	}

	public boolean isInRole(String name) {
		boolean result = false;
		for (Role elem : roles) {
			// Exact, case-sensitive match; names that are empty by CommonUtil.isEmpty are skipped,
			// so isInRole("null") and isInRole("-") are always false.
			if (!CommonUtil.isEmpty(elem.getName()) && elem.getName().equals(name)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isEnhancedTreatmentEnabled() {
		return isInRole("wx-addon-mdss-enhanced");
	}

	public boolean isLightningEnabled() {
		return isInRole("wx-addon-lightning");
	}

	public boolean isRoamingAlertsEnabled() {
		return isInRole("wx-addon-roamingalerting");
	}

	public boolean isPrecipTimingEnabled() {
		return isInRole("wx-addon-preciptiming");
	}

	public boolean isBlogCommentEnabled() {
		return isInRole("addon-blogcomment");
	}

	public boolean isSmartMobileEnabled() {
		return isInRole("wx-addon-smartmobile");
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public long getId() {
		return id;
	}

	public boolean isAccountAdmin() {
		return isAccountAdmin;
	}

	public boolean isActive() {
		return isActive;
	}
}
