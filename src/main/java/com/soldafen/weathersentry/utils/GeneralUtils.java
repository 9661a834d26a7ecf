package com.soldafen.weathersentry.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GeneralUtils {
	private static final String TAG = "GeneralUtils";
	private static InputMethodManager imm = null;
	private static AlertDialog alertDialog = null;
	/**
	 * Hides soft key board of the given view
	 * 
	 * @param objView
	 *            - view which holds the soft keyboard
	 */
	public static boolean hideSoftKeyboard(View objView) {
		return hideSoftKeyboard(objView, 0);
	}

	/**
	 * Hides soft key board of the given view using the given flags
	 * 
	 * @param objView
	 *            - view which holds the soft keyboard
	 * @param nOption
	 *            - flags passed to InputMethodManager.hideSoftInputFromWindow
	 */
	public static boolean hideSoftKeyboard(View objView, int nOption) {
		// The manager is taken from the first view's context and reused for every later call.
		if (imm == null) {
			imm = (InputMethodManager) objView.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		return imm.hideSoftInputFromWindow(objView.getApplicationWindowToken(),
				nOption);
	}

	/**
	 * Returns true if a mobile or Wi-Fi network is connected.
	 */
	public static boolean isOnline() {
		// Only mobile and Wi-Fi are checked; other network types report false, as does a missing
		// ConnectivityManager.
		boolean isNetAvailable = false;
		
		ConnectivityManager mgr = (ConnectivityManager) WeatherApplication.getAppContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		
		if (mgr != null) {
			boolean mobileNetwork = false;
			boolean wifiNetwork = false;

			NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo =  mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(mobileInfo != null) { 
				mobileNetwork = mobileInfo.isConnected();
			}
			if(wifiInfo != null){ 
				wifiNetwork =  wifiInfo.isConnected();
			}
			
			if (mobileNetwork || wifiNetwork) {
				isNetAvailable = true;
			}
		}

		return isNetAvailable;
	}
	
	/**
	 * Writes the trimmed data to the given private file
	 * 
	 * @param sWriteMsg
	 *            - data to be written
	 */
	public static synchronized void write(String sWriteMsg, Context context,String sFileName) {

		// A null message writes nothing. MODE_PRIVATE replaces any earlier content. Bytes use the
		// platform default charset, and errors are logged, not thrown.
		if (sWriteMsg != null) {
			
			sWriteMsg = sWriteMsg.trim();
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(sFileName, Context.MODE_PRIVATE);
				fos.write(sWriteMsg.getBytes());
			} catch (FileNotFoundException e) {
				AndroidLog.printStackTrace(TAG, e);
			} catch (IOException e) {
				AndroidLog.printStackTrace(TAG, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					}

					catch (IOException e) {
						AndroidLog.printStackTrace(TAG, e);
					}
				}
			}
		}
	}

	/**
	 * Reads the data from the given file
	 * 
	 * @param context
	 *            - Current Context
	 * @return Content of the file
	 */
	public static synchronized String read(Context context,String sFileName) {
		// Returns null when the file is missing or reading fails; otherwise the trimmed content.
		FileInputStream fis = null;
		String sReadStr = null;
		try {
			fis = context.openFileInput(sFileName);
			if (fis != null) {
				byte[] buffer = new byte[1024];
				StringBuffer strBufRead = new StringBuffer();
				int nRead;
				while ((nRead = fis.read(buffer)) != -1) {
					strBufRead.append(new String(buffer, 0, nRead));
				}
				sReadStr = strBufRead.toString().trim();
			}
		} catch (FileNotFoundException e) {
			AndroidLog.printStackTrace(TAG, e);
		} catch (IOException e) {
			AndroidLog.printStackTrace(TAG, e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					AndroidLog.printStackTrace(TAG, e);
				}
			}
		}
		return sReadStr;
	}
	
	/**
	 * Helper method to delete all the files which are saved locally based on their name
	 * @param context Context
	 * @param list Name of the file which needs to be deleted
	 */
	public static synchronized void delete(Context context,
			ArrayList<String> list) {
		// Each file is deleted on its own, so one failure does not stop the rest.
		for (int i = 0; i < list.size(); i++) {
			try {
				context.deleteFile(list.get(i));
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
	}
	
	/**
	 * Method to show general alert dialog with message.
	 * 
	 * @param title
	 *            String
	 * @param msg
	 *            String
	 */
	public static void showAlertDialog(Activity activity,String title, String msg) {
		try {
			// Only one dialog is shown at a time. While alertDialog is set, later calls are
			// ignored until the dialog is dismissed, by OK, back or a touch outside. Any Throwable
			// is swallowed, and a dialog that could not be shown does not block later ones.
			if (alertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(
						activity.getString(R.string.label_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								alertDialog = null;
							}
						});
				alertDialog = builder.create();
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (alertDialog == dialog) {
							alertDialog = null;
						}
					}
				});
				alertDialog.show();
			}
		} catch (Throwable ex) {
			alertDialog = null;
		}
	}
}
