// Part of the stand-in weather service (see WeatherService): its device registry for push and
// roaming alerts.
package stubservice;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device registry for push and roaming alerts: locations/mobileLocation (callers:
 * registration/DeviceRegistrationService with the push token, location/RoamingLocationListener
 * with each new fix; both through location/RoamingAlertAsyncTask, which reads "success" and
 * "loc_id").
 *
 * Each call records the device by dev_id: the account that called, and every parameter it sent
 * (dev_token, lat, lon, dev_name ...), keeping the earlier values of those it did not send. The
 * device's roaming location gets an id on its first call and keeps it: that is the loc_id
 * answered.
 */
public final class MobileLocationArea implements Area {

    private static final String[] PARAMS = {
        "dev_id", "dev_type", "dev_ver", "app_version", "dev_name", "dev_token", "app_id", "lat", "lon", "locale",
    };

    @Override
    public void register(Router r) {
        r.get("locations/mobileLocation", MobileLocationArea::record);
    }

    /** -> {"success": true, "loc_id": the device's roaming location id}; no dev_id -> success false. */
    static Reply record(Request req) {
        Map<String, Object> out = new LinkedHashMap<>();
        String devId = req.param("dev_id");
        if (devId == null || devId.isEmpty()) {
            out.put("success", false);
            return Reply.json(out);
        }
        Map<String, String> device;
        synchronized (MobileLocationArea.class) {
            device = devices().get(devId);
            if (device == null) {
                device = new ConcurrentHashMap<>();
                device.put("loc_id", String.valueOf(5001 + devices().size()));
                devices().put(devId, device);
            }
            device.put("username", req.username());
            for (String p : PARAMS) {
                String v = req.param(p);
                if (v != null && !v.isEmpty()) device.put(p, v);
            }
        }
        out.put("success", true);
        out.put("loc_id", device.get("loc_id"));
        return Reply.json(out);
    }

    /** dev_id -> what was recorded for the device, with its loc_id. */
    static Map<String, Map<String, String>> devices() {
        return Store.shared("devices", ConcurrentHashMap::new);
    }
}
