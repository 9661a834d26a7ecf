/*
 * Parses one JSON response for a region into edition and coverage flags, an attribution text, a
 * header color, a name and a list of BulletinReport objects, one for each object element of the
 * "bulletins" array. All parsing happens in the constructor, and the getters return what it
 * stored; keys that are missing leave their fields at the Java defaults.
 */
package com.soldafen.weathersentry.bulletin;

import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.IndicatorColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is Bulletin class for listing all active Bulletins and Bulletin details
 * 
 */
public class Bulletin implements Serializable {

	private static final long serialVersionUID = 2015614134644879496L;
	private boolean isSupportedForEdition;
	private boolean isInCoverageArea;
	/**
	 * Static, so it is shared by every Bulletin. It holds the value from the last parsed JSON that
	 * had the key, and a later JSON without the key leaves it unchanged. BulletinActivity reads it
	 * from here rather than from a report.
	 */
	private static String attribution;
	private IndicatorColor headerColor;
	private String name;
	private List<BulletinReport> bulletins = new ArrayList<BulletinReport>();

	/**
	 * Constructor
	 * 
	 * @param bulReportJson
	 *            Response (JSON) as a String containing Region, Summary and
	 *            Status for each user's selected region
	 */
	public Bulletin(String bulReportJson) {
		// Null or empty input skips parsing entirely and leaves an empty bulletin list.
		boolean isEmpty = CommonUtil.isEmpty(bulReportJson);
		try {
			if (!isEmpty) {
				JSONObject jsonBulletinRegions = new JSONObject(bulReportJson);
				JSONArray jsonBulletins;
				if (jsonBulletinRegions.has("isSupportedForEdition")) {
					isSupportedForEdition = jsonBulletinRegions
							.getBoolean("isSupportedForEdition");
				}

				if (jsonBulletinRegions.has("isInCoverageArea")) {
					isInCoverageArea = jsonBulletinRegions
							.getBoolean("isInCoverageArea");
				}

				if (jsonBulletinRegions.has("attribution")) {
					attribution = jsonBulletinRegions.getString("attribution");
				}

				// A present but empty headerColor leaves the field null. A non-empty value that is
				// not an object makes getJSONObject throw, and the catch below then skips name and
				// bulletins.
				if (jsonBulletinRegions.has("headerColor")) {
					if (!CommonUtil.isEmpty(jsonBulletinRegions
							.getString("headerColor"))) {
						JSONObject jsonHeaderColor = jsonBulletinRegions
								.getJSONObject("headerColor");
						headerColor = new IndicatorColor(jsonHeaderColor);
					}
				}

				if (jsonBulletinRegions.has("name")) {
					name = jsonBulletinRegions.getString("name");
				}

				if (jsonBulletinRegions.has("bulletins")) {
					jsonBulletins = jsonBulletinRegions
							.getJSONArray("bulletins");
					JSONObject jsonBulletin = null;
					BulletinReport bulletinReport;
					for (int i = 0; i < jsonBulletins.length(); i++) {
						// optJSONObject gives null for entries that are not objects, so those
						// entries are skipped rather than aborting the loop.
						jsonBulletin = jsonBulletins.optJSONObject(i);
						if (jsonBulletin == null) {
							continue;
						}
						bulletinReport = new BulletinReport(jsonBulletin);
						this.bulletins.add(bulletinReport);
					}
				}
			}
		} catch (Exception e) {
			// Any failure stops parsing at that key, and fields set before it keep their values.
			// For example, an error in the third array entry leaves the first two reports in the
			// list.
			e.printStackTrace();
		}
	}

	public boolean isSupportedForEdition() {
		return isSupportedForEdition;
	}

	public boolean isInCoverageArea() {
		return isInCoverageArea;
	}

	public static String getAttribution() {
		return attribution;
	}

	public IndicatorColor getHeaderColor() {
		return headerColor;
	}

	public String getName() {
		return name;
	}

	public List<BulletinReport> getBulletins() {
		return bulletins;
	}
}
