package com.meldefen.giftcard.manager;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.meldefen.giftcard.BuildConfig;
import com.meldefen.giftcard.R;

/**
 * Singleton with the small helpers the screens share: logging, the network check, the one-button
 * alert, the app version and the status-bar cleanup.
 */
public class UtilManager {
	private static UtilManager um_instance = null;

	public static UtilManager getInstance() {
		if (um_instance == null) um_instance = new UtilManager();
		return um_instance;
	}

	private UtilManager() {

	}

	/**
	 * Logs only in debug builds; force logs in any build.
	 */
	public void printLog(boolean force, String tag, String msg) {
		if (force || BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * An alert with one OK button that only closes it. cancelable says whether Back closes it too.
	 */
	public void showAlertDialog(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setCancelable(cancelable);
		alert.show();
	}

	/**
	 * The versionName of the manifest, or "" when the package cannot be read.
	 */
	public String getAppVersionString(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public void removeIconFromStatusBar(Context context, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
}
