/*
 * Loads every frame image of the requested layers on a background thread, then plays them back as
 * an endless animation. doInBackground decodes each URL through a shared decoder and groups the
 * frames by layer name. Once the loading pass ends, it schedules a timer that publishes one frame
 * per layer every 100 ms. Each published list reaches the listener on the UI thread through
 * onProgressUpdate, which also clears the busy flag so the timer may send the next frame. Playback
 * goes on until setCancel(true) stops both the task and the timer.
 */
package com.soldafen.weathersentry.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.map.layers.ImageDecoder;
import com.soldafen.weathersentry.map.layers.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Asynchronous task that handles loading animation frames for all currently
 * animatable layers.
 */
public class AnimationLoader extends AsyncTask<List<String>, List<LayerOverlay>, Void> {

    private static final String TAG = "AnimationLoader";

    /**
     * Shared by all loaders and created by the first one; decodes in this class hold its lock, so
     * two loaders do not decode at the same time.
     */
    private static ImageDecoder imageDecoder;

    /**
     * Index of the next frame to publish; it is static, so it is shared by every loader's timer
     * and is reset to 0 when a loading pass ends.
     */
    private static int nextFrame = 0;

    private Context context = null;

    private LayerListener layerListener;

    private Timer timer = new Timer();

    /**
     * Set by the timer thread before it publishes and cleared on the UI thread in
     * onProgressUpdate; while it is set, timer ticks do nothing, so at most one timer frame set
     * waits for the UI.
     */
    private volatile boolean isRunning = false;

    /**
     * Constructs an <code>AnimationLoader</code> instance with the given
     * Context and LayerListener.
     * 
     * @param context
     *            The context from which this method is being called
     * @param layerListener
     *            The LayerListener to notify of loaded frames
     */
    public AnimationLoader(Context context, LayerListener layerListener) {
        this.context = context;
        this.layerListener = layerListener;
        // Only the first loader's context is used to build the shared decoder.
        if (imageDecoder == null) {
            imageDecoder = new ImageDecoder(this.context);
        }
    }

    @Override
    protected Void doInBackground(List<String>... layerURLS) {
        Map<String, List<LayerOverlay>> layers = new HashMap<String, List<LayerOverlay>>();
        Map<String, LayerOverlay> animatableFrames = new HashMap<String, LayerOverlay>();
        Map<String, String> animatableLayers = new HashMap<String, String>();

        // Only the first list argument is read. The map works as a set of the distinct layer
        // names, and its size tells when one frame of each layer has been loaded.
        for (String layerURL : layerURLS[0]) {
            String symbolicName = MapUtil.getLayerName(layerURL);

            animatableLayers.put(symbolicName, symbolicName);
        }

        for (String url : layerURLS[0]) {
            if (isCancelled()) {
                break;
            }

            try {
                // Holding the decoder lock keeps getTimestamp paired with the drawable just
                // decoded for this url.
                synchronized (imageDecoder) {
                    Drawable drawable = imageDecoder.getDrawable(url);
                    Bitmap frameImage = null;

                    if (drawable != null) {

                        // Get the underlying 'bitmap'
                        frameImage = ((BitmapDrawable) drawable).getBitmap();
                    }

                    if (frameImage != null ) {

                        LayerOverlay layerOverlay = new LayerOverlay(MapUtil.getLayerName(url),
                                imageDecoder.getTimestamp(), MapUtil.getFrame(url),
                                BitmapDescriptorFactory.fromBitmap(frameImage));

                        animatableFrames.put(layerOverlay.getLayerName(), layerOverlay);

                        // Frames are shown while still loading: once the map holds one frame for
                        // each distinct layer they are published together and the map starts over.
                        // A later frame of a layer already in the map replaces the earlier one
                        // under the same key.
                        if (animatableFrames.size() == animatableLayers.size()) {

                            publishProgress(new ArrayList<LayerOverlay>(animatableFrames.values()));

                            animatableFrames.clear();
                        }

                        // Frames are appended per layer in URL order, and that order becomes the
                        // playback order.
                        List<LayerOverlay> layerOverlays = layers.get(layerOverlay.getLayerName());

                        if (layerOverlays == null) {
                            layerOverlays = new ArrayList<LayerOverlay>();

                            layerOverlays.add(layerOverlay);

                            layers.put(layerOverlay.getLayerName(), layerOverlays);
                        } else {
                            layerOverlays.add(layerOverlay);
                        }

                    }
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory skips only this frame; loading continues with the next
                // URL.
                AndroidLog.e(TAG, e.toString());
                System.gc();
            } catch (Throwable ex) {
                AndroidLog.printStackTrace(TAG, new Exception(ex));
                System.gc();
            }

        }

        animatableLayers.clear();

        // Playback of the new frames starts from the first frame.
        nextFrame = 0;

        if (layers.size() > 0) {
            List<List<LayerOverlay>> values = new ArrayList<List<LayerOverlay>>(layers.values());
            final int numOfLayers = values.size();
            // The frame count is that of the longest layer list. A layer with fewer frames (one
            // failed to load) keeps showing its last frame until the others start again.
            int mostFrames = 0;
            for (List<LayerOverlay> frames : values) {
                mostFrames = Math.max(mostFrames, frames.size());
            }
            final int numOfFrames = mostFrames;
            // Delay 0 and period 100 ms with fixed-delay scheduling. The timer keeps running after
            // doInBackground returns, until setCancel stops it.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (!isRunning) {
                        isRunning = true;

                        // After the last frame the index wraps to 0 and the timer thread sleeps 2
                        // seconds, pausing on the last frames before the loop repeats. isRunning
                        // stays set meanwhile, so no other tick publishes.
                        if (nextFrame == numOfFrames) {
                            nextFrame = 0;
                            try {
                                Thread.sleep(2000);
                            } catch (Exception ex) {
                            }
                        }

                        List<LayerOverlay> layerOverlays = new ArrayList<LayerOverlay>();

                        for (int i = 0; i < numOfLayers; i++) {
                            // Example: with layers of 3 and 2 frames, numOfFrames is 3; at
                            // nextFrame 2 the shorter layer gets index min(2, 1) = 1, its last
                            // frame.
                            layerOverlays.add(values.get(i).get(Math.min(nextFrame, values.get(i).size() - 1)));
                        }

                        nextFrame = nextFrame + 1;

                        publishProgress(layerOverlays);
                    }

                }

            }, 0, 100);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(List<LayerOverlay>... layerOverlays) {
        if (!isCancelled()) {
            super.onProgressUpdate(layerOverlays);

            layerListener.onLayerLoaded(layerOverlays[0]);
        }

        // Cleared for every update, including the per-set updates sent while loading and those
        // that arrive after cancellation.
        isRunning = false;
    }

    @Override
    protected void onPostExecute(Void values) {
        super.onPostExecute(values);

        // Runs when the loading pass ends, not when playback ends, and always reports success. If
        // the task was cancelled, AsyncTask calls onCancelled instead and the listener is not
        // told.
        layerListener.onLoadCompleted(true);

    }

    /**
     * Sets whether the animation loader should stop loading frames.
     * 
     * @param cancel
     *            Whether the animation loader should stop loading frames
     */
    public void setCancel(boolean cancel) {
        // Passing false does nothing. Passing true cancels the task, interrupting the loading
        // thread and filtering later updates, and cancels the timer so playback stops.
        if (cancel) {
            super.cancel(cancel);

            timer.cancel();
            timer.purge();
        }
    }
}
