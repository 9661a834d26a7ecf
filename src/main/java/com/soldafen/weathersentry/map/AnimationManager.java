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
import com.soldafen.library.APIRequest;
import com.soldafen.library.APIRequest.RequestMethod;
import com.soldafen.library.ServiceResponse;
import com.soldafen.library.ServiceResponse.ResponseExceptionType;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.asynctasks.ServiceCallAsyncTask;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.map.bean.LayerDefinitionRule;
import com.soldafen.weathersentry.map.bean.MapDefinition;
import com.soldafen.weathersentry.map.bean.MapLayer;
import com.soldafen.weathersentry.map.layers.MapUtil;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.DateUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles loading and animating layers.
 */
public class AnimationManager extends LayerManager {

    /**
     * Static, so options are shared across manager instances. Only destroy() clears them.
     */
    private static Hashtable<String, GroundOverlayOptions> animationOptions = new Hashtable<String, GroundOverlayOptions>();

    private AnimationLoader animationLoader;

    private Context context;

    private TextView timestampTV;

    private GoogleMap googleMap;

    private SharedPreferences layerSettings = null;

    private WeatherApplication appContext = ((WeatherApplication) WeatherApplication.getAppContext());

    private LinearLayout busyLoading;

    /**
     * Filled while the timeline response is read. A layer with no entry is drawn at z-index 0.
     */
    private Map<String, Integer> zIndexes = new HashMap<String, Integer>();

    /**
     * A response with an error type, or with empty data, or one that comes after the animation was
     * stopped (its layers cleared), is ignored, and no loader is started; the spinner shown when
     * the animation started is then hidden here, as no loader will hide it.
     */
    private AsyncTaskCompleteListener<ServiceResponse> animationCallback = new AsyncTaskCompleteListener<ServiceResponse>() {
        @Override
        public void onTaskComplete(ServiceResponse serviceResponse, String requestName) {
            if (serviceResponse != null) {
                ResponseExceptionType responseExceptionType = serviceResponse
                        .getResponseExceptionType();
                if (responseExceptionType == ResponseExceptionType.NONE) {

                    String jsonResponse = (String) serviceResponse.getData();
                    if (!CommonUtil.isEmpty(jsonResponse) && !animatingLayers.isEmpty()) {
                        handleAnimationTimeline(jsonResponse);
                        return;
                    }

                }

            }
            busyLoading.setVisibility(View.INVISIBLE);
        }
    };

    private LayerListener layerListener = new LayerListener() {

        @Override
        public void onLoadCompleted(boolean success) {
            busyLoading.setVisibility(View.INVISIBLE);
        }

        // Reached through onProgressUpdate, so it runs on the UI thread and may touch the map and
        // views.
        @Override
        public void onLayerLoaded(List<LayerOverlay> layerOverlays) {

            try {

                if (animationLoader != null && !animationLoader.isCancelled()) {
                    for (LayerOverlay layerOverlay : layerOverlays) {
                        String symbolicName = layerOverlay.getLayerName();
                        BitmapDescriptor drawableImage = layerOverlay.getDrawableImage();
                        String timestamp = layerOverlay.getTimestamp();

                        if (drawableImage != null && !CommonUtil.isEmpty(symbolicName)) {
                            removeLayer(symbolicName, true);

                            Integer zIndex = zIndexes.get(symbolicName);

                            if (zIndex == null) {
                                zIndex = 0;
                            }

                            GroundOverlayOptions imageOption = animationOptions.get(symbolicName);

                            if (imageOption == null) {
                                imageOption = new GroundOverlayOptions();

                                animationOptions.put(symbolicName, imageOption);
                            }

                            imageOption.image(drawableImage);

                            imageOption.zIndex(zIndex);

                            // Each frame is laid over the region the frames were requested for,
                            // not the region visible now.
                            imageOption.positionFromBounds(viewportBounds);

                            // The old overlay is looked up first and removed only after the new
                            // one is added, so the map never shows a gap between frames.
                            GroundOverlay animationLayer = animationLayers.get(symbolicName);

                            animationLayers.put(symbolicName, googleMap.addGroundOverlay(imageOption));

                            if (!CommonUtil.isEmpty(timestamp)) {
                                timestampTV.setText(timestamp);
                            }

                            if (animationLayer != null) {
                                animationLayer.remove();
                            }
                        }

                    }
                }

                System.gc();
            } catch (Throwable ex) {
                ex.printStackTrace();

                System.gc();
            }
        }
    };

