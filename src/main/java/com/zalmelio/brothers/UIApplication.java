/*
 * Keeps a map from each installed package name to its icon and refreshes it whenever the app
 * starts or a registered package broadcast arrives. onCreate registers a receiver for the package
 * added and removed broadcasts, then builds the map once. Each broadcast calls initPackage, which
 * rebuilds appMap from scratch.
 */
package com.zalmelio.brothers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UIApplication extends Application {

	/**
	 * Shared, mutable state: initPackage clears and refills this same instance and returns it, so
	 * any caller holding the map sees later rebuilds.
	 */
	public HashMap<String, Drawable> appMap = new HashMap<String, Drawable>();

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the whole map on every matching broadcast rather than adding or removing a
			// single entry.
			initPackage(context);
		}
	}

	@Override
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		// The highest priority puts this receiver ahead of other receivers of an ordered
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		BroadcastReceiver mReceiver = new MyReceiver();
		getApplicationContext().registerReceiver(mReceiver, filter);
		initPackage(getApplicationContext());
	}

	public HashMap<String, Drawable> initPackage(Context context) {
		// Clearing first means packages that are no longer listed drop out of the map.
		appMap.clear();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> appInfoList = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Iterator<ApplicationInfo> iterator = appInfoList.iterator();
		while (iterator.hasNext()) {
			ApplicationInfo ai = iterator.next();
			// Package names are unique keys, so a repeated name would overwrite the earlier icon.
			appMap.put(ai.packageName, ai.loadIcon(pm));
		}
		return appMap;
	}
	
	public static class Config {

		public final static boolean DEVELOPER_MODE = false;
	}
}
