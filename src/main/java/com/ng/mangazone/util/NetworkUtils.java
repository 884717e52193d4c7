/*
 * Reads the active network from ConnectivityManager and the running services from ActivityManager.
 * Both connectivity checks count only a network that is connected, not one that is merely present.
 */
package com.ng.mangazone.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ng.mangazone.R;

import java.util.List;

/**
 * Network and service state.
 */
public class NetworkUtils {

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no connectivity service or no active network; the checks below treat
		// null as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * True when a network is connected; with showToast a toast tells the user otherwise.
	 */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {
		NetworkInfo info = getActiveNetworkInfo(context);
		boolean connected = info != null && info.isConnected();
		if (!connected && showToast) {
			Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only a connected Wi-Fi network counts; mobile data or any other type gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True when a service of this class name runs in this app.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so none is left out of the name match.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Compares the full class name, so a simple class name never matches.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
