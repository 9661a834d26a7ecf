/*
 * Holds fixed request parameter names, header values and server endpoint paths, plus a few
 * non-final static fields that serve as app-wide settings and state. The paths begin with a slash
 * and BASE_URL ends without one, so appending a path to it gives a single separator. UnitsFactory
 * reads unitsValue, and UserCredential opens the preferences file named by PREF_NMAE. Timing
 * values are in milliseconds: ALERTS_UPDATE_INTERVAL is 5 * 60 * 1000 = 300000, five minutes, and
 * both timeouts are 30000, thirty seconds.
 */
package com.soldafen.weathersentry.utils;

import java.util.Locale;

/**
 * This class is used to store the constants used in the app.
 * 
 */
public class Constants {

	/** app_id key used in URL. */
	public static final String APP_ID = "app_id";

	/**
	 * app_id value used in JSON based URL.
	 */
	public static final String APP_ID_VALUE = "wxweather";

    /**
     * Header name sent with one of the media types below; current conditions and alerts ask for
     * versioned variants of plain JSON.
     */
    public static final String ACCEPT = "Accept";

    public static final String APP_VERSION = "app_version";

    public static final String ACCEPT_HEADER = "application/json";
    public static final String CURRENT_CONDITIONS_ACCEPT_HEADER = "application/json+v3";
    public static final String ALERTS_ACCEPT_HEADER = "application/json+v2";

    public static final String LOCAL_TZ = "localTZ";

    /**
     * Parameter name paired with DEVICE_TYPE_VALUE, "A".
     */
    public static final String DEVICE_TYPE = "dev_type";
    /** Value for device type in JSON URL. */
    public static final String DEVICE_TYPE_VALUE = "A";
    public static final String DEVICE_ID = "dev_id";
	public static final String DEVICE_VERSION = "dev_ver";
    public static final String DEVICE_TOKEN = "dev_token";
	public static final String DEVICE_NAME = "dev_name";
    /**
     * Same key name that UserCredential.parseUserToken reads from the authentication response.
     */
    public static final String TOKEN = "token";
    /** The key parameter to the JSON URL. */
    public static final String HANDLE = "handle";

    public static final String LOCALE = "locale";

	/** kEY_EXTRA_BULLETIN .*/
	public static final String KEY_EXTRA_BULLETIN = "BULLETIN";

	/** Quite period URL. */
	public static final String QUITE_PERIOD_URL = "/dtnweather/rest/common/alerts/quietperiod";

	public static final String USER_PREFERENCE_PROPERTIES_URL = "/dtnweather/rest/common/preferences/userpreferenceproperties";

	/** Base URL for the WS */
	public static final String BASE_URL = "http://service.example";

	/** Base URL for forecast. */
	public static final String DAILY_FORECAST_URL = "/dtnweather/rest/weather/forecast/daily";

	/** Base URL for hourly forecast. */
	public static final String HOURLY_FORECAST_URL = "/dtnweather/rest/weather/forecast/hourly";

	public static final String BULLETIN_URL = "/dtnweather/rest/weather/severe/bulletins";

	public static final String LIGHTNING_URL = "/dtnweather/rest/weather/severe/lightning";

	/**
	 * Several alert paths below extend this one, such as its /alertcriteria, /alertruleset and
	 * /precipruleset children.
	 */
	public static final String ALERTS_URL = "/dtnweather/rest/weather/alerts";

	public static final String BLOG_URL = "/dtnweather/rest/weather/blogs";

	public static final String BLOG_LOCATION_URL = "/dtnweather/rest/weather/blogs/latlon";

	public static final String BLOG_REGION_URL = "/dtnweather/rest/weather/blogRegions";

	public static final String BLOG_REGION_CODE_URL = "/dtnweather/rest/weather/blogRegions/regionCode";

	public static final String COMMENT_PART = "comment";

	public static final String ENTRYID = "entryid";

	public static final String REGION_CODE = "region";

	/** Precipitation URL. */
	public static final String PRECIP_TIMER_URL = "/dtnweather/rest/weather/forecast/precipTimer";

	/** Base URL for User. */
	public static final String USER_URL = "/dtnweather/rest/common/users";

	/***
	 * Base URl for Alert criteria ruleset
	 */

	public static final String ALERT_CRITERIA_URL = "/dtnweather/rest/weather/alerts/alertcriteria/location";

	public static final String ALERT_RULESET_URL = "/dtnweather/rest/weather/alerts/alertruleset/location";

	/**
	 * ALERT_RULESET_URL above is this path with /location appended.
	 */
	public static final String SAVE_ALERT_RULESSET_URL = "/dtnweather/rest/weather/alerts/alertruleset";

	public static final String PRECIP_RULESET_URL = "/dtnweather/rest/weather/alerts/precipruleset";

	public static final String LIGHTNING_RULESET_URL = "/dtnweather/rest/weather/alerts/lightningruleset";

	/** Base URL for Maps. */
	public static final String GET_LOCATIONS_URL = "/dtnweather/rest/common/locations";

	/** Base URL for update my location . */
	public static final String UPDATE_LOCATION_URL = "/dtnweather/rest/common/locations/mobileLocation";

	/** Base URL for map layers definition. */
	public static final String MAP_DEFINITION_URL = "/dtnweather/rest/common/layers/mapdefinition";

