/*
 * Provides string and collection emptiness tests, a digit check, query-string parsing, an app
 * version lookup, a scrollable dialog and lenient reads from org.json objects. The typed JSON
 * getters all fetch through getObject and convert the value's text. They return 0, false or an
 * empty string instead of throwing when a key is absent or unreadable. The string isEmpty is the
 * emptiness rule shared across the app, including by User when it decides whether a nested JSON
 * value is worth parsing.
 */
package com.soldafen.weathersentry.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    private final static String TAG = "CommonUtil";

	/**
	 * Checks whether the string is empty or NOT.
	 * 
	 * @param data
	 *            the string.
	 * @return true if empty false otherwise.
	 */
	public static boolean isEmpty(String data) {
		boolean result = false;
		// After trimming, the placeholder texts "null", "{}", "[]" and "-" also count as empty, so
		// a JSON null, empty object or empty array turned to text is treated as absent; " 0 " is
		// not empty.
		if (data == null || data.trim().length() == 0 || data.trim().equals("null")
				|| data.trim().equals("{}") || data.trim().equals("[]") || data.trim().equals("-")) {
			result = true;
		}
		return result;
	}

	/**
	 * A null collection counts as empty.
	 */
	public static boolean isEmpty(Collection collection) {
		return (collection == null || collection.size() <= 0);
	}

	/**
	 * Check whether the string is number or not.
	 * 
	 * @param value
	 *            the string
	 * @return true if it is number or not.
	 */
	public static boolean isNumber(String value) {
		boolean isNumberResult = false;
		// if '.' is passed as a value then return false.
		if (!isEmpty(value) && !value.trim().equals(".") && !value.trim().endsWith(".")) {
			// Empty input and any value ending in a dot are rejected first, so "5." is false while
			// ".5" passes.
			char chr[] = value.toCharArray();
			for (char chrElement : chr) {
				// Only digits and dots pass, and the loop stops at the first other character, so a
				// sign or an inner space makes "-1" and "1 2" false.
				isNumberResult = (Character.isDigit(chrElement) || chrElement == '.');
				if (!isNumberResult) {
					break;
				}
			}
		}
		return isNumberResult;
	}

	/**
	 * Splits on '&' into a map in which a key seen once holds its String value and a repeated key
	 * holds a List<String> in order: "a=1&b=2&a=3" gives a=[1, 3] and b="2". Values are not
	 * URL-decoded.
	 */
	public static Map<String, Object> parseParameters(String paramString) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (!CommonUtil.isEmpty(paramString)) {

			StringTokenizer st = new StringTokenizer(paramString, "&");
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				int pos = key.indexOf('=');
				// A piece without '=' ends parsing, so "a=1&x&b=2" yields only a.
				if (pos == -1) {
					break;
				}
				// Splits at the first '=', so "k=a=b" stores "a=b" under k.
				String value = key.substring(pos + 1, key.length());
				key = key.substring(0, pos);
				// The stored type shows how often the key has appeared; a second occurrence turns
				// the String into a list of both values.
				Object previous = result.get(key);
				List<String> values;
				if (previous == null) {
					result.put(key, value);
					continue;
				} else if (previous instanceof String) {
					values = new ArrayList<String>();
					values.add(previous.toString());
				} else {
					values = (List<String>) previous;
				}

				values.add(value);
				result.put(key, values);
			}
		}

		return result;
	}

	/**
	 * Gets the version of the application installed in the device.
	 * 
	 * @param context
	 *            the context of the application.
	 * @return the version number.
	 */
	public static String getAppVersion(Context context) {
		String versionName = "";
		// context must not be null, since this call sits outside the try.
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// version unavailable, empty string is returned
		} catch (Exception ex) {
			// version unavailable, empty string is returned
		}
		return versionName;
	}

	/**
	 * Will display the text in a dialog with scroller.
	 * 
	 * @param activity
	 *            the activity.
	 * @param header
	 *            the message header.
	 * @param body
	 *            the body of the message.
	 * @param finish
	 *            whether the activity is finished when the dialog is closed.
	 */
	public static void showScrollableDialog(final Activity activity, String header, String body,
			final boolean finish) {
		try {
			// The inflated layout must contain R.id.scrollable_text_view; any failure, a missing
			// view included, is caught as Throwable and only logged, so no dialog appears.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

			alertDialogBuilder.setTitle(header);
			LayoutInflater layoutInflate = LayoutInflater.from(activity);
			View scrollDialogView = layoutInflate
					.inflate(R.layout.scrollable_dialog, null);
			TextView textView = (TextView) scrollDialogView
					.findViewById(R.id.scrollable_text_view);
			textView.setText(body);
			alertDialogBuilder.setView(scrollDialogView);
			alertDialogBuilder.setPositiveButton(activity.getString(R.string.label_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Dismisses first, then finishes the activity only when finish was
							// true.
							dialog.dismiss();
							if (finish) {
								activity.finish();
							}
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} catch (Throwable ex) {
            AndroidLog.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Gets the boolean value from JSONObject.
	 * 
	 * @param jsonResponse
	 *            the JSON Object.
	 * @param key
	 *            the key.
	 * @return The boolean value for the key.
	 */
	public static boolean getBoolean(JSONObject jsonResponse, String key) {
		boolean result = false;
		Object value = getObject(jsonResponse, key);
		if (value != null) {
			// Boolean.valueOf is true only for the text "true" in any letter case, so a JSON true
			// gives true while "yes", 1 or a missing key give false.
			result = Boolean.valueOf(value.toString());
		}
		return result;
	}

	/**
	 * Gets the double value from JSONObject.
	 * 
	 * @param jsonResponse
	 *            the JSON Object.
	 * @param key
	 *            the key.
	 * @return The double value for the key.
	 */
	public static double getDouble(JSONObject jsonResponse, String key) {
		double result = 0;
		Object value = getObject(jsonResponse, key);
		if (value != null) {
			try {
				result = Double.valueOf(value.toString());
			} catch (NumberFormatException ex) {
				// a null or non-numeric value gives the default, as a missing key does
			}
		}
		return result;
	}

	/**
	 * Gets the int value from JSONObject.
	 * 
	 * @param jsonResponse
	 *            the JSON Object.
	 * @param key
	 *            the key.
	 * @return The int value for the key.
	 */
	public static int getInt(JSONObject jsonResponse, String key) {
		int result = 0;
		Object value = getObject(jsonResponse, key);
		if (value != null) {
			try {
				// Integer.valueOf rejects decimal text and values beyond int range, so a number
				// stored as 3.0 or 3000000000 also gives 0.
				result = Integer.valueOf(value.toString());
			} catch (NumberFormatException ex) {
				// a null or non-whole value gives the default, as a missing key does
			}
		}
		return result;
	}

	/**
	 * Gets the long value from JSONObject.
	 * 
	 * @param jsonResponse
	 *            the JSON Object.
	 * @param key
	 *            the key.
	 * @return The long value for the key.
	 */
	public static long getLong(JSONObject jsonResponse, String key) {
		long result = 0;
		Object value = getObject(jsonResponse, key);
		if (value != null) {
			try {
				result = Long.valueOf(value.toString());
			} catch (NumberFormatException ex) {
				// a null or non-whole value gives the default, as a missing key does
			}
		}
		return result;
	}

	public static String getString(JSONObject jsonResponse, String key) {
		String result = "";
		Object value = getObject(jsonResponse, key);
		if (value != null) {
			// A JSON null comes back as the text "null", not as the empty string.
			result = String.valueOf(value);
		}
		return result;
	}

	/**
	 * Get value from JSONObject.
	 * 
	 * @param jsonResponse
	 *            the JSON Object.
	 * @param key
	 *            the key.
	 * @return corresponding object value for the given key.
	 */
	private static Object getObject(JSONObject jsonResponse, String key) {
		Object value = null;
		// A null object or an absent key gives null, which each typed getter turns into its
		// default.
		if (jsonResponse != null && jsonResponse.has(key)) {
			try {
				value = jsonResponse.get(key);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Checks if JSONObject has the key.
	 * 
	 * @param jsonResponse
	 *            the JSON Object.
	 * @param key
	 *            the key.
	 * @return True if json object has key otherwise false.
	 */
	public static boolean hasKey(JSONObject jsonResponse, String key) {
		boolean isValid = false;
		try {
			// jsonResponse must not be null, because only JSONException is caught; a present key
			// whose string form is empty by isEmpty, such as "-", gives false.
			if (jsonResponse.has(key) && !CommonUtil.isEmpty(jsonResponse.getString(key))) {
				isValid = true;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return isValid;
	}
}
