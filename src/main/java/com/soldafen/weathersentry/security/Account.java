/*
 * Builds an account from a JSON object by copying its id, name and status and turning each element
 * of its "roles" array into a Role. A null object leaves id 0, name and status null, and no roles.
 */
package com.soldafen.weathersentry.security;

import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account {
	private long id = 0;
	private String name = null;
	private String status = null;
	private List<Role> roles = new ArrayList<Role>();

	/**
	 *  Account constructor.
	 * @param account JSONObject
	 */
	public Account(JSONObject account) {
		if (account != null) {
			try {
			id = CommonUtil.getLong(account, "id");
			name = CommonUtil.getString(account, "name");
			status = CommonUtil.getString(account, "status");

			if (account.has("roles") &&
					!CommonUtil.isEmpty(account.get("roles").toString())) {
				try {
					JSONArray roleArray = account.getJSONArray("roles");
					for (int i = 0; i < roleArray.length(); i++) {
						// Each element is parsed on its own, so a bad entry is printed and skipped
						// while later roles are still added.
						try {
							Role role = new Role(roleArray.getJSONObject(i));
							roles.add(role);
						} catch (JSONException jse) {
							jse.printStackTrace();
						}
					}
				} catch (JSONException jse) {
					jse.printStackTrace();
				}
			}
			} catch (JSONException jse) {
				jse.printStackTrace();
			}
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns the list field itself, so a caller's changes alter this account's roles.
	 */
	public List<Role> getRoles() {
		return roles;
	}
}
