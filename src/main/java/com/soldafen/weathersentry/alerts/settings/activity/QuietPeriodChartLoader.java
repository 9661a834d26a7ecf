/*
 * Downloads PNG images from a list of URLs on a background thread and shows the decoded bitmap in
 * an ImageView. The constructor copies the screen's display metrics. doInBackground fetches each
 * URL through a LayerRequestor run by a RetryTask and decodes the stream, scaled to the screen
 * density. onPostExecute then sets the bitmap on the UI thread. Errors are logged, not rethrown.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.RetryTask;
import com.soldafen.weathersentry.map.layers.LayerRequestor;

import java.io.InputStream;
import java.util.List;

public class QuietPeriodChartLoader extends AsyncTask<List<String>, Void, Bitmap> {

    private static final String TAG = "QuietPeriodChartLoader";

    /**
     * A copy taken once in the constructor; its densityDpi sets the decode target density for
     * every URL.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private Context context;

    private ImageView imageView;

    public QuietPeriodChartLoader(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        this.displayMetrics.setTo(context.getResources().getDisplayMetrics());
    }

    @Override
    protected Bitmap doInBackground(List<String>... urls) {
        Bitmap bitmap = null;
        // Only the first varargs argument is read, so callers pass one list. Each URL that decodes
        // without throwing replaces the bitmap from an earlier one.
        for (String url : urls[0]) {
            if (isCancelled())
                break;
            LayerRequestor requestor = new LayerRequestor(url, "image/png");
            RetryTask task = new RetryTask(context, requestor);
            try {
                ServiceResponse response = task.executeTask();

                if (response != null) {
                    InputStream inputStream = (InputStream) response.getData();
                    if (inputStream != null) {
                        try {
                            BitmapFactory.Options bitmapOpt = new BitmapFactory.Options();
                            bitmapOpt.inDither = false;
                            bitmapOpt.inPurgeable = true;
                            bitmapOpt.inTempStorage = new byte[16 * 1024];
                            // Scales from the 160 dpi baseline to the screen, so on a 480 dpi
                            // display a 100x50 PNG decodes to 300x150.
                            bitmapOpt.inTargetDensity = displayMetrics.densityDpi;
                            bitmapOpt.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOpt);
                        } catch (OutOfMemoryError oem) {
                            AndroidLog.e("", " 4 ==> " + oem.toString());
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // An IOException from close is caught and logged by the outer handler.
                            inputStream.close();
                        }
                    }
                }
            } catch (Exception e) {
                AndroidLog.printStackTrace(TAG, e);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null result leaves the view's current image in place.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

}