    /**
     * Constructs an <code>AnimationManager</code> instance with the given
     * context.
     * 
     * @param context
     *            The context from which this class is being instantiated
     * @param timestampTV
     *            The TextView containing layer timestamps
     * @param busyLoading
     *            The busy loading spinner used when loading layers
     */
    public AnimationManager(Context context, TextView timestampTV, LinearLayout busyLoading) {
        this.context = context;
        this.timestampTV = timestampTV;
        this.busyLoading = busyLoading;
        layerSettings = this.context.getSharedPreferences("layer settings", Context.MODE_PRIVATE);
    }

    /**
     * Determines the animatable layers, queries the server for their
     * animation timeline and then loads those layers and displays them.
     * 
     * @param googleMap
     *            The Google map to which the animation frames will be added
     * @param xExtent
     *            The x-extent of the screen, in pixels
     * @param yExtent
     *            The y-extent of the screen, in pixels
     */
    public void startLayerAnimation(GoogleMap googleMap, int xExtent, int yExtent) {
        // The request built below reads the inherited viewport fields (centerLat, widthLong,
        // zoomLevel and so on).
        super.setLayerViewport(googleMap);

        this.googleMap = googleMap;

        // Stored before the request is built, because the request sends them.
        this.xExtent = xExtent;
        this.yExtent = yExtent;

        List<MapLayer> animateableLayers = getAnimatableLayers();

        // With no animatable layers, no request is made and the spinner is not shown.
        if (!CommonUtil.isEmpty(animateableLayers)) {

            busyLoading.setVisibility(View.VISIBLE);

            ServiceCallAsyncTask task = new ServiceCallAsyncTask(context, animationCallback, "",
                    RequestMethod.GET, false);
            task.execute(getAnimationTimelineRequest(animateableLayers));
        }

    }

    /**
     * Gets a list of the currently animatable layers.
     * 
     * @return a list of the currently animatable layers
     */
    private List<MapLayer> getAnimatableLayers() {
        MapDefinition mapDef = appContext.getMapDefinition();

        List<MapLayer> animatableLayers = new ArrayList<MapLayer>();

        Map<String, ?> onLayers = layerSettings.getAll();

        // Determine which layers are currently "on" (i.e. displayed on the map)
        // and collect the animatable ones
        Set<String> layerKeys = onLayers.keySet();
        Iterator<String> iter = layerKeys.iterator();

        while (iter.hasNext()) {
            String layerSymbolicName = iter.next();

            // Check if this layer is "on"
            MapLayer mapLayer = mapDef.getMapLayer(layerSymbolicName);

            // The map-definition check comes first. The preferences also hold non-boolean values
            // such as the range-ring int, and getBoolean throws ClassCastException for those.
            if (mapLayer != null
                    && layerSettings.getBoolean(layerSymbolicName, false)
                    && mapLayer.isAnimatable()) {

                animatableLayers.add(mapLayer);

            }
        }

        // Ascending priority, and the loop below picks greedily. So a lower priority value wins
        // when layers conflict or the limit is reached.
        Collections.sort(animatableLayers, new Comparator<MapLayer>() {

            @Override
            public int compare(MapLayer first, MapLayer second) {

                return first.getLayerDefinition().getAnimationPriority()
                        .compareTo(second.getLayerDefinition().getAnimationPriority());
            }

        });

        // Rebuilt on every call, holding only the layers chosen below.
        animatingLayers.clear();

        List<MapLayer> animatedLayers = new ArrayList<MapLayer>();

        for (MapLayer mapLayer : animatableLayers) {

            // A layer is admitted only if it pairs with every layer already admitted. The first
            // one always passes, because the list is empty.
            if (canAnimateWithAll(mapLayer, animatedLayers)
                    && animatedLayers.size() < Constants.MAX_ANIMATABLE_LAYERS) {
                String layerSymbolicName = mapLayer.getLayerDefinition().getSymbolicName();

                animatingLayers.put(layerSymbolicName, layerSymbolicName);

                animatedLayers.add(mapLayer);
            }
        }

        return animatedLayers;
    }

