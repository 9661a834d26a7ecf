package com.soldafen.weathersentry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.library.UtilityApplication;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.alerts.receiver.AlarmReceiver;
import com.soldafen.weathersentry.alerts.settings.bean.AlertssettingsBean;
import com.soldafen.weathersentry.alerts.settings.bean.QuietPeriodTimeZonebean;
import com.soldafen.weathersentry.alerts.settings.parser.TimeZoneManager;
import com.soldafen.weathersentry.map.bean.MapDefinition;
import com.soldafen.weathersentry.security.SkinDefinition;
import com.soldafen.weathersentry.user.User;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.DeviceUuidFactory;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * WeatherApplication: Main application entry class 
 * 
 * <br>This class creates the instance of entire application.
 * 
 * 
 */
public class WeatherApplication extends UtilityApplication {

    /**
     * Log tag.
     */
    private static final String TAG = "WeatherApplication";

    /**
     * Stored by the constructor, before onCreate, and handed out by getAppContext. BaseActivity
     * reads it in its own constructor.
     */
    private static WeatherApplication appContext;
    
    /**
     * locale of user
     */
    private Locale locale;

    /**
     * Location Utility
     */
    private LocationUtil locationUtil = null;

    /**
     * Holds the device Id
     */
    private String deviceID = null;
    
    /*
     * Holds the device name
     */
    private String deviceName = null;

    /**
     * Default token value
     */
    private String token = null;

    /**
     * Application version
     */
    private String appVersion = null;

    /**
     * Push registration id
     */
    private String pushRegistrationId = null;
    
    /**
     * Screen density.
     */
    private float density = 0;

    /**
     * Holds list of TimeZones.
     */
    private TimeZoneManager timeZoneManager = null;

    /**
     * Holds the alerts.
     */
    private ArrayList<AlertBean> alertArrList = null;

    /**
     * Holds the AlertSettings.
     */
    private ArrayList<AlertssettingsBean> alesetsettingList = new ArrayList<AlertssettingsBean>();


    /**
     * Alarm Manager
     */
    private AlarmManager alertsAlarmManager;

    /**
     * Operation intent.
     */
    private PendingIntent operationIntent;

    /**
     * Request context.
     */
    private String requestContext;
    
    /**
     * holds map of time zones.
     */
    private Map<String, ArrayList<QuietPeriodTimeZonebean>> timeZones = new HashMap<String, ArrayList<QuietPeriodTimeZonebean>>();
    
    /**
     * Holds google service properties
     */
    private GoogleService googleService;

    
    /**
     * Constructor.
     */
    public WeatherApplication() {
        appContext = this;
    }

    /**
     * Function to initialize the data elements of the
     * WeatherApplication Class. Called by the Android System
     * 
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidLog.d(TAG, "onCreate()");
    
        // Library setup runs before the device id, device name and config steps below.
        Initialize();
        
        /** Calculate device ID 
            on the basis of information available on your device*/
        DeviceUuidFactory deviceId = new DeviceUuidFactory(this);
        UUID uuid = deviceId.getDeviceUuid();
        // With no UUID the device id stays null and nothing is stored in preferences.
        if ( uuid != null ) {
            AndroidLog.i("DEvice id ", "WeatherApplication " + uuid.toString()  );
            UserPreferences.setDeviceId(uuid.toString());
            setDeviceID(uuid.toString());
        }
        
        /** detect device model */
        String deviceName = Build.MODEL;
        UserPreferences.setDeviceName(deviceName);
        setDeviceName(deviceName);
        
        // Created before loadConfig, because getTzList needs both this and the locale set there.
        timeZoneManager = new TimeZoneManager();

