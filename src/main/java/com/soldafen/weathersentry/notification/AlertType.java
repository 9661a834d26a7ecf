/*
 * Builds, once when the class is initialized, a static lookup from event label keys to the layers
 * tied to each event. Every forecast label maps to one of two plain strings, "hourly" or
 * "pavement". Observed, lightning, storm and bulletin labels map to a List of layer names taken
 * from the private constants declared above. Each braced block in the static initializer creates
 * one list, fills it, and registers it under several keys, so those keys share one list instance.
 * A caller reading EVENT_TYPES gets an Object and must check whether it is a String or a List
 * before casting, or the cast fails with ClassCastException.
 */
package com.soldafen.weathersentry.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; everything is static, so all use goes through EVENT_TYPES.
 */
public class AlertType {
    /**
     * Each layer constant's value equals its field name; the fields are private, so callers see
     * these names only as entries of the lists stored in EVENT_TYPES.
     */
    private static final String WX_CONDITIONS 		= "WX_CONDITIONS";
    private static final String COMPOSITE_RADAR 	= "COMPOSITE_RADAR";
    private static final String COMPOSITE_SATELLITE = "COMPOSITE_SATELLITE";
    private static final String TEMPERATURE 		= "TEMPERATURE";
    private static final String WET_BULB_TEMPERATURE = "WET_BULB_TEMPERATURE";
    private static final String ENHANCED_RWIS_OBS	= "ENHANCED_RWIS_OBS";
    private static final String PAVEMENT_CONDITIONS	= "PAVEMENT_CONDITIONS";
    private static final String LIGHTNING 			= "LIGHTNING";
    private static final String FUTURE_LIGHTNING 	= "FUTURE_LIGHTNING";
    private static final String DEWPOINT 			= "DEWPOINT";
    private static final String ROAD_TEMP 			= "ROAD_TEMP";
    private static final String STORM_CORRIDORS 	= "STORM_CORRIDORS";
    private static final String FUTURE_RADAR 		= "FUTURE_RADAR";
    private static final String WIND_ARROWS 		= "WIND_ARROWS";
    private static final String USER_LOCATIONS 		= "USER_LOCATIONS";


    /**
     * Bulletin source names; each is the only entry of the list for one family of bulletin keys
     * further down.
     */
    private static final String NWS_BULLETINS 		= "NWS_BULLETINS";
    private static final String EC_WARNINGS 		= "EC_WARNINGS";
    private static final String METEOALARM_BULLETINS 		= "METEOALARM_BULLETINS";
    private static final String AU_BOM_WARNINGS 		= "AU_BOM_WARNINGS";