    /**
     * Returns whether the layer specified by <code>possibleLayer</code> can be
     * animated with all other layers in <code>animatedLayers</code>.
     * 
     * This method checks to ensure that all layer-layer animation rules are
     * enforced.
     * 
     * @param possibleLayer
     *            The layer to be checked
     * @param animatedLayers
     *            The list of animatable layers against which
     *            <code>possibleLayer</code> will be checked
     * 
     * @return <code>true</code> if <code>possibleLayer</code> can be animated
     *         together with all other layers contained in
     *         <code>animatedLayers</code>; otherwise <code>false</code>
     */
    private boolean canAnimateWithAll(MapLayer possibleLayer, List<MapLayer> animatedLayers) {
        for (int i = 0; i < animatedLayers.size(); i++) {
            MapLayer animatedLayer = animatedLayers.get(i);
            if (!canAnimateTogether(possibleLayer, animatedLayer)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns whether the two given layers can be animated together.
     * 
     * This method checks to ensure that layer-layer animation rules are
     * enforced.
     * 
     * @param mapLayer1
     *            The layer to be checked
     * @param mapLayer2
     *            The layer against which <code>mapLayer1</code> will be checked
     * 
     * @return <code>true</code> if <code>mapLayer1</code> can be animated
     *         together with <code>mapLayer2</code>; otherwise <code>false</code>
     */
    private boolean canAnimateTogether(MapLayer mapLayer1, MapLayer mapLayer2) {
        // Two layers may animate together only if either one has an "A" rule naming the other's
        // definition id. Layers with no rules pair with nothing.
        for (int i = 0; mapLayer1.getLayerDefinition().getRules() != null && i < mapLayer1.getLayerDefinition().getRules().size(); i++) {
            LayerDefinitionRule nextRule = mapLayer1.getLayerDefinition().getRules().get(i);

            if (nextRule.getOtherLayerDefId() == mapLayer2.getLayerDefinition().getId()
                    && nextRule.getRuleType().equals("A")) {
                return true;
            }
        }

        for (int i = 0; mapLayer2.getLayerDefinition().getRules() != null && i < mapLayer2.getLayerDefinition().getRules().size(); i++) {
            LayerDefinitionRule nextRule = mapLayer2.getLayerDefinition().getRules().get(i);
            if (nextRule.getOtherLayerDefId() == mapLayer1.getLayerDefinition().getId()
                    && nextRule.getRuleType().equals("A")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the GetAnimationTimeline service request.
     * 
     * @param animateableLayers
     *            A list of layers to be animated
     * @return the GetAnimationTimeline service request
     */
    public APIRequest getAnimationTimelineRequest(List<MapLayer> animateableLayers) {

        APIRequest request = new APIRequest("http://layers.example/layers/servlet/GetAnimationTimeline");
        request.addHeader("Accept", "application/json");

        request.addParam("locale", appContext.getLocaleString());
        request.addParam("centerLat", String.valueOf(centerLat));
        request.addParam("centerLong", String.valueOf(centerLong));
        request.addParam("widthLong", String.valueOf(widthLong));
        request.addParam("heightLat", String.valueOf(heightLat));
        request.addParam("xExtent", String.valueOf(xExtent));
        request.addParam("yExtent", String.valueOf(yExtent));
        request.addParam("zoomLevel", String.valueOf(zoomLevel));
        request.addParam("localTZ", DateUtils.getLocatTZ());
        request.addParam("units", Constants.unitsValue);

        // Parameter names repeat once per layer. Each layer adds all four in the same order, so
        // the groups stay aligned by position.
        for (MapLayer mapLayer : animateableLayers) {
            request.addParam("layerName", mapLayer.getLayerDefinition().getSymbolicName());
            request.addParam("animInterval", String.valueOf(mapLayer.getAnimationInterval()));
            request.addParam("animLength", String.valueOf(mapLayer.getAnimationLength()));
            request.addParam("layerParms", getLayerParms(mapLayer));
        }

        return request;
    }

    /**
     * Gets the parameters for a layer
     * 
     * @param mapLayer
     *            The layer for which to obtain parameters
     * @return layer parameters
     */
    private String getLayerParms(MapLayer mapLayer) {
        String layerParms = mapLayer.getCombinedSystemLayerParms();

        String layerName = mapLayer.getLayerDefinition().getSymbolicName();

        // Only LIGHTNING gets the extra parameters. They are built from the static layer
        // parameter, the device ID and the range-ring part, URL-encoded as one string and appended
        // to the combined parameters.
        if (layerName.equals("LIGHTNING")) {
            String staticparms = MapUtil.getLayerParm(layerName);
            staticparms += appContext.getDeviceID();
            staticparms += rangeRing();

            try {
                // UTF-8 is always supported, so the catch is not expected to run. If it did,
                // nothing would be appended.
                staticparms = URLEncoder.encode(staticparms, "UTF-8");
                layerParms += staticparms;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return layerParms;
    }

    /**
     * @return parameters of one of the range ring options
     */
    private String rangeRing() {
        String rangeRingStr = "&rangeRings=";

        // Defaults to showing all rings when no value is stored. Any value other than HIDE_ALL or
        // SELECTED also means all. Result example: "&rangeRings=none".
        int rangeRingValue = layerSettings.getInt(context.getString(R.string.key_lightning_rangering_selected_value), Constants.RANGE_RING_SHOW_ALL);

        if (rangeRingValue == Constants.RANGE_RING_HIDE_ALL) {
            rangeRingStr += "none";
        } else if (rangeRingValue == Constants.RANGE_RING_SELECTED) {
            rangeRingStr += Constants.locationID;
        } else {
            rangeRingStr += "all";
        }

        return rangeRingStr;
    }

    /**
     * Parses the result of the GetAnimationTimeline service call, sorts layers
     * by timestamp, and begins loading the given layers.
     * 
     * @param jsonResponse
     *            The response received from the server
     */
    private void handleAnimationTimeline(String jsonResponse) {
        // The response is a JSON array of timeline objects. Entries that are not objects are
        // skipped.
        List<AnimationTimeline> animationTimelines = new ArrayList<AnimationTimeline>();

        if (!CommonUtil.isEmpty(jsonResponse)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Add each animation timeline to a master list (we may have more
            // than one)
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObj != null) {
                    animationTimelines.add(new AnimationTimeline(jsonObj));
                }
            }

            // Add each layer to a list
            List<String> layers = new ArrayList<String>();
            for (AnimationTimeline timeline : animationTimelines) {
                long batch = timeline.getBatchTS();
                long animInterval = timeline.getAnimInterval();

                // Frames use the same base URL with frame, batch and interval appended. For
                // example, frame 1200, batch 1100 and interval 10 give url +
                // "&frame=1200&batch=1100&interval=10".
                for (Long frame : timeline.getAnimationFrames()) {
                    String layerName = timeline.getSymbolicName();

                    String url = MapUtil.getLayerURL(layerName, centerLat, centerLong,
                            widthLong, heightLat, xExtent, yExtent, zoomLevel);

                    String animationURL = url + "&frame=" + frame + "&batch=" + batch + "&interval="
                            + animInterval;

                    layers.add(animationURL);

                    // Every symbolicName in the response must exist in the map definition.
                    MapLayer mapLayer = appContext.getMapDefinition()
                            .getMapLayer(layerName);

                    zIndexes.put(timeline.getSymbolicName(), mapLayer
                            .getLayerDefinition().getzIndex());
                }

            }

            // Sort ascending by timestamp
            Collections.sort(layers, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    String frameA = MapUtil.getFrame(lhs);
                    String frameB = MapUtil.getFrame(rhs);

                    int ret = frameA.compareTo(frameB);

                    if (ret == 0) {
                        String layerA = MapUtil.getLayerName(lhs);
                        String layerB = MapUtil.getLayerName(rhs);

                        ret = layerA.compareTo(layerB);
                    }
                    return ret;
                }

            });

            // The previous loader is cancelled first, so its timer stops and its queued frames are
            // dropped by its isCancelled check.
            if (animationLoader != null) {
                animationLoader.setCancel(true);
            }

            animationLoader = new AnimationLoader(context, layerListener);

            animationLoader.execute(layers);


        }
    }

    /**
     * Sets whether the animation loader should stop loading frames.
     * 
     * @param cancel
     *            Whether the animation loader should stop loading frames
     */
    public void cancel(boolean cancel) {
        if (animationLoader != null) {
            animationLoader.setCancel(cancel);
        }
    }

    /**
     * Stops layer animation and optionally clears the animating layers.
     * 
     * @return always <code>true</code>
     */
    public boolean stopLayerAnimation(boolean clearAnimatingLayers) {
        // Overlays already on the map stay. Only destroy() removes them.
        if (clearAnimatingLayers) {
            // Clear all current layers
            animatingLayers.clear();
        }
        if (animationLoader != null) {
            animationLoader.setCancel(true);
        }

        return true;
    }

    /**
     * Clears all layer animation options and removes all overlays.
     */
    public void destroy() {
        // Stops the loader before the overlays are torn down, so no new frame is added during
        // removal.
        stopLayerAnimation(true);

        // Clearing the static options drops the bitmap descriptors they hold (an option takes no
        // null image).
        animationOptions.clear();

        Set<Entry<String, GroundOverlay>> overlayEntries = animationLayers.entrySet();
        for (Entry<String, GroundOverlay> overlay : overlayEntries) {
            GroundOverlay groundOverlay = overlay.getValue();

            groundOverlay.remove();
        }

        animationLayers.clear();
    }
}
