package com.soldafen.weathersentry.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.map.bean.MapDefinition;
import com.soldafen.weathersentry.map.bean.MapLayer;
import com.soldafen.weathersentry.map.layers.MapUtil;
import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * The GroundOverlayManager
 *
 */
public class GroundOverlayManager extends LayerManager {
	
	/**
	 * Shared by every instance and keyed by layer name, so one options object is reused for each
	 * refresh of the same layer.
	 */
	protected static Hashtable<String, GroundOverlayOptions> layerOptions = new Hashtable<String, GroundOverlayOptions>();
	
	private SharedPreferences layerSettings = null;
	private GoogleMap googleMap;
	private TextView timestampTV;
	private LinearLayout busyLoading;
	private WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();
	private Context context;
	private LayerLoader layerLoader = null;
	private Map<String, Integer> zIndexes = new HashMap<String, Integer>();
	private boolean isAnimating = false;
	
	/**
	 * The constructor
	 * @param context		the activity context 
	 * @param timestampTV	the time stamp text view
	 * @param busyLoading	the busy loading indicator
	 */
	public GroundOverlayManager(Context context, TextView timestampTV, LinearLayout busyLoading) {
		this.context = context;
		this.timestampTV = timestampTV;
		this.busyLoading = busyLoading;
		
		// Keys in this file are layer symbolic names mapped to on/off booleans; loadLayer reads
		// every key.
		layerSettings = this.context.getSharedPreferences("layer settings", Context.MODE_PRIVATE);
	}
	
	/**
	 * load a weather layer
	 * @param googleMap		google map
	 * @param xExtent		Number of horizontal pixels
	 * @param yExtent		Number of vertical pixels
	 * @param isAnimating	whether the layer should be run as animation or not
	 */
	public void loadLayer(GoogleMap googleMap, int xExtent, int yExtent, boolean isAnimating) {
		this.googleMap = googleMap;
		this.isAnimating = isAnimating;
		
		if( this.googleMap != null ) {
			if( layerLoader != null ) {
				// Stop any earlier load before a new one replaces it.
				layerLoader.setCancel(true);
			}
			
			// The viewport must be captured first because the URLs below are built from centerLat,
			// centerLong, widthLong, heightLat and zoomLevel.
			super.setLayerViewport(this.googleMap);
			
			MapDefinition mapDef = appContext.getMapDefinition();
			List<String> layers = new ArrayList<String>();
			Map<String,?> onLayers = this.layerSettings.getAll();
			Set<String> layerKeys = onLayers.keySet();
			Iterator<String> iter = layerKeys.iterator();
	
			while( iter.hasNext() ) {			
				String layerSymbolicName = iter.next();
				MapLayer mapLayer = mapDef.getMapLayer(layerSymbolicName);
				
				// Keys with no layer in the map definition are skipped.
				if( mapLayer == null ) {
					continue;
				}
				
				boolean layerOn = this.layerSettings.getBoolean(layerSymbolicName, false);			
				// Layers currently animating are left out; animatingLayers holds symbolic names as
				// values, hence containsValue.
				if( layerOn && !animatingLayers.containsValue(layerSymbolicName)) {
					String url =  MapUtil.getLayerURL(layerSymbolicName, this.centerLat, this.centerLong, this.widthLong, 
							this.heightLat, xExtent, yExtent, this.zoomLevel );
					layers.add(url);
					
					// put zIndex in the map
					this.zIndexes.put(layerSymbolicName, mapLayer.getLayerDefinition().getzIndex());
				}
			}
	
			// With nothing to load, no loader is started and the busy indicator is left unchanged.
			if( !CommonUtil.isEmpty(layers) ) {
				// The indicator is only shown when not animating, matching onLoadCompleted, which
				// only hides it then.
				if (!this.isAnimating) {
					this.busyLoading.setVisibility(View.VISIBLE);
				}
				
				this.layerLoader = new LayerLoader(this.context, this.layerListener);
				this.layerLoader.execute(layers);
			}
		}
	}

	/**
	 * set whether to cancel the loading or not
	 * @param cancelled
	 */
	public void cancel(boolean cancelled) {
		if( this.layerLoader != null ) {
			this.layerLoader.setCancel(cancelled);
		}
	}
	
	/**
	 * clean up class
	 */
	public void destroy() {
		
		if( this.layerLoader != null ) {
			this.layerLoader.setCancel(true);
		}
		
		// 1) remove bitmap images: clearing the static options drops the references they hold (an
		// option takes no null image)
		layerOptions.clear();
		
		// 2) remove GroundOverlay
		Set<Map.Entry<String, GroundOverlay>> overlayEntries = layers.entrySet();
		for (Map.Entry<String, GroundOverlay> entry : overlayEntries) {
			GroundOverlay overlay = entry.getValue();
			overlay.remove();
		}
		
		// The table is static, so this clears overlays for every manager, not just this one.
		layers.clear();
		
	};
	
	/**
	 * Called on the UI thread by LayerLoader, with one overlay per onLayerLoaded call.
	 */
	private LayerListener layerListener = new LayerListener() {
		
		@Override
		public void onLayerLoaded(List<LayerOverlay> layerOverlays) {
			try {
				LayerOverlay layerOverlay = layerOverlays.get(0);
				
				// Results that arrive after the current loader was cancelled are dropped.
				if( layerLoader.isCancelled()) {
					return;
				}

				String layerName = layerOverlay.getLayerName();
				BitmapDescriptor image = layerOverlay.getDrawableImage();

				if( image != null && !CommonUtil.isEmpty(layerName) ) {
					// remove layer from the map before adding a new one
					removeLayer(layerName, false);
					Integer zIndex = zIndexes.get(layerName);
					// A layer with no recorded zIndex is drawn at 0.
					if (zIndex == null) {
						zIndex = Integer.valueOf(0);
					}

					GroundOverlayOptions option = layerOptions.get(layerName);
					if( option == null ) {
						option = new GroundOverlayOptions();
						layerOptions.put(layerName, option);
					}
						
					option.image(image);
					option.zIndex(zIndex.intValue());
					// The image is laid over the bounds used to build its URL, not those visible
					// when it arrives.
					option.positionFromBounds(viewportBounds);

					GroundOverlay previousLayer = layers.get(layerName);
					// The new overlay is added before the old one is removed so the layer never
					// disappears between frames.
					layers.put(layerName, googleMap.addGroundOverlay(option));
					
					if (previousLayer != null) {
						previousLayer.remove();
				    }
					
					String timestamp = layerOverlay.getTimestamp();
					if( !CommonUtil.isEmpty(timestamp) ) {
						timestampTV.setText(timestamp);
					}
				}

			} catch( Throwable t ) {
				t.printStackTrace();
			}
			System.gc();
		}
		
		@Override
		public void onLoadCompleted(boolean isLayerLoadCompleted) {
			if( !isAnimating ) {
				busyLoading.setVisibility(View.INVISIBLE);
			}
		}
	};
}
