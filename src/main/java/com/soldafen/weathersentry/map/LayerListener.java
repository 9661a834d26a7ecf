/*
 * Receives each decoded layer of a load, then its completion.
 */
package com.soldafen.weathersentry.map;

import java.util.List;

public interface LayerListener {
	public void onLayerLoaded(List<LayerOverlay> layerOverlay);
	public void onLoadCompleted(boolean isLayerLoadCompleted);
}