    /** Maps each event category label key to either a String ("hourly" or "pavement") or a List of String
     * naming the layers associated with that category. */
    @SuppressWarnings("unchecked")
	public static Map<String,Object> EVENT_TYPES = new HashMap<String,Object>();   // value may be a String or a List<String>
    static {
        // Every label.forecast_ key stores a String rather than a List: "hourly" for the keys from
        // here on, "pavement" for the group that follows. HashMap keeps no insertion order, so
        // iterating EVENT_TYPES won't follow the order of these calls, and a repeated key would
        // silently replace the earlier value.
        EVENT_TYPES.put("label.forecast_event", "hourly");
        EVENT_TYPES.put("label.forecast_rain", "hourly");
        EVENT_TYPES.put("label.forecast_low_temp", "hourly");
        EVENT_TYPES.put("label.forecast_high_temp", "hourly");
        EVENT_TYPES.put("label.forecast_low_humidity", "hourly");
        EVENT_TYPES.put("label.forecast_high_humidity", "hourly");
        EVENT_TYPES.put("label.forecast_low_feels_like", "hourly");
        EVENT_TYPES.put("label.forecast_high_feels_like", "hourly");
        EVENT_TYPES.put("label.forecast_low_wet_bulb", "hourly");
        EVENT_TYPES.put("label.forecast_high_wet_bulb", "hourly");
        EVENT_TYPES.put("label.forecast_low_wet_bulb_globe", "hourly");
        EVENT_TYPES.put("label.forecast_high_wet_bulb_globe", "hourly");
        EVENT_TYPES.put("label.forecast_visibility", "hourly");
        EVENT_TYPES.put("label.forecast_visibility_high", "hourly");
        EVENT_TYPES.put("label.forecast_precip_snow", "hourly");
        EVENT_TYPES.put("label.forecast_frozen_precip", "hourly");
        EVENT_TYPES.put("label.forecast_wind_speed", "hourly");
        EVENT_TYPES.put("label.forecast_water_level", "hourly");
        EVENT_TYPES.put("label.forecast_wave_height", "hourly");
        // Pavement forecasts, including combined ones, store "pavement" instead of "hourly", so
        // the exact key decides the result: label.forecast_precip_snow gives "hourly" while
        // label.forecast_precip_snow_and_pave_temp gives "pavement".
        EVENT_TYPES.put("label.forecast_treatment", "pavement");
        EVENT_TYPES.put("label.forecast_pvmt_frost", "pavement");
        EVENT_TYPES.put("label.forecast_bridge_temp", "pavement");
        EVENT_TYPES.put("label.forecast_bridge_frost", "pavement");
        EVENT_TYPES.put("label.forecast_pavement_temp", "pavement");
        EVENT_TYPES.put("label.forecast_pvmnt_condition", "pavement");
        EVENT_TYPES.put("label.forecast_snow_depth_pvmnt", "pavement");
        EVENT_TYPES.put("label.forecast_rain_and_pave_temp", "pavement");
        EVENT_TYPES.put("label.forecast_pvmnt_condition_no_trt", "pavement");
        EVENT_TYPES.put("label.forecast_snow_depth_pvmnt_no_trt", "pavement");
        EVENT_TYPES.put("label.forecast_precip_snow_and_pave_temp", "pavement");
        EVENT_TYPES.put("label.forecast_frozen_precip_and_pave_temp", "pavement");

        //---------------------------
        {
            // Each braced block limits its list variable to that block, so no block can reach
            // another's list; within a block the list is created once and the same instance is put
            // under every key.
            List<String> weatherConditionEnableEmails = new ArrayList<String>();
            weatherConditionEnableEmails.add(AlertType.WX_CONDITIONS);
            EVENT_TYPES.put("label.observed_fog", weatherConditionEnableEmails);
        }

        //---------------------------
        {
            // label.nda_event and the seven other storm and hail keys here all point to this one
            // two-entry list, COMPOSITE_RADAR then STORM_CORRIDORS; adding to or clearing it
            // through any one key changes what all eight return.
            List<String> stormAndCompRadarEnableEmails = new ArrayList<String>();
            stormAndCompRadarEnableEmails.add(AlertType.COMPOSITE_RADAR);
            stormAndCompRadarEnableEmails.add(AlertType.STORM_CORRIDORS);
            EVENT_TYPES.put("label.nda_event", stormAndCompRadarEnableEmails);
            EVENT_TYPES.put("label.storm_event", stormAndCompRadarEnableEmails);
            EVENT_TYPES.put("label.observed_hail", stormAndCompRadarEnableEmails);
            EVENT_TYPES.put("label.possible_hail", stormAndCompRadarEnableEmails);
            EVENT_TYPES.put("label.observed_tstorm", stormAndCompRadarEnableEmails);
            EVENT_TYPES.put("label.possible_tornado", stormAndCompRadarEnableEmails);
            EVENT_TYPES.put("label.possible_severe_hail", stormAndCompRadarEnableEmails);
            EVENT_TYPES.put("label.possible_dangerous_tstorm", stormAndCompRadarEnableEmails);
        }

        //---------------------------
        {
            // List order follows the add calls, radar first and then weather conditions, and
            // ArrayList keeps that order for any caller iterating it.
            List<String> compRadarAndWeatherConditionEnableEmails = new ArrayList<String>();
            compRadarAndWeatherConditionEnableEmails.add(AlertType.COMPOSITE_RADAR);
            compRadarAndWeatherConditionEnableEmails.add(AlertType.WX_CONDITIONS);
            EVENT_TYPES.put("label.observed_snow", compRadarAndWeatherConditionEnableEmails);
            EVENT_TYPES.put("label.precip_timing", compRadarAndWeatherConditionEnableEmails);
            EVENT_TYPES.put("label.observed_visibility", compRadarAndWeatherConditionEnableEmails);
            EVENT_TYPES.put("label.observed_freeze_precip", compRadarAndWeatherConditionEnableEmails);
            EVENT_TYPES.put("label.observed_visibility_high", compRadarAndWeatherConditionEnableEmails);
        }

        //---------------------------
        {
            // Ceiling labels pair the satellite layer, rather than radar, with weather conditions.
            List<String> compSatAndWeatherConditionEnableEmails = new ArrayList<String>();
            compSatAndWeatherConditionEnableEmails.add(AlertType.COMPOSITE_SATELLITE);
            compSatAndWeatherConditionEnableEmails.add(AlertType.WX_CONDITIONS);
            EVENT_TYPES.put("label.observed_low_ceiling", compSatAndWeatherConditionEnableEmails);
            EVENT_TYPES.put("label.observed_ceiling_high", compSatAndWeatherConditionEnableEmails);
        }

        //---------------------------
        {
            // Temperature, heat index and humidity observations, plus the all-clear forms of the
            // feels-like labels, share the single TEMPERATURE layer.
            List<String> temperatureEnableEmails = new ArrayList<String>();
            temperatureEnableEmails.add(AlertType.TEMPERATURE);
            EVENT_TYPES.put("label.observed_low_temp", temperatureEnableEmails);
            EVENT_TYPES.put("label.observed_high_temp", temperatureEnableEmails);
            EVENT_TYPES.put("label.observed_heat_index", temperatureEnableEmails);
            EVENT_TYPES.put("label.observed_low_humidity", temperatureEnableEmails);
            EVENT_TYPES.put("label.observed_high_humidity", temperatureEnableEmails);
            EVENT_TYPES.put("label.observed_low_feels_like_all_clear", temperatureEnableEmails);
            EVENT_TYPES.put("label.observed_high_feels_like_all_clear", temperatureEnableEmails);
        }

        //---------------------------
        {
            // Both the alert and all-clear forms of each wet bulb and wet bulb globe label map to
            // this list, so an all-clear key yields the same layer as the alert it clears.
            List<String> wetBulbTemperatureEnableEmails = new ArrayList<String>();
            wetBulbTemperatureEnableEmails.add(AlertType.WET_BULB_TEMPERATURE);
            EVENT_TYPES.put("label.observed_high_wet_bulb", wetBulbTemperatureEnableEmails);
            EVENT_TYPES.put("label.observed_high_wet_bulb_globe", wetBulbTemperatureEnableEmails);
            EVENT_TYPES.put("label.observed_low_wet_bulb", wetBulbTemperatureEnableEmails);
            EVENT_TYPES.put("label.observed_low_wet_bulb_globe", wetBulbTemperatureEnableEmails);
            EVENT_TYPES.put("label.observed_low_wet_bulb_all_clear", wetBulbTemperatureEnableEmails);
            EVENT_TYPES.put("label.observed_low_wet_bulb_globe_all_clear", wetBulbTemperatureEnableEmails);
            EVENT_TYPES.put("label.observed_high_wet_bulb_all_clear", wetBulbTemperatureEnableEmails);
            EVENT_TYPES.put("label.observed_high_wet_bulb_globe_all_clear", wetBulbTemperatureEnableEmails);
        }

        //---------------------------

        {
            // Wind and wind chill observations get radar plus wind arrows; the hurricane wind keys
            // further down get wind arrows alone.
            List<String> compRadarWindArrowsEnableEmails = new ArrayList<String>();
            compRadarWindArrowsEnableEmails.add(AlertType.COMPOSITE_RADAR);
            compRadarWindArrowsEnableEmails.add(AlertType.WIND_ARROWS);
            EVENT_TYPES.put("label.observed_wind", compRadarWindArrowsEnableEmails);
            EVENT_TYPES.put("label.observed_wind_chill", compRadarWindArrowsEnableEmails);
        }

        //---------------------------
        {
            // Observed pavement temperature maps to a List holding ROAD_TEMP, while
            // label.forecast_pavement_temp above is the String "pavement", so observed and
            // forecast keys for the same quantity differ in value type.
            List<String> roadTempEnableEmails = new ArrayList<String>();
            roadTempEnableEmails.add(AlertType.ROAD_TEMP);
            EVENT_TYPES.put("label.observed_pavement_temp", roadTempEnableEmails);
        }

        //---------------------------
        {
            // The one entry is PAVEMENT_CONDITIONS, so potential ice and pavement frost
            // observations resolve to that layer.
            List<String> enhancedRwisObsEnableEmails = new ArrayList<String>();
            enhancedRwisObsEnableEmails.add(AlertType.PAVEMENT_CONDITIONS);
            EVENT_TYPES.put("label.observed_potential_ice", enhancedRwisObsEnableEmails);
            EVENT_TYPES.put("label.observed_potential_pavement_frost", enhancedRwisObsEnableEmails);
        }

        //---------------------------
        {
            // label.precip_timing_event maps to radar alone, while label.precip_timing, a separate
            // key above, also includes weather conditions.
            List<String> compositeRadarEnableEmails = new ArrayList<String>();
            compositeRadarEnableEmails.add(AlertType.COMPOSITE_RADAR);
            EVENT_TYPES.put("label.weather_event", compositeRadarEnableEmails);
            EVENT_TYPES.put("label.observed_rain", compositeRadarEnableEmails);
            EVENT_TYPES.put("label.observed_precip", compositeRadarEnableEmails);
            EVENT_TYPES.put("label.precip_timing_event", compositeRadarEnableEmails);
        }

        //---------------------------
        {
            // Every lightning label, alert and all-clear form alike, resolves to radar and
            // lightning.
            List<String> compositeRadarAndLightningEnableEmails = new ArrayList<String>();
            compositeRadarAndLightningEnableEmails.add(AlertType.COMPOSITE_RADAR);
            compositeRadarAndLightningEnableEmails.add(AlertType.LIGHTNING);
            EVENT_TYPES.put("label.ltg", compositeRadarAndLightningEnableEmails);
            EVENT_TYPES.put("label.ltg_warn", compositeRadarAndLightningEnableEmails);
            EVENT_TYPES.put("label.ltg_event", compositeRadarAndLightningEnableEmails);
            EVENT_TYPES.put("label.ltg_caution", compositeRadarAndLightningEnableEmails);
            EVENT_TYPES.put("label.ltg_advisory", compositeRadarAndLightningEnableEmails);
            EVENT_TYPES.put("label.ltg_warn_all_clear", compositeRadarAndLightningEnableEmails);
            EVENT_TYPES.put("label.ltg_caution_all_clear", compositeRadarAndLightningEnableEmails);
            EVENT_TYPES.put("label.ltg_advisory_all_clear", compositeRadarAndLightningEnableEmails);
        }

        //---------------------------
        {
            // The three hurricane wind keys share this wind-arrows-only list.
            List<String> windArrowEnableEmails = new ArrayList<String>();
            windArrowEnableEmails.add(AlertType.WIND_ARROWS);
            EVENT_TYPES.put("label.hurricane_wind", windArrowEnableEmails);
            EVENT_TYPES.put("label.hurricane_wind_high", windArrowEnableEmails);
            EVENT_TYPES.put("label.hurricane_wind_event", windArrowEnableEmails);
        }

        //---------------------------
        {
            // label.warning_ami maps to the same NWS list as the plain watch, warning and advisory
            // keys.
            List<String> nwsMessagesEnableEmails = new ArrayList<String>();
            nwsMessagesEnableEmails.add(AlertType.NWS_BULLETINS);
            EVENT_TYPES.put("label.watch", nwsMessagesEnableEmails);
            EVENT_TYPES.put("label.warning", nwsMessagesEnableEmails);
            EVENT_TYPES.put("label.advisory", nwsMessagesEnableEmails);
            EVENT_TYPES.put("label.warning_ami", nwsMessagesEnableEmails);
        }
        //---------------------------
        {
            // The EC group includes a statement key that the NWS and AU groups do not have.
            List<String> ecMessagesEnableEmails = new ArrayList<String>();
            ecMessagesEnableEmails.add(AlertType.EC_WARNINGS);
            EVENT_TYPES.put("label.ec_watch", ecMessagesEnableEmails);
            EVENT_TYPES.put("label.ec_warning", ecMessagesEnableEmails);
            EVENT_TYPES.put("label.ec_advisory", ecMessagesEnableEmails);
            EVENT_TYPES.put("label.ec_statement", ecMessagesEnableEmails);
        }
        //---------------------------
        {
            List<String> meteoalarmMessagesEnableEmails = new ArrayList<String>();
            meteoalarmMessagesEnableEmails.add(AlertType.METEOALARM_BULLETINS);
            // Awareness keys come in two numbered series, types 0 through 10 and levels 0 through
            // 4, all sharing one list; a number outside those ranges has no entry, and get returns
            // null for it.
            EVENT_TYPES.put("label.awareness_type_0",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_1",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_2",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_3",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_4",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_5",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_6",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_7",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_8",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_9",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_type_10",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_level_0",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_level_1",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_level_2",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_level_3",meteoalarmMessagesEnableEmails);
            EVENT_TYPES.put("label.awareness_level_4",meteoalarmMessagesEnableEmails);
        }
        //---------------------------
        {
            List<String> bomMessagesEnableEmails = new ArrayList<String>();
            bomMessagesEnableEmails.add(AlertType.AU_BOM_WARNINGS);
            // Cancelled watch, warning and advisory keys resolve to the same layer as the active
            // ones.
            EVENT_TYPES.put("label.au_watch", bomMessagesEnableEmails);
            EVENT_TYPES.put("label.au_warning", bomMessagesEnableEmails);
            EVENT_TYPES.put("label.au_advisory", bomMessagesEnableEmails);
            EVENT_TYPES.put("label.au_cancelled_watch", bomMessagesEnableEmails);
            EVENT_TYPES.put("label.au_cancelled_warning", bomMessagesEnableEmails);
            EVENT_TYPES.put("label.au_cancelled_advisory", bomMessagesEnableEmails);
        }

    }
}