	/** Base URL for skin definition Based on account id. */
	public static final String SKIN_DEFINITION_URL = "/dtnweather/rest/common/mobile";

	public static final String CURRENT_CONDITION_URL = "/dtnweather/rest/weather/conditions/current";

	/** Base URL for quiet period chart. */
	public static final String GET_QUIET_PERIOD_CHART_URL = "/dtnweather/servlet/GetQuietPeriodRenderer";

	/*** Layer Time stamp header. */
	public static final String LAYER_TIMESTAMP_HEADER = "Set-Cookie";
	
	/** User Agreement URL. */
	public static final String USER_AGREEMENT_URL = "/dtnweather/rest/common/users/agreement";
	
	/**
	 * USER_URL is the parent of this path and of USER_AGREEMENT_URL.
	 */
	public static final String USER_AUTHENTICATION_URL = "/dtnweather/rest/common/users/authenticate";

	/** PREF_NMAE - lOGIN PREFERENCE. */
	public static final String PREF_NMAE = "LOGIN_FILE";
	/** LoggedOut - 1 . */
	public static final int LOGOUT = 1;

	/**
	 * REVERSE_GEOCODE - REVERSE_GEOCODE to LOCATIONS. Handlers used by the map view.
	 */
	public static final int REVERSE_GEOCODE = 2;
	/**
	 * Handler codes run from REVERSE_GEOCODE at 2 through MY_REVERSE_GEOCODE at 5, then
	 * ALERTS_LOCATE at 6 and ROAMING_AUTO_LOCATE_ID at 7, so each value in that run is distinct.
	 */
	public static final int GEOCODE = 3;

	public static final int MY_LOCATION = 4;
	public static final int MY_REVERSE_GEOCODE = 5;

	/** ALERTS_UPDATE_INTERVAL - Interval between subsequent update calls. */
	public static final int ALERTS_UPDATE_INTERVAL = 5 * 60 * 1000;

	/** used when user wants to locate Current Location. */
	public static final int ALERTS_LOCATE = 6;

	/**
	 * Starting value of CURRENT_LOCATE_ID below.
	 */
	public static final int AUTO_LOCATE_ID = 1;

	/** used RoamingAlerts when user wants to locate current. */
	public static final int ROAMING_AUTO_LOCATE_ID = 7;

	public static final int SIMPLE_BACK = 0;

	/** CONNECTION_TIMEOUT - TCP connect timeout, in milliseconds. */
	public static final int CONNECTION_TIMEOUT = 30000;

	/** SOCKET_CONN_TIMEOUT - Socket timeout, in milliseconds. */
	public static final int SOCKET_CONN_TIMEOUT = 30000;

	public static final String ALERT_FILE_NAME = "ALERTIDSWS.TXT";

    /**
     * Non-final statics from here on are process-wide state: a write anywhere changes what every
     * later reader sees.
     */
    public static boolean isClickedOnMenu = false;

    /**
     * Begins at AUTO_LOCATE_ID, which is 1.
     */
    public static int CURRENT_LOCATE_ID = AUTO_LOCATE_ID;

	/** LOCALE_DEFAULT - US locale. */
	public static final Locale LOCALE_DEFAULT = Locale.US;

	public static String locationID = "";

	/**
	 * Non-final, so the limit of 2 can be changed at run time.
	 */
	public static int MAX_ANIMATABLE_LAYERS = 2;

	/**
	 * Application tags.
	 * <ul>
	 * <li>MAPTAG -- Identifier for Map class.</li>
	 * <li>FORECASTTAG -- Identifier for Forecast class.</li>
	 * <li>DASHBOARDSTAG -- Identifier for Dashboard class.</li>
	 * <li>ALERTSTAG -- Identifier for Alerts class.</li>
	 * <li>PREFERNCETAG -- Identifier for Add-Ons Preference class.</li>
	 * 
	 * </ul>
	 */
	public static final int MAPTAG = 1;
	/**
	 * Together with MAPTAG the tags run 1 to 6 in declaration order, so no two share a value.
	 */
	public static final int FORECASTTAG = 2;
	public static final int DASHBOARDSTAG = 3;
	public static final int ALERTSTAG = 4;
	public static final int CONSULATIONSTAG = 5;
	public static final int PREFERNCETAG = 6;

	/**
	 * Read on every UnitsFactory.getFormatter call: exactly "Metric" selects the metric snow
	 * ranges and any other text selects the English ones. windSpeedlabel's "mph" matches the
	 * English default but is a separate field that must be set on its own.
	 */
	public static String unitsValue = "English";
	public static String windSpeedlabel = "mph";
	/**
	 * Both display switches start false.
	 */
	public static boolean is24Hours = false;
	public static boolean isFarenit = false;

	/**
	 * Three distinct range ring modes, 1 to 3, left non-final.
	 */
	public static int RANGE_RING_SHOW_ALL = 1;
	public static int RANGE_RING_HIDE_ALL = 2;
	public static int RANGE_RING_SELECTED = 3;

	public static final String PREFERENCE_LAYER = "layer settings";

	/**
	 * Starts empty, like locationID.
	 */
	public static String ROAMING_LOCATION_ID = "";

	/**
	 * Short parameter names for coordinates and a place name.
	 */
	public static final String LATITUDE = "lat";
	public static final String LONGITUDE = "lon";
	public static final String NAME = "name";
}
