/*
 * Converts a geocoding JSON reply into Address objects built as MyAddress, taking the formatted
 * text, coordinates, locality, admin area, country and postal code from each result. Each lookup
 * sits in its own try, so a missing or malformed field is logged and skipped while the rest of the
 * result is still filled in. It returns null for unparseable JSON, for a status other than ok, or
 * for a missing or empty results array. Otherwise it returns a list of at most maxResults entries.
 */
package com.soldafen.weathersentry.location;

import android.content.Context;
import android.location.Address;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class GeocodeParser.
 */
public class GeocodeParser {

	/** The Constant TAG. */
	private static final String TAG = "GeocodeParser";

	/**
	 * Parses the geocode response.
	 * 
	 * @param context
	 *            the context
	 * @param json
	 *            the geocode response text
	 * @param maxResults
	 *            the max results
	 * @return the list
	 */
	public static List<Address> parse(Context context, String json, int maxResults) {

		// One list per call, so a failed parse never returns another call's list.
		List<Address> listAddresses = null;

		// Parse String to JSONObject
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			AndroidLog.printStackTrace(TAG, e);
		}

		if (jsonObject != null) {
			// Status starts empty, so a missing status key fails the ok test below and the method
			// returns null.
			String status = "";
			try {
				status = jsonObject.getString("status");
			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);
			}

			if (status.equalsIgnoreCase("ok")) {

				JSONArray array = null;
				try {
					array = jsonObject.getJSONArray("results");
				} catch (JSONException e) {
					AndroidLog.printStackTrace(TAG, e);
				}

				// An empty results array returns null rather than an empty list, because the list
				// is created only once at least one result exists.
				if (array != null && array.length() > 0) {

					// Process Results
					JSONObject result = null;
					WeatherApplication app = null;
					MyAddress address = null;
					JSONObject geometry = null;
					JSONObject location = null;
					JSONArray addressComponents = null;
					JSONObject addressComponent = null;
					JSONArray componentTypes = null;
					String componentType = null;
					listAddresses = new ArrayList<Address>();
					// Only the first maxResults entries are read. With three results and
					// maxResults 1, just index 0 is parsed, and a maxResults of 0 or less gives an
					// empty list.
					for (int i = 0; i < Math.min(array.length(), maxResults); i++) {

						// The reset matters because these variables outlive each pass. Without it,
						// a failing getJSONObject(i) would leave the previous result in place and
						// add a duplicate address built from it.
						result = null;
						try {
							result = array.getJSONObject(i);
						} catch (JSONException e) {
							AndroidLog.printStackTrace(TAG, e);
						}
						if (result != null) {
							app = (WeatherApplication) WeatherApplication.getAppContext();
							// A fresh address is made per result, and fields absent from the JSON
							// are simply never set on it.
							address = new MyAddress(app.getLocale());
							// Formated Address
							try {
								address.setFormattedAddress(result.getString("formatted_address"));
								AndroidLog.i(TAG, "Formatted address = " + address.getFormattedAddress());
							} catch (JSONException e) {
								AndroidLog.printStackTrace(TAG, e);
							}

							geometry = null;
							try {
								geometry = result.getJSONObject("geometry");
							} catch (JSONException e) {
								AndroidLog.printStackTrace(TAG, e);
							}
							if (geometry != null) {

								// Set LatLng from Geometry
								location = null;
								try {
									location = geometry.getJSONObject("location");
								} catch (JSONException e) {
									AndroidLog.printStackTrace(TAG, e);
								}
								if (location != null) {
									// Latitude and longitude are read in separate tries, so a
									// missing lng still keeps lat.
									try {
										address.setLatitude(location.getDouble("lat"));
									} catch (JSONException e) {
										AndroidLog.printStackTrace(TAG, e);
									}
									try {
										address.setLongitude(location.getDouble("lng"));
									} catch (JSONException e) {
										AndroidLog.printStackTrace(TAG, e);
									}
								}
							}

							// Get Other Address Details
							addressComponents = null;
							try {
								addressComponents = result.getJSONArray("address_components");
							} catch (JSONException e) {
								AndroidLog.printStackTrace(TAG, e);
							}
							if (addressComponents != null) {
								for (int j = 0; j < addressComponents.length(); j++) {
									addressComponent = null;
									try {
										addressComponent = addressComponents.getJSONObject(j);
									} catch (JSONException e) {
										AndroidLog.printStackTrace(TAG, e);
									}
									if (addressComponent != null) {
										componentTypes = null;
										try {
											componentTypes = addressComponent.getJSONArray("types");
										} catch (JSONException e) {
											AndroidLog.printStackTrace(TAG, e);
										}
										if (componentTypes != null) {
											// A component may list several types, and each
											// matching type writes its field. A later component of
											// the same type overwrites an earlier one.
											for (int k = 0; k < componentTypes.length(); k++) {
												componentType = null;
												try {
													componentType = componentTypes.getString(k);
												} catch (JSONException e) {
													AndroidLog.printStackTrace(TAG, e);
												}
												if (componentType != null) {
													if (componentType.equalsIgnoreCase("locality")) {
														try {
															address.setLocality(addressComponent
																	.getString("short_name"));
														} catch (JSONException e) {
															AndroidLog.printStackTrace(TAG, e);
														}
													} else if (componentType
															.equalsIgnoreCase("administrative_area_level_1")) {
														try {
															address.setAdminArea(addressComponent
																	.getString("short_name"));
														} catch (JSONException e) {
															AndroidLog.printStackTrace(TAG, e);
														}
													} else if (componentType
															.equalsIgnoreCase("country")) {
														// If short_name is missing, neither country field is
														// set. If only long_name is missing, the code is
														// kept and the name is not.
														try {
															address.setCountryCode(addressComponent
																	.getString("short_name"));
															address.setCountryName(addressComponent
																	.getString("long_name"));
														} catch (JSONException e) {
															AndroidLog.printStackTrace(TAG, e);
														}
													} else if (componentType
															.equalsIgnoreCase("postal_code")) {
														try {
															// Postal code takes long_name, while locality, admin
															// area and country code take short_name.
															address.setPostalCode(addressComponent
																	.getString("long_name"));
														} catch (JSONException e) {
															AndroidLog.printStackTrace(TAG, e);
														}
													}
												}
											}
										}
									}
								}
							}

							// The address is added even when every field lookup above failed.
							listAddresses.add(address);
						}
					}
				}
			}
		}

		// Null means nothing usable was found, so the callers check for null before checking size.
		return listAddresses;
	}
}
