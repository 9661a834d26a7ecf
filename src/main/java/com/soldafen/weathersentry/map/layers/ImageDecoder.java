/*
 * Fetches a map layer image over HTTP and turns it into a Drawable whose pixels carry the layer's
 * configured opacity. The public getDrawable runs a LayerRequestor through a RetryTask and works
 * out a display timestamp. It then hands the response stream to the private overload, which
 * decodes it with decodeBitmap and redraws it onto a new ARGB_8888 bitmap. The last response,
 * bitmap and timestamp stay in fields, so getTimestamp reports on the most recent fetch that got
 * through the timestamp step.
 */
package com.soldafen.weathersentry.map.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.RetryTask;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.DateUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ImageDecoder class converts the input stream containing image information into
 * drawable.
 *
 */
public class ImageDecoder {

	/**
	 * Logger tag for debug messages
	 */
	private static final String TAG = "ImageDecoder";

	private Context context = null;
	private Bitmap layerBitmap = null;
	private DisplayMetrics displayMetrics = null;
	private ServiceResponse response = null;
	private String timestamp = null;

	/**
	 * Creates a new <code>ImageDecoder</code> object with the given context
	 * 
	 * @param context
	 *            Context for the ImageDecoder object
	 */
	public ImageDecoder(Context context) {
		this.context = context;
		// Density is read once here and used by decodeBitmap so that images keep their original
		// pixel size.
		displayMetrics = this.context.getResources().getDisplayMetrics();
	}

	public Drawable getDrawable(String mapUrl) {
		Drawable drawable = null;
		LayerRequestor requestor = new LayerRequestor(mapUrl);
		RetryTask task = new RetryTask(this.context, requestor);
		try {
			response = task.executeTask();
			// A frame value in the URL takes priority; only when the URL has none is the timestamp
			// parsed from the header value that LayerRequestor captured.
			String frame = MapUtil.getFrame(mapUrl);
			if(CommonUtil.isEmpty(frame)){
				frame = MapUtil.getTimestamp(requestor.getHeaderValue());
			}
			// Set only when the request and both lookups succeed, so after a failure getTimestamp
			// still returns the earlier value.
			timestamp = DateUtils.getTimeForAnimation(frame);
		} catch (Exception e) {
			// Any exception from the fetch or the timestamp steps drops the response, so the
			// method returns null.
			response = null;
			AndroidLog.printStackTrace(TAG, e);
		}
		if (response != null) {
			drawable = getDrawable((InputStream) response.getData(), mapUrl);
		}
		return drawable;
	}

	/**
	 * Retrieves the layer image Drawable for the given InputStream
	 * 
	 * @param is
	 *            InputStream containing image data
	 * @return Drawable of the layer image
	 */
	private Drawable getDrawable(InputStream is, String url) {
		Drawable drawable = null;
		if (layerBitmap != null) {
			layerBitmap = null;
		}
		try {
			AndroidLog.d(TAG, "getDrawable(InputStream) invoking decodeBitmap(InputStream)");
			layerBitmap = decodeBitmap(is);

		} catch (OutOfMemoryError oem) {
			AndroidLog.e(TAG, TAG + " 3 ==> " + oem.toString());

		} catch (IOException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		if (layerBitmap != null) {
			// Drawing the decoded image through a Paint with the layer alpha bakes the opacity
			// into the copy's pixels; an opacity of 60 gives alpha 153.
			Bitmap mutableBitmap = Bitmap.createBitmap(layerBitmap.getWidth(),
					layerBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutableBitmap);
			Paint paint = new Paint();
			paint.setAlpha(MapUtil.getLayerOpacity(url));
			canvas.drawBitmap(layerBitmap, 0, 0, paint);
			drawable = new BitmapDrawable(mutableBitmap);
			// Bounds match the bitmap, so the drawable renders at its decoded pixel size.
			drawable.setBounds(0, 0, mutableBitmap.getWidth(),
					mutableBitmap.getHeight());
		}

		return drawable;
	}

	/**
	 * Converts the given InputStream into a Bitmap
	 * 
	 * @param inputStream
	 *            InputStream to be converted
	 * @return Bitmap
	 * @throws IOException
	 */
	private synchronized Bitmap decodeBitmap(InputStream inputStream)
			throws IOException {
		// Returns null for a null stream or any decode failure; an OutOfMemoryError also triggers
		// a garbage collection request.
		Bitmap bitmap = null;
		try {
			if (inputStream != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inDither = false;
				options.inPurgeable = true;
				// With scaling off and equal source and target densities, the decoder never
				// resizes, so a 256-pixel tile stays 256 pixels.
				options.inScaled = false;
				options.inTempStorage = new byte[16 * 1024];

				options.inTargetDensity = displayMetrics.densityDpi;
				options.inDensity = displayMetrics.densityDpi;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				// The stream is closed only after decodeStream returns normally.
				inputStream.close();
			} else {
				AndroidLog.e(TAG,
						"InputStream for this layer is: " + inputStream);
			}
		} catch (OutOfMemoryError e) {
			AndroidLog.e(TAG, e.toString());
			System.gc();
		} catch (Throwable th) {
			AndroidLog.printStackTrace(TAG, new Exception(th));
		}
		AndroidLog.d(TAG, "decodeBitmap(): Bitmap values: " + bitmap);
		return bitmap;
	}

	public String getTimestamp(){
		return timestamp;
	}
}
