/*
 * Keeps the login name and password in a private SharedPreferences file and passes the server's
 * session token to the application object. The singleton holds no fields of its own. Each
 * getInstance call overwrites the static context, and every preference method opens the file
 * through that latest context, returning defaults or doing nothing when it is null. parseUserToken
 * is static and needs no instance.
 */
package com.soldafen.weathersentry.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;

import org.json.JSONObject;

public class UserCredential {
    private static final String TAG = "UserCredential";

	// mContext - the context of the app.
	private static Context mContext = null;

	// Private instance of the the class.
	private static UserCredential instance = null;

	private UserCredential() {
	}

	/**
	 * Get instance of this class. This is Singleton class.
	 * 
	 * @return singleton instance of this class.
	 */
	public static synchronized UserCredential getInstance(Context context) {
		// The context is replaced even when the instance already exists, so the last caller's
		// context serves all later reads and writes.
		mContext = context;
		if (null == instance) {
			instance = new UserCredential();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		SharedPreferences pref = null;
		if (mContext != null) {
			// Constants.PREF_NMAE names the file "LOGIN_FILE", which also holds the alert keys
			// reset by deleteCredential.
			pref = mContext.getSharedPreferences(Constants.PREF_NMAE, Context.MODE_PRIVATE);
		}
		return pref;
	}

	/**
	 * Checks whether login is already done in the phone or NOT.
	 * 
	 * @return returns true if yes, false otherwise.
	 */
	public boolean isAlreadyLogin() {
		boolean result = false;
		SharedPreferences preferences = getPreferences();
		if (preferences != null) {
			String username = preferences.getString("username", "");
			// Only a non-empty username counts and the password is not checked; a stored "null" or
			// "-" reads as logged out.
			if (!CommonUtil.isEmpty(username)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Gets the previously logged in user name.
	 * 
	 * @return returns the user name.
	 */
	public String getUsername() {
		String userName = "";
		SharedPreferences preferences = getPreferences();
		if (preferences != null) {
			userName = preferences.getString("username", "");
		}
		return userName;
	}

	/**
	 * Gets the previously logged in user password.
	 * 
	 * @return returns the user password.
	 */
	public String getPassword() {
		String password = "";
		SharedPreferences preferences = getPreferences();
		if (preferences != null) {
			password = preferences.getString("password", "");
		}
		return password;
	}

	/**
	 * Saves the user name and password for future purpose.
	 * 
	 * @param username
	 *            the user name.
	 * @param password
	 *            the password of the user.
	 */
	public void saveCredential(String username, String password) {
		SharedPreferences preferences = getPreferences();
		if (preferences != null) {
			SharedPreferences.Editor pEditor = preferences.edit();
			// Both keys share one editor, so commit writes them together and returns once the
			// write is done.
			pEditor.putString("username", username);
			pEditor.putString("password", password);
			// Commit the edits!
			pEditor.commit();
		}

	}

	/**
	 * Delete the user credential information.
	 */
	public void deleteCredential() {
		SharedPreferences preferences = getPreferences();
		if (preferences != null) {
			SharedPreferences.Editor pEditor = preferences.edit();
			// A null value clears the key, so afterwards getUsername returns empty and
			// isAlreadyLogin returns false; the alert flag and count are reset in the same commit.
			pEditor.putString("username", null);
			pEditor.putString("password", null);
			pEditor.putBoolean("isAlertsclick", false);
			pEditor.putInt("noofAlerts", 0);
			// Commit the edits!
			pEditor.commit();
		}
	}

    public static void parseUserToken(Context context, String userResponse) {
        try {
            AndroidLog.d(TAG, "User authentication response received");
            if (context != null && !CommonUtil.isEmpty(userResponse)) {
                JSONObject parentRes = new JSONObject(userResponse);
                // A missing "token" throws here and is only logged below, so setToken is not
                // called and the application keeps whatever token it had.
                String tokenRes = parentRes.getString("token");
                if (!CommonUtil.isEmpty(tokenRes)) {
                    // A context that is not a WeatherApplication throws ClassCastException, which
                    // the catch logs.
                    WeatherApplication app = (WeatherApplication) context.getApplicationContext();
                    app.setToken(tokenRes);
                } else {
                    AndroidLog.e(TAG, "User token is null or empty");
                }
            } else {
                AndroidLog.e(TAG, "User response is null or empty");
            }
        } catch (Exception ex) {
            AndroidLog.printStackTrace(TAG, ex);
        }
    }
}
