/*
 * Reports whether the active network from ConnectivityManager is present, available and connected.
 */
package com.meldemex.mypa.manager;

import android.content.Context;
import android.net.ConnectivityManager;

public class connectionManager {
	public static boolean checkInternetConnection(Context context)
	{
		ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		// The null check comes first because getActiveNetworkInfo returns null when no network is
		// active; that case yields false.
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
			return true;
		else
			return false;
	}
}
