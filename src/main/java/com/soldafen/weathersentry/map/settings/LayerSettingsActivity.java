/*
 * Builds a settings screen where the user turns map layers on and off and, for the lightning
 * layer, picks a range-ring mode. onCreate builds the range-ring list from the saved mode and then
 * requests the map definition in the background. When that request ends, whether it succeeded or
 * not, onTaskComplete stores any non-empty response and calls loadLayers. loadLayers adds one
 * checkbox per layer and restores each checkbox's saved state. Checkbox changes are saved to the
 * "layer settings" preferences, and applyLayerRules then disables layers joined to the changed one
 * by an "N" rule, using the displayedLayers and listOrders maps filled while the checkboxes are
 * created.
 */
package com.soldafen.weathersentry.map.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.map.bean.LayerDefinition;
import com.soldafen.weathersentry.map.bean.LayerDefinitionRule;
import com.soldafen.weathersentry.map.bean.MapLayer;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.ServiceCallHelper;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerSettingsActivity extends PreferenceActivity implements  AsyncTaskCompleteListener<ServiceResponse>
{

	protected static final String TAG = "LayerSettingsActivity";

	/**
	 * Holds one boolean per trimmed layer symbolic name, plus the range-ring mode as an int.
	 */
	private SharedPreferences layerSettings  = null;
	
	/**
	 * Built in code rather than XML, and on the screen only while the lightning layer is checked.
	 */
	private ListPreference rangeRingOptions =null;

	/**
	 * Maps a layer definition id to its checkbox so that applyLayerRules can reach the layer on
	 * the other side of a rule; a duplicate id keeps only the last checkbox.
	 */
	private Map<Integer, CheckBoxPreference> displayedLayers = new HashMap<Integer, CheckBoxPreference>();
	
	 private static String MAP_DEF_METHOD = "MAPDEFINITION";
	
	 private WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();
	 
	 /**
	  * Remembers the order given to each key so the range-ring list can be put back just below the
	  * lightning checkbox after it has been removed.
	  */
	 private Map<String, Integer>  listOrders = new HashMap<String, Integer>();
	 
	 /**
	  * Grows by one on each incrementListOrder call and is never reset, so a second call to
	  * loadLayers would continue from where the first one stopped.
	  */
	 private int listOrderCounter  = 0 ;

	/*
	 * Override method of parent class
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layer checkboxes added later are appended after the preferences that this XML
		// defines.
		addPreferencesFromResource(R.xml.layer_settings);

		rangeRingOptions = new ListPreference(this);
		rangeRingOptions.setKey(getString(R.string.key_lightning_rangering_id));
		rangeRingOptions.setTitle(getString(R.string.label_lightning_range_rings));
		rangeRingOptions.setDefaultValue(getString(R.string.label_all));
		rangeRingOptions.setDialogTitle(getString(R.string.label_lightning_range_rings));

		rangeRingOptions.setEntries(getResources().getStringArray(R.array.lightning_entries_list_preference));
		rangeRingOptions.setEntryValues(getResources().getStringArray(R.array.lightning_entryvalues_list_preference));
		
		// The file name must match the one used in loadLayers.
		layerSettings = getSharedPreferences("layer settings", Context.MODE_PRIVATE);
		
		// With nothing saved, the mode defaults to show-all; any stored value other than the
		// show-all or hide-all constant gets the "selected" summary.
		int  selectedRangeRing = layerSettings.getInt(getString(R.string.key_lightning_rangering_selected_value), Constants.RANGE_RING_SHOW_ALL);
		
		if(Constants.RANGE_RING_SHOW_ALL == selectedRangeRing)
		{
			rangeRingOptions.setSummary(getString(R.string.label_show_all));
		}
		else if(Constants.RANGE_RING_HIDE_ALL == selectedRangeRing)
		{
			rangeRingOptions.setSummary(getString(R.string.label_hide_all));
		}
		else
		{
			rangeRingOptions.setSummary(getString(R.string.label_selected));
		}
		
		// The list is not added to the screen here; loadLayers or the lightning listener inserts
		// it only when the lightning layer is checked.
		rangeRingOptions.setLayoutResource(R.layout.layer_settings_layout);
		
		// The layer checkboxes appear only after this asynchronous call returns through
		// onTaskComplete.
		loadMapDefinition();
		
	}
	
	private void loadMapDefinition()
	{
		APIRequest apiReq = getMapDefinitionRequestURL();
		APIRequest[] apiReqs = {apiReq};
		String[] method = {MAP_DEF_METHOD};
		
		// Sends one GET request tagged MAP_DEF_METHOD, and this activity is passed as the
		// completion listener.
		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, method, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, this);
		serviceCallHelper.callServiceAsyncTask(asyncTask, apiReqs, this);
	}
	
	private APIRequest getMapDefinitionRequestURL()
	{
		APIRequest request = new APIRequest("https://weather.example/weather/rest/common/layers/mapdefinition");
		request.addHeader("Accept", "application/json+v2");
		// The locale and token go as query parameters, and the Accept header asks for the v2 JSON
		// form.
		request.addParam("locale", appContext.getLocaleString());
		request.addParam("token", appContext.getToken());
		return request;
	}
	
	/*
	 * Override method of AsyncTaskCompleteListener
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String requestType) {
		// A null or failed response still falls through to loadLayers, so the layers come from
		// whatever map definition the application already holds.
		if(serviceResponse != null && serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE ) {
			String responseData = (String)serviceResponse.getData();
			AndroidLog.d(TAG, requestType +" ===> " + responseData);
			if(!CommonUtil.isEmpty(responseData)) {
				UserPreferences.setMapDefinition(responseData);
			}
		}
		loadLayers();
	}
	
	private void loadLayers() {
		try{
				layerSettings = getSharedPreferences("layer settings", Context.MODE_PRIVATE);
				if (layerSettings == null) {
					AndroidLog.e(TAG, "Failed addLayers() -- layerSettings is null.  No layers will be displayed.");
					return; 
				}

				CheckBoxPreference thisLayerCB;
				// A null map definition throws here, and the catch at the end leaves the screen
				// without any layer checkboxes.
				List<MapLayer> layers = appContext.getMapDefinition().getMapLayers();
				
				// Every checkbox is created before any saved state is applied, so that
				// applyLayerRules in the second loop finds every partner checkbox in
				// displayedLayers.
				for(MapLayer thisLayer : layers) {
					thisLayerCB = new CheckBoxPreference(this);
					loadLayer(thisLayer, thisLayerCB);
					getPreferenceScreen().addPreference(thisLayerCB);
				}
				
				for(MapLayer thisLayer : layers) {
					final String layerSymbolicName = thisLayer.getLayerDefinition().getSymbolicName().trim();
					// The key was set by loadLayer; the lookup is null if loadLayer failed before
					// setting the key.
					thisLayerCB = (CheckBoxPreference) findPreference(layerSymbolicName);
					
					if (thisLayerCB == null) {
						continue;	
					}
					
					// This reads the value again after any commit made earlier in this loop. If A
					// and B are joined by an "N" rule and both are saved as checked, processing A
					// saves B as false, so B reads false here and the layer listed first wins.
					boolean current = layerSettings.getBoolean(layerSymbolicName, false);
					thisLayerCB.setChecked(current);
					if(current) {
						applyLayerRules(thisLayer, current);
						if (layerSymbolicName.equals("LIGHTNING")) {
							// This needs the range-ring order that loadLightningLayer recorded; if
							// it is missing, the unboxing throws and the catch below stops the
							// rest of the loop.
							rangeRingOptions.setOrder(listOrders.get(rangeRingOptions.getKey()).intValue());
							getPreferenceScreen().addPreference(rangeRingOptions);
							rangeRingOptions.setEnabled(true);
						}
					}
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void loadLayer(final MapLayer mapLayer, final CheckBoxPreference thisLayerCB) {
		try {
			// The trimmed symbolic name serves both as the preference key and as the key in the
			// saved settings.
			final String layerSymbolicName = mapLayer.getLayerDefinition().getSymbolicName().trim();
			thisLayerCB.setKey(layerSymbolicName);
			thisLayerCB.setTitle(mapLayer.getLayerName());
			thisLayerCB.setLayoutResource(R.layout.layer_settings_layout);          
	        
	        incrementListOrder(thisLayerCB, layerSymbolicName);
			
			displayedLayers.put(mapLayer.getLayerDefinition().getId(), thisLayerCB);
			// special handling for lightning layer sub-layers
			if (layerSymbolicName.equals("LIGHTNING")) {
				
				loadLightningLayer(mapLayer, thisLayerCB);
				
			} else {
				
				// Returning the commit result means a failed save makes Android reject the change,
				// so the checkbox keeps its old state and no rules are applied.
				thisLayerCB.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						
						boolean editState = (Boolean)newValue;
						
						boolean success = layerSettings.edit().putBoolean(layerSymbolicName, editState).commit();
						
						if (success) {
							applyLayerRules(mapLayer, editState);
						}
						
						return success;
					}
					
				});
			}
	        
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void loadLightningLayer(final MapLayer mapLayer, CheckBoxPreference thisLayerCB) {
        
        thisLayerCB.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				boolean editState = (Boolean)newValue;
				
				boolean success = 
					layerSettings.edit().putBoolean(mapLayer.getLayerDefinition().getSymbolicName().trim(), editState).commit();
				
				if (success) {
					applyLayerRules(mapLayer, editState);
					
					// Checking the layer puts the range-ring list back at its remembered order;
					// unchecking it removes and disables the list.
					if (editState) {
						
						rangeRingOptions.setOrder(listOrders.get(rangeRingOptions.getKey()).intValue());						
						getPreferenceScreen().addPreference(rangeRingOptions);
						rangeRingOptions.setEnabled(true);
						
					} else {
						
						getPreferenceScreen().removePreference(rangeRingOptions);
						rangeRingOptions.setEnabled(false);
					}
				}
				
				return success;
			};
       }); 
        // The same checkbox is passed again, so its order is overwritten. For example, with layer
        // A first, A gets 0, LIGHTNING gets 1 under its name, then the range-ring key records 2
        // and the checkbox is moved to 2, and the next layer gets 3.
        incrementListOrder(thisLayerCB, rangeRingOptions.getKey());
        rangeRingOptions.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				
				AndroidLog.d("Value ","Value "+ (String)newValue);
				
				String value = (String)newValue;
				
				int selectedValue;
				
				// Any value other than "selected" or "hide" is saved as show-all. The summary is
				// set by hand to match, because the code does not bind it to the list value.
				if(value.equals("selected"))
				{
				   selectedValue = Constants.RANGE_RING_SELECTED;
				   rangeRingOptions.setSummary(getString(R.string.label_selected));
				}  
				else if(value.equals("hide"))
				{
					selectedValue = Constants.RANGE_RING_HIDE_ALL;
					rangeRingOptions.setSummary(getString(R.string.label_hide_all));
				}
				else
				{
					selectedValue = Constants.RANGE_RING_SHOW_ALL;
					rangeRingOptions.setSummary(getString(R.string.label_show_all));
				}
				layerSettings.edit().putInt(getString(R.string.key_lightning_rangering_selected_value), selectedValue).commit();
				
				// Returning true lets the list accept the new value even if the int commit above
				// failed.
				return true;
			}
        });
	}
	
	private void incrementListOrder(Preference preference, String key) {
		// Post-increment stores the current value and then advances it; with the counter at 4, the
		// preference gets order 4 and the counter becomes 5.
		preference.setOrder(listOrderCounter);
		listOrders.put(key, listOrderCounter++);
	}
	
	
	/**
	 * Scans the rules of every layer; an "N" rule joins two definition ids both ways. Checking a
	 * layer unchecks its partner, saves it as false, removes the range-ring list if the partner is
	 * lightning, disables it and shows which layer disabled it. Unchecking re-enables the partner
	 * and clears its summary, but leaves it unchecked.
	 */
	private void applyLayerRules(MapLayer thisLayer, boolean editState) {
		
		if(null == thisLayer) return;
		int id = thisLayer.getLayerDefinition().getId();
		
		List<MapLayer> layers =  appContext.getMapDefinition().getMapLayers();
		CheckBoxPreference checkBox;
		
	    for (MapLayer mapLayer : layers) {
	    LayerDefinition layerDefinition = mapLayer.getLayerDefinition();
	    
	    for(LayerDefinitionRule rule : layerDefinition.getRules()) {
		    	if(rule != null) {
		    		
		    		// The changed layer owns this rule, so the partner is the rule's other layer
		    		// id.
		    		if(id == layerDefinition.getId() && "N".equals(rule.getRuleType())) {
		    			
		    			checkBox = displayedLayers.get(rule.getOtherLayerDefId());
		    			
		    			if (checkBox != null) {
		    				
			    			if(editState) {
			    				
			    				checkBox.setChecked(false);
			    				layerSettings.edit().putBoolean(checkBox.getKey(), false).commit();
			    				if ("LIGHTNING".equals(checkBox.getKey())) getPreferenceScreen().removePreference(rangeRingOptions);
			    				checkBox.setEnabled(false);
			    				checkBox.setSummary(getString(R.string.message_disabled_by) + " " + thisLayer.getLayerName());
			    			
			    			} else {            			   
			    				
			    				checkBox.setEnabled(true);
			    				checkBox.setSummary(null);
			    			}
		    			}
		    			
		    		}
		    		// The changed layer is the rule's target, so the partner is the layer that
		    		// owns the rule.
		    		if(id == rule.getOtherLayerDefId() && "N".equals(rule.getRuleType())) {
		    			
		    			checkBox = displayedLayers.get(layerDefinition.getId());
		    			
		    			if (checkBox != null) {
		    				
		            		if(editState) {
		            			
		            			checkBox.setChecked(false);
		            			layerSettings.edit().putBoolean(checkBox.getKey(), false).commit();
		            			if ("LIGHTNING".equals(checkBox.getKey())) getPreferenceScreen().removePreference(rangeRingOptions);
		            			checkBox.setEnabled(false);
		            			checkBox.setSummary(getString(R.string.message_disabled_by) + " " + thisLayer.getLayerName());
		            			
		            		} else {            		    	  
		            			
		            			checkBox.setEnabled(true);
		            			checkBox.setSummary(null);
		            		}
		    			}              		
		    		}
		    		
		    	}
	    	}
	    }  
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			// The flag is set before going back to the home screen, where FLAG_ACTIVITY_CLEAR_TOP
			// clears any activities above an existing home instance; the key is still passed on to
			// the parent class.
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(this, HomeScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
