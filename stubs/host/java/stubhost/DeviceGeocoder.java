/*
 * Stand-in for the device's geocoding provider, which android.location.Geocoder asks on a device
 * (callers: map/LocationGeocoder, utils/LocationUtil). Registered for every Robolectric run, the tests
 * and the start, in src/test/resources/robolectric.properties. It answers from the places that the
 * stand-in weather service knows (stubs/service/data/places.json): by name, the places whose address
 * holds all the words of the text; by position, the nearest place within the service's reach.
 */
package stubhost;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubservice.GeocodeArea;

@Implements(Geocoder.class)
public class DeviceGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		// A null name is not refused here; Android's Geocoder throws IllegalArgumentException.
		return addresses(GeocodeArea.named(locationName), maxResults);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// No range check here; Android's Geocoder throws IllegalArgumentException for latitude
		// beyond ±90 or longitude beyond ±180.
		Object place = GeocodeArea.nearest(latitude, longitude);
		return addresses(place == null ? Collections.emptyList() : Collections.singletonList(place), maxResults);
	}

	private static List<Address> addresses(List<Object> places, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		for (Object o : places.subList(0, Math.min(maxResults, places.size()))) {
			Map<?, ?> place = (Map<?, ?>) o;
			Address address = new Address(Locale.getDefault());
			address.setLocality((String) place.get("locality"));
			address.setAdminArea((String) place.get("state"));
			address.setLatitude(((Number) place.get("lat")).doubleValue());
			address.setLongitude(((Number) place.get("lng")).doubleValue());
			found.add(address);
		}
		return found;
	}
}