        //to load additional properties
        loadConfig();
    }

    /* (non-Javadoc)
     * @see android.app.Application#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloading recomputes the locale against the new default locale.
        super.onConfigurationChanged(newConfig);
        // handle locale change
        loadConfig();
    }

    /**
     * Load config
     * 
     */
    private void loadConfig() {

        /* load configuration */
        try {
            // Cleared first so a language no longer supported falls back to Locale.US.
            locale = null;
            InputStream is = getResources().openRawResource(R.raw.config);
            Properties properties = new Properties();
            try {
                properties.load(is);
            } finally {
                is.close();
            }

            // set request context
            requestContext = properties.getProperty("map.dtnweather.basepath", "/dtnweather");

            // get locales
            String supportedLanguages = properties.getProperty("languages.supported", "");
            // With no languages configured, locale stays null and becomes Locale.US below.
            if (!CommonUtil.isEmpty(supportedLanguages)) {
                Locale currentLocale = Locale.getDefault();
                
                //check current locale is in the configured language's list
                String[] localArray = supportedLanguages.split(",");
                // Entries are "language_COUNTRY", comma separated, and only the language is
                // compared; the first match wins. With "en_US,fr_FR", a device set to en_GB gets
                // en_US and one set to de_DE gets Locale.US.
                for (int i = 0; i < localArray.length; i++) {
                    
                    // An entry without "_" whose language matches throws here, and the catch below
                    // then skips loading googleService.
                    String[] languageLocale = localArray[i].split("_");
                    if (languageLocale[0].equals(currentLocale.getLanguage())) {
                        locale = new Locale(languageLocale[0], languageLocale[1]);
                        break;
                    }
                }
            }
            
            // load google service properties
            googleService = new GoogleService(getResources().openRawResource(R.raw.google_service));
            
        } catch (Exception e) {
            // Any failure ends loading early. googleService then keeps its previous value, or
            // stays null on the first load.
            AndroidLog.e(TAG, e.getMessage());
        }
        // set default locale
        if (locale == null){
            // After this point locale is never null.
            locale = Locale.US;
        }
    }

    
    public void setAggrement() {
        // The request runs on its own thread. The response is only logged, and failures are logged
        // and dropped. The token is read when the thread runs.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    APIRequest request = getAPIRequest();
                    ServiceResponse response = request.execute(APIRequest.RequestMethod.POST,
                            "token", appContext.getToken());
                    AndroidLog.i(TAG, "Agreement " + response.getData());
                }
                catch (Exception e) {
                    AndroidLog.printStackTrace(TAG, e);
                }
                    
            }
        });
        t.start();
    }

    /**
     * Get api request object
     * 
     * @return
     */
    private APIRequest getAPIRequest() {
        StringBuffer regBuf = new StringBuffer();
        // The URL is fixed here and does not use requestContext from config.
        regBuf.append("https://weather.example");
        regBuf.append("/dtnweather/rest/common/users/agreement");
        APIRequest request = new APIRequest(regBuf.toString());
        request.addHeader("Accept", "application/json");
        // The language header and locale parameter come from getLocale, so they fall back to
        // Locale.US.
        request.addHeader("Accept-Language", getLocale().getLanguage());
        request.addParam("locale", getLocaleString());
        request.addParam("agree", "yes");
        request.addParam("dev_id", getDeviceID());
        return request;
    }

    /**
     * Start Alarm Manager.
     * This function starts Alarm Manager for periodic execution of Alerts
     * of the application - the alarm is set for 5 minutes.
     * 
     * @param context
     */
    public void startAlertsAlarmManager(Context context) {
        alertsAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, AlarmReceiver.class);

        // The same intent, request code 0 and no flags give an equal PendingIntent on each call. A
        // second start therefore replaces the existing alarm, and stop cancels it.
        operationIntent = PendingIntent.getBroadcast(context, 0, i, 0);

        // First run is 60000 ms from now, then every ALERTS_UPDATE_INTERVAL = 300000 ms.
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device.
        alertsAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 60000, Constants.ALERTS_UPDATE_INTERVAL, operationIntent);
    }

    /**
     * Stop Alarm Manager.
     * Called to disable the alert service. It stops the Alarm Manager
     * servicing to the fetching of alerts perdiocally.
     */
    public void stopAlertsAlarmManager() {
        AndroidLog.d(TAG, "Stopping Alerts Alarm Manager.");

        // Before any start both fields are null and this does nothing. They are not cleared, so a
        // repeated stop cancels again.
        if ((alertsAlarmManager != null) &&
                (operationIntent != null)) {
            alertsAlarmManager.cancel(operationIntent);
        }
    }

    @Override
    public void Initialize() {

        super.setUpGlobals(this, true, false, false, "soldafen");
    }

    /**
     * Get the context of the application
     * 
     * @return
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Get application locale
     * 
     * @return locale
     */
    public Locale getLocale() {
        // if locale is null return default language
        if (locale == null){
            // Falls back here too, for calls made before loadConfig has run.
            locale = Locale.US;
        }

        return locale;
    }

    /**
     * Return locale string
     * 
     * @return
     */
    public String getLocaleString() {
        // For example "en_US" for Locale.US.
        return getLocale().getLanguage() + "_" + getLocale().getCountry();
    }

    /**
     * Get request context
     * 
     * @return
     */
    public String getRequestContext() {
        return requestContext;
    }

    /**
     * To get the token value.
     * 
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * To get the TimeZoneList for the application.
     * 
     * @return time zone list for the current locale
     */
    public ArrayList<QuietPeriodTimeZonebean> getTzList() {
        // Reads the locale field directly, so loadConfig must have run. Each locale's list is
        // built once and cached, and the same list object is returned to every caller.
        String key = locale.getLanguage()+ "_" + locale.getCountry();
        ArrayList<QuietPeriodTimeZonebean> tzList = timeZones.get(key);
        if (tzList == null) {
            tzList = timeZoneManager.getTimeZoneDropdown(locale);
            timeZones.put(key,  tzList);
        }
        return tzList;
    }

    /**
     * To set the token value in the application.
     * 
     * @param token
     */
    public void setToken(String token) {
        AndroidLog.d(TAG, "Token updated");
        this.token = token;
    }

    /**
     * Returns the device Id of the handset.
     * 
     * @return
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Sets the device id of the handset.
     * 
     * @param deviceID
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Returns the Application version
     * 
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Sets the Application version
     * 
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public LocationUtil getLocationUtil() {
        return locationUtil;
    }

    public void setLocationUtil(LocationUtil locationUtil) {
        this.locationUtil = locationUtil;
    }

    /**
     * @return the registrationId
     */
    public String getPushRegistrationId() {
        return pushRegistrationId;
    }

    /**
     * set pushnotification registration id
     * 
     * @param pushRegistrationId
     */
    public void setPushRegistrationId(String pushRegistrationId) {
        this.pushRegistrationId = pushRegistrationId;
    }

    /**
     * Set device name
     * 
     * @param deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Return device name
     */
    public String getDeviceName() {
        return deviceName;
    }
    
    /**
     * @param density the density to set
     */
    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * @return the density
     */
    public float getDensity() {
        return density;
    }
    
    /**
     * Set alerts received from server.
     */
    public synchronized void setAlertArrList(ArrayList<AlertBean> alertArrList) {
        this.alertArrList = alertArrList;
    }

    /**
     * Check whether alert object already exist in list object
     * @param alertArrList
     * @param alert
     * @return
     */
    public synchronized boolean isAlertExist(ArrayList<AlertBean> alertArrList, AlertBean alert) {
        boolean checkFlag = false;

        // Ids are compared with equals, so list entries must have a non-null id. An empty list
        // returns false.
        for (int i = 0; i < alertArrList.size(); i++) {
            if (alertArrList.get(i).getId().equals(alert.getId())) {
                checkFlag = true;
                break;
            }
        }
        return checkFlag;
    }

    /**
     * Return alert reference
     * 
     * @return
     */
    public synchronized ArrayList<AlertBean> getAlertArrList() {
        // Created on first use. The live list is returned, so callers' later changes to it happen
        // outside this lock.
        if (alertArrList == null) {
            alertArrList = new ArrayList<AlertBean>();
        }

        return alertArrList;
    }

    /**
     * This method is used for set Alerts Setting.
     */
    public void setAlesetsettingList(ArrayList<AlertssettingsBean> alesetsettingList) {
        this.alesetsettingList = alesetsettingList;
    }

    /**
     * Get Alert Setting List
     * 
     * @return
     */
    public ArrayList<AlertssettingsBean> getAlesetsettingList() {
        return alesetsettingList;
    }
    
    /**
     * To get Google service
     * @return
     */
    public GoogleService getGoogleService(){
        return googleService;
    }
    
    /**
     * Return user
     * 
     * @return user
     */
    public User getStoredUser() {
        User user = null;
        String result = UserPreferences.getUser();
        // An empty stored string or a parse failure gives null. The user is parsed afresh on every
        // call.
        if (!CommonUtil.isEmpty(result)) {
            try {
                user = new User(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return user;
    }
    
    /**
     * Return map definition
     * 
     * @return
     */
    public MapDefinition getMapDefinition() {
        MapDefinition mapDef = null;
        String result = UserPreferences.getMapDefinition();
        // As in getStoredUser, this is null when nothing is stored or parsing fails, and it is parsed
        // again on each call.
        if (!CommonUtil.isEmpty(result)) {
            try {
                mapDef = new MapDefinition(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mapDef;
    }

    /**
     * Return skin definition
     * 
     * @return
     */
    public SkinDefinition getSkinDefinition() {
        SkinDefinition skinDefinition = null;
        String result = UserPreferences.getSkinDefinition();
        // There is no empty check here. Any exception from the constructor gives null, which
        // BaseActivity treats as no skin.
        try {
            skinDefinition = new SkinDefinition(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return skinDefinition;
    }
    
    /**
     * Google service bean
     *
     */
    public static class GoogleService {
        
        /**
         * Project no.
         */
        private String projectNumber;
        
        
        /**
         * Constructor
         * 
         * @param is
         */
        public GoogleService(InputStream is) {
            Properties properties = new Properties();
            try {
                properties.load(is);
                // The default applies only when the key is missing. A read failure leaves
                // projectNumber null.
                projectNumber = properties.getProperty("gcm.project.number", "YOUR_GCM_PROJECT_NUMBER");
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Return project no.
         * @return
         */
        public String getProjectNumber() {
            return projectNumber;
        }
    }
}
