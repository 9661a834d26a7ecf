/*
 * Shows a Google Map with weather layer images drawn on it, plus title-bar controls for location
 * search, bookmarks, device location, settings, layer choice, animation and full screen. Setup is
 * split in two: onCreate wires the views, and onMapReady configures the map, creates the overlay
 * and animation managers, and restores the saved camera. Each camera change reloads the layers
 * through loadLayer, stopping and restarting animation around the reload when animating is on. The
 * enabled layers are read from the "layer settings" preferences. The camera center, zoom and
 * animation flag are saved on pause and read back the next time the map becomes ready.
 */
package com.soldafen.weathersentry.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.LocationSource.OnLocationChangedListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.home.activity.SettingScreen;
import com.soldafen.weathersentry.location.LocationMgr;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.map.bean.MapDefinition;
import com.soldafen.weathersentry.map.bean.MapLayer;
import com.soldafen.weathersentry.map.settings.LayerSettingsActivity;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Weather Map forms the main view of the Application. This activity 
 * controls initializing the Google Map which is displayed as a 
 * SupportMapFragment. This activity also sets up all the GUI elements for 
 * interacting with the map. Finally this activity is responsible for 
 * orchestrating the retrieval of map layer images as ground overlays, 
 * using an OnCameraChangeListener to determine when to reload data.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {
	/**
	 * Looked up in onCreate; its view's measured width and height give the pixel extent passed to
	 * both managers.
	 */
	private SupportMapFragment supportFragment;
	/**
	 * Null until onMapReady runs, so methods that can run earlier check it first.
	 */
	private GoogleMap googleMap;
	/**
	 * Created in onMapReady and destroyed in onPause through destroyManagers.
	 */
	private GroundOverlayManager overlayMgr;
	private LinearLayout busyLoading;
	private LinearLayout titleBar;
	/**
	 * Its selected state and the animating field are kept equal by its click listener.
	 */
	private ImageButton animationBtn = null;
	private ImageButton layerPicker = null;
	private TextView activeLayerTV = null;
	private ImageButton fullScreenBtn = null;
	private TextView timestampTV = null;
	private SettingScreen settingScreen = null;
	private ImageButton settingsBtn = null;
	private ImageButton locationBookmark = null;
	private EditText locationSearch = null;
	/**
	 * Set from the intent extra or by the bookmark button, and cleared by zoomToSelectedLocation
	 * once that method can zoom, so the stored location is applied only once per request.
	 */
	private boolean useSelectedLocation = false;
	private ImageButton myLocationBtn = null;
	/**
	 * Set from saved preferences in onMapReady and flipped by the animation button; it is saved
	 * again on pause.
	 */
	private boolean animating = false;
	/**
	 * Non-null only while a tooltip opened by a map tap may still be showing; a second tap
	 * dismisses it and clears the field.
	 */
	private Tooltip tooltip = null;
	private AnimationManager animationMgr;

	/**
	 * Event listener to capture the Search action on the virtual keyboard. 
	 * Using geocoding we will search for the address entered by 
	 * the user and if found, automatically zoom to that address in the map.
	 */
	private TextView.OnEditorActionListener editorActionListener = 
		new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, 
				KeyEvent event) {
			
			// The keyboard's search action arrives with a null event; of key events only key-down
			// is acted on, so the matching key-up does not start a second lookup.
			boolean handled = false;
			
			if (event == null ? actionId == EditorInfo.IME_ACTION_SEARCH : event.getAction() == 
				KeyEvent.ACTION_DOWN) {
				
				// Closes any open settings popup before the search starts.
				settingScreen.closeSettingWindow();
				
				String location = v.getText().toString().trim();
				
				// With a null event, the first operand is already true, so getKeyCode is never
				// called on null.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || 
						event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					
					if (!CommonUtil.isEmpty(location)) {
						
						// The lookup runs as a task and returns its result through
						// geocodeListener, which fills the text box and moves the camera.
						LocationGeocoder geocoder = new LocationGeocoder
							(MapActivity.this, geocodeListener);
						
						geocoder.execute(location);
						
						handled = true;
						
					} else {
						
						Toast.makeText(MapActivity.this, getString
							(R.string.label_please_enter_location), 
							Toast.LENGTH_LONG).show();
						
					}
				}
				
				// Runs whether or not a search started, so the keyboard also hides after the
				// empty-input toast.
				GeneralUtils.hideSoftKeyboard(v);
				
			}
			
			return handled;
			
		}    
	};  
	
	/**
	 * When geocoding a location, a user could be looking for a location within
	 * the geocoder results. On the map screen when this happens we want to 
	 * set the value of the address into the location search edit text box and
	 * also zoom the map to this new location.
	 */
	private GeocodeListener geocodeListener = new GeocodeListener() {
		
		@Override
		public void onLocationGeocoded(Address address) {
			
			// Builds "city, state" from whichever parts exist; for example, a locality
			// "Springfield" and an admin area "Illinois" give "Springfield, Illinois", and only an
			// admin area gives "Illinois" with no comma.
			StringBuffer sb = new StringBuffer();
			// The saved map center is the fallback, so a null address moves the camera there and
			// leaves the search box empty.
			double lat = UserPreferences.getCenterLatitude();
			double lng = UserPreferences.getCenterLongitude();
			
			if (address != null) {
				
				try {
					
					String city = address.getLocality();
					
					if (!CommonUtil.isEmpty(city)) {
						
						sb.append(city);
						
					}
					
					String state = address.getAdminArea();
					
					if (!CommonUtil.isEmpty(state)) {
						
						if (sb.length() > 0) {
							
							sb.append(", ");
							
						}
						
						sb.append(state);
						
					}
					
					lat = address.getLatitude();
					lng = address.getLongitude();
					
				} catch (Exception e) {
					
					e.printStackTrace();
					
				}
			}
			
			locationSearch.setText(sb.toString());
			
			// The LocationUtil on the app context is created on first use and shared, so
			// zoomToSelectedLocation later reads the same address and coordinates.
			LocationUtil util = appContext.getLocationUtil();
			
			if (util == null) {
				
				util = new LocationUtil();
				
				appContext.setLocationUtil(util);
				
			}
			
			util.setAddress(sb.toString());
			// Coordinates are stored as strings; zoomToSelectedLocation parses them back with
			// Double.valueOf.
			util.setLatitude(String.valueOf(lat));
			util.setLongitude(String.valueOf(lng));
			
			LatLng point = new LatLng(lat, lng);
			
			CameraUpdate camera = CameraUpdateFactory.newLatLngZoom
				(point, util.getZoomLevel());
			
			googleMap.animateCamera(camera);
			
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map);

		try {

			// Determine if we're coming in here with a selected 
			// location so we can zoom to it.
			Bundle extras = this.getIntent().getExtras();
			
			// Initialize the supportFragment
			this.supportFragment = (SupportMapFragment)
				this.getSupportFragmentManager().findFragmentById
				(R.id.map_mapview);
			
			// The map arrives later through onMapReady; until then googleMap stays null.
			this.supportFragment.getMapAsync(this);
			
			if (extras != null) {
				
				this.useSelectedLocation = extras.getBoolean
					("useSelectedLocation");
				
			}

			// One settings popup instance is used; most controls close it before acting.
			this.settingScreen = SettingScreen.getSettingScreen(this);

			this.locationSearch = (EditText) findViewById(R.id
					.titlebar_location_search);

			this.locationSearch.setImeOptions(EditorInfo
					.IME_ACTION_SEARCH);

			this.locationSearch.setOnEditorActionListener
				(editorActionListener);

			this.locationSearch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					settingScreen.closeSettingWindow();

				}

			});

			this.locationBookmark = (ImageButton) findViewById(R.id
					.titlebar_search_location_bookmark_icon);

			this.locationBookmark.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					useSelectedLocation = true;

					// When the list closes, onResume runs with useSelectedLocation set and zooms
					// to the location saved in the shared LocationUtil.
					Intent intent = new Intent(MapActivity.this,
						LocationsListActivity.class);

					startActivityForResult(intent, 0);

				}

			});

			this.myLocationBtn = (ImageButton) findViewById(R.id
					.titlebar_search_location_center_button);

			this.myLocationBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					settingScreen.closeSettingWindow();
					// Cancels pending layer loads before the camera moves to the device location.
					onScroll(true);
					zoomToDeviceLocation();

				}

			});

			this.titleBar = (LinearLayout) findViewById(R.id
					.titlebar_ll);

			this.settingsBtn = (ImageButton) findViewById(R.id
					.titlebar_seach_settings_button);

			this.settingsBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// closeSettingWindow returns true when it closed a window, so the button opens
					// the popup only when none was open.
					if (!settingScreen.closeSettingWindow()) {

						settingScreen.showSettingWindow();

					} else {

						settingScreen.closeSettingWindow();

					}
				}
			});
			
			this.activeLayerTV = (TextView) findViewById(R.id
					.map_active_layers);

			this.animationBtn = (ImageButton) findViewById(R.id
					.map_play_animation_icon);

			this.animationBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The selected state acts as the on/off flag for animation.
					v.setSelected(!v.isSelected());
					
					animating = v.isSelected();
					
					if (animating) {
						
						startLayerAnimation();
						
					} else {
						
						// Passing true clears the animation's layers, and the following loadLayer
						// redraws the current, non-animated layer.
						stopLayerAnimation(true);
						loadLayer();
						
					}

				}

			});
			
			this.busyLoading = (LinearLayout) findViewById(R.id
					.map_busy_loading_ll);

			this.layerPicker = (ImageButton) findViewById(R.id
					.map_layer_picker_icon);

			this.layerPicker.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(MapActivity.this,
						LayerSettingsActivity.class);

					startActivityForResult(intent, 0);

				}

			});
			
			this.timestampTV = (TextView) findViewById(R.id
					.map_layer_timestamp);
			
			this.fullScreenBtn = (ImageButton) findViewById(R.id
					.map_full_screen_icon);

			this.fullScreenBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					settingScreen.closeSettingWindow();
					showFullScreen();

				}

			});

		} catch (Exception e) {

			// Setup errors are only printed, so the activity stays open with whatever views were
			// bound before the failure.
			e.printStackTrace();

		}

	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		this.googleMap = googleMap;
		
		// Use a LocationSource that does nothing on activate or 
		// deactivate; the device location is taken from LocationMgr.
		this.googleMap.setLocationSource(new LocationSource() {
			
			@Override
			public void activate(OnLocationChangedListener listener) {
				
				// Do nothing
				
			}
			
			@Override
			public void deactivate() {
				
				// Do nothing
				
			}
		});
		
		this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
		this.googleMap.getUiSettings().setCompassEnabled(false);
		this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
		this.googleMap.getUiSettings().setZoomControlsEnabled(false);
		this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
		this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		this.googleMap.setMyLocationEnabled(true);
		this.googleMap.setTrafficEnabled(false);
		this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		this.googleMap.setIndoorEnabled(true);
		this.googleMap.setBuildingsEnabled(true);
		
		// Both managers share the timestamp label and the busy indicator, so each can update them
		// while loading.
		this.overlayMgr = new GroundOverlayManager(this, 
				this.timestampTV, this.busyLoading);
		
		this.animationMgr = new AnimationManager(this, 
				this.timestampTV, this.busyLoading);
		
		this.googleMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLon) {
				
				settingScreen.closeSettingWindow();
				
				// A tap toggles the tooltip: it closes a showing tooltip, or else opens a new one
				// for the tapped point, with coordinates narrowed to float.
				if (tooltip != null && tooltip.isShowing()) {
					
					tooltip.dismiss();
					
					tooltip = null;

					
				} else {
					
					tooltip = new Tooltip(MapActivity.this);
					
					tooltip.loadTooltip((float) latLon.latitude, 
							(float) latLon.longitude);
					
				}
				
			}
			
		});

		this.googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {

				// The animation is stopped without clearing its layers, the overlay is reloaded
				// for the new view, and the animation is restarted for the new extent.
				if (animating) {
					
					stopLayerAnimation(false);
					
				}
				
				loadLayer();
				
				if (animating) {
					
					startLayerAnimation();
					
				}

			}
		});
		
		// If no map center has been saved yet, zoom to the device 
		// location; otherwise restore the saved center and zoom.
		double savedLatitude = UserPreferences.getCenterLatitude();
		double savedLongitude = UserPreferences.getCenterLongitude();
		
		// Both zero counts as "no saved center", so an exact 0,0 center also falls back to the
		// device location.
		if (savedLatitude == 0.0 && savedLongitude == 0.0) {
			
			zoomToDeviceLocation();
			
		} else {
			
			LatLng position = new LatLng(savedLatitude, savedLongitude);
			
			CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(
       				position, UserPreferences.getZoomLevel());
			
			this.googleMap.animateCamera(camera);
			
		}
		
		this.animating = UserPreferences.isAnimating();
		
		if (this.animating) {
			
			// The click flips the button to selected, and its listener then sets animating and
			// starts the animation, so the button's look matches the restored flag.
			this.animationBtn.performClick();
			
		}
		
		// If onResume ran before the map was ready, its zoom was skipped and the flag stayed set,
		// so the pending location is applied here.
		zoomToSelectedLocation();
		
	}
	
	private void zoomToDeviceLocation() {
		
		// Does nothing when no last known location exists; otherwise it reverse-geocodes the
		// position to fill the search box and zooms to a fixed level of 8.
		Location myLocation = LocationMgr.getInstance().getLastKnownLocation();
		
		if (myLocation != null) {
			
			double lat = myLocation.getLatitude();
			double lng = myLocation.getLongitude();
			
			LatLng myPosition = new LatLng(lat, lng);
			
			LocationGeocoder geocoder = new LocationGeocoder(this, 
					geocodeListener);
			
			geocoder.execute(myPosition);
			
			CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(
    				myPosition, 8.0f);
			
			this.googleMap.animateCamera(camera);
			
		}
		
	}
	
	private void zoomToSelectedLocation() {
		
		// if we are coming in selecting a location, focus on that area
		if (this.useSelectedLocation && this.googleMap != null) {

			// Cleared before the lookup, so a missing LocationUtil still consumes the request
			// without moving the camera.
			this.useSelectedLocation = false;

			// Get the name of the location
			LocationUtil util = this.appContext.getLocationUtil();

			if (util != null) {

				// Modify the title bar to reflect the name of the address
				this.locationSearch.setText(util.getAddress());
				LatLng position = new LatLng(Double.valueOf(util.getLatitude()),
						Double.valueOf(util.getLongitude()));
				// Make sure to show the new location on the map.
       			CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(
       				position, UserPreferences.getZoomLevel());
       			this.googleMap.animateCamera(camera);

			}
		}
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		if (this.googleMap != null) {
			
			// Removes all overlays from the map, since onPause destroyed the managers that drew
			// them and the layers are drawn again below.
			this.googleMap.clear();
			
		}
		
		// The play button is shown only if at least one enabled layer can animate.
		if (!hasAnimatableLayers()) {
			
			this.animationBtn.setVisibility(View.GONE);
			
		} else {
			
			this.animationBtn.setVisibility(View.VISIBLE);
			
		}
		
		this.zoomToSelectedLocation();
		
		// Still true only when the map is not ready yet; in that case loading is left to
		// onMapReady and the camera-change listener.
		if (!this.useSelectedLocation) {
			
			loadLayer();
			
			if (this.animating) {
				
				startLayerAnimation();
				
			}
			
		}
		
		showActiveLayers();
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Runs before destroyManagers and reads the camera that is still available, so the center
		// and zoom in view are saved.
		this.saveLayerPreference();

		if (this.settingScreen != null) {
    	
			this.settingScreen.closeSettingWindow();
			
		}
		
		this.destroyManagers();

		if (this.tooltip != null) {
			
			this.tooltip.dismiss();
			
			this.tooltip = null;
			
		}
		
	}

	private void saveLayerPreference() {
		
		if (googleMap != null && googleMap.getCameraPosition() != null && 
				googleMap.getCameraPosition().target != null) {
			
			float zoomLevel = googleMap.getCameraPosition().zoom;
			
			float centerLat = (float) googleMap.getCameraPosition().target.latitude;
			float centerLong = (float) googleMap.getCameraPosition().target.longitude;
			
			// Coordinates are narrowed to float; the AsyncTask writes them to UserPreferences off
			// the main thread, where onMapReady reads them back.
			LayerPreference layerPreference = new LayerPreference(
					centerLat, centerLong, zoomLevel, animating);
			
			SaveLayerPreference saveLayerPreference = new SaveLayerPreference();
			saveLayerPreference.execute(layerPreference);
			
		}
		
	}
	
	@Override
	public void onLowMemory() {

		super.onLowMemory();
		// Only asks the VM for a collection, which it may ignore.
		System.gc();

	}
	
	private void destroyManagers() {
		
		if (this.overlayMgr != null) {
			
			this.overlayMgr.destroy();
			
		}
		
		if (this.animationMgr != null) {
			
			this.animationMgr.destroy();
			
		}
		
	}
	
	private void showActiveLayers() {
		
		this.activeLayerTV.setText("");
		
		SharedPreferences layerSettings = this.getSharedPreferences
				("layer settings", Context.MODE_PRIVATE);
		
		MapDefinition mapDef = appContext.getMapDefinition();
		
		// Each preference key is looked up in the map definition; keys with no matching layer, or
		// whose value is false, are skipped.
		Map<String, ?> onLayers = layerSettings.getAll();
		Set<String> layerKeys = onLayers.keySet();
		Iterator<String> iter = layerKeys.iterator();
		
		boolean hasTimestamp = false;
		StringBuffer activeLayers = new StringBuffer();
		
		while (iter.hasNext()) {
			
			String layerSymbolicName = iter.next();
			
			MapLayer mapLayer = mapDef.getMapLayer(layerSymbolicName);
			
			if (mapLayer != null && layerSettings.getBoolean(
					layerSymbolicName, false)) {
				
				// Names are joined with ", ", so enabling layers named A and B gives "A, B", in
				// the map's iteration order.
				if (activeLayers.length() > 0) {
					
					activeLayers.append(", ");
					
				}
				
				activeLayers.append(mapLayer.getLayerName());
				
				// A single active layer with a non-empty timestamp type is enough to show the
				// timestamp row.
				if (!CommonUtil.isEmpty(mapLayer.getLayerDefinition().
						getTimestampType())) {
					
					hasTimestamp = true;
				}
				
			}
			
		}
		
		if (hasTimestamp) {
			
			this.findViewById(R.id.map_layer_timestamp_ll)
				.setVisibility(View.VISIBLE);
			
		} else {
			
			this.findViewById(R.id.map_layer_timestamp_ll)
				.setVisibility(View.GONE);
			
		}
		
		this.activeLayerTV.setText(activeLayers.toString());
		
	}
	
	/*
	 * The method orchestrates the retrieval of map layers to display
	 * as ground overlays. 
	 */
	private void loadLayer() {
		
		if (this.googleMap != null) {
			
			// Uses the map view's measured size in pixels; the animating flag is passed along so
			// the overlay manager can tell whether an animation is running.
			int xExtent = this.supportFragment.getView().getMeasuredWidth();
			int yExtent = this.supportFragment.getView().getMeasuredHeight();
			
			this.overlayMgr.loadLayer(this.googleMap, xExtent, yExtent, 
					this.animating);
			
		}
		
	}

	/**
	 * Load the current layer selection in an Animation Manager
	 */
	public void startLayerAnimation() {
		
		// Does nothing before the map is ready or when no enabled layer can animate.
		if (this.googleMap != null && hasAnimatableLayers()) {
			
			int xExtent = this.supportFragment.getView().getMeasuredWidth();
			int yExtent = this.supportFragment.getView().getMeasuredHeight();
			
			this.animationMgr.startLayerAnimation(this.googleMap, 
					xExtent, yExtent);
			
		}
		
	}

	/**
	 * The button passes true and then reloads the static layer; a camera change passes false and
	 * restarts right after reloading.
	 */
	public void stopLayerAnimation(boolean clearAnimatingLayers) {
		
		this.animationMgr.stopLayerAnimation(clearAnimatingLayers);
		
	}
	
	
	private void showFullScreen() {
		
		// Toggles the title bar and switches the icon to show the opposite action.
		if (this.titleBar.getVisibility() == View.VISIBLE) {

			this.fullScreenBtn.setImageResource(R.drawable.xml_fullscreenon);
			this.titleBar.setVisibility(View.GONE);

		} else {

			this.fullScreenBtn.setImageResource(R.drawable.xml_fullscreenoff);
			this.titleBar.setVisibility(View.VISIBLE);

		}
		
		// Animates to the current camera position after the title bar's visibility changes.
		CameraUpdate camera = CameraUpdateFactory.newCameraPosition(
				this.googleMap.getCameraPosition());

		this.googleMap.animateCamera(camera);
		
	}

	public void onScroll(boolean cancelled) {
		
		// The overlay load is always cancelled, but the animation manager is cancelled only while
		// animating is on.
		this.overlayMgr.cancel(cancelled);
		
		if (this.animating) {
			
			this.animationMgr.cancel(cancelled);
			
		}
		
	}
	
	/**
	 * Uses the same enabled-layer filter as showActiveLayers and stops at the first layer that can
	 * animate.
	 */
	private boolean hasAnimatableLayers() {
		
		boolean hasAnimatable = false;
	
		MapDefinition mapDef = appContext.getMapDefinition();
		
		SharedPreferences layerSettings = this.getSharedPreferences
			("layer settings", Context.MODE_PRIVATE);
		
		Map<String, ?> onLayers = layerSettings.getAll();
		Set<String> layerKeys = onLayers.keySet();
		Iterator<String> iter = layerKeys.iterator();
		
		while (iter.hasNext()) {
			
			String layerSymbolicName = iter.next();
			
			MapLayer mapLayer = mapDef.getMapLayer(layerSymbolicName);
			
			if (mapLayer != null && 
					layerSettings.getBoolean(layerSymbolicName, false)) {
				
				if (mapLayer.isAnimatable()) {
					
					hasAnimatable = true;
					
					break;
				}
				
			}
			
		}
		
		return hasAnimatable;
		
	}

}
