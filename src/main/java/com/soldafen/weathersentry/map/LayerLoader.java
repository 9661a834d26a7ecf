/*
 * Decodes layer images off the UI thread and hands each one to a LayerListener: doInBackground
 * publishes one LayerOverlay per URL, AsyncTask delivers it to onProgressUpdate on the UI thread,
 * which forwards it to onLayerLoaded, and onPostExecute then reports completion.
 */
package com.soldafen.weathersentry.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.map.layers.ImageDecoder;
import com.soldafen.weathersentry.map.layers.MapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to retrieve and decode image files asynchronously
 */
public class LayerLoader extends AsyncTask<List<String>, LayerOverlay, Void> {

	private static final String TAG = "LayerLoader";
	/**
	 * Shared by every loader and created only once, so the lock below serialises decoding across
	 * overlapping loads.
	 */
	private static ImageDecoder imageDecoder = null;
	private Context context = null;
	private LayerListener layerListener;

	/**
	 * this is the constructor
	 * @param context			context to associate with this loader object
	 * @param layerListener		the layer listener
	 */
	public LayerLoader(Context context, LayerListener layerListener) {
		super();
		this.context = context;
		this.layerListener = layerListener;
		if( imageDecoder == null ) {
			imageDecoder = new ImageDecoder(this.context);
		}
	}

	@Override
	protected Void doInBackground(List<String>... urls) {
		// Only the first list given to execute is read; cancelling skips the remaining URLs.
		for( String url : urls[0]  ) {
			if( isCancelled() ) {
				break;
			}
		
			try {
				// Holding the lock keeps getTimestamp paired with this getDrawable call.
				synchronized (imageDecoder) {
					Bitmap bitmap = null;
					BitmapDrawable drawable = (BitmapDrawable) imageDecoder.getDrawable(url);
					if (drawable != null) {
						bitmap = drawable.getBitmap();
					}
					
					// An image decoded after a cancel is dropped; the frame is left null.
					if( bitmap != null && !isCancelled() ) {
						LayerOverlay layerOverlay = new LayerOverlay(MapUtil.getLayerName(url), 
								imageDecoder.getTimestamp(), null, BitmapDescriptorFactory.fromBitmap(bitmap));
						publishProgress(layerOverlay);
					}
				}
			} catch( OutOfMemoryError e ) {
				// A failure skips only this URL and the loop goes on to the next.
				AndroidLog.e(TAG, e.toString());
				
				// try to clean up
				System.gc();
				
			} catch( Throwable t ) {
				AndroidLog.printStackTrace(TAG, new Exception(t));
				System.gc();
			}
		}

		return null;
	}
	
	@Override
	protected void onProgressUpdate(LayerOverlay... layerOverlay) {
		super.onProgressUpdate(layerOverlay);

		List<LayerOverlay> layerOverlays = new ArrayList<LayerOverlay>();
		layerOverlays.add(layerOverlay[0]);
		
		this.layerListener.onLayerLoaded(layerOverlays);		
	}
	
	@Override
	protected void onPostExecute(Void values) {
		super.onPostExecute(values);
		// AsyncTask skips onPostExecute after a cancel, so completion is reported only for loads
		// that ran to the end.
		this.layerListener.onLoadCompleted(true);
	}
	
	/**
	 * set the layer to cancelled
	 * @param mayInterruptIfRunning	whether a running load may be interrupted
	 */
	public void setCancel(boolean mayInterruptIfRunning) {
		super.cancel(mayInterruptIfRunning);
	}
}
