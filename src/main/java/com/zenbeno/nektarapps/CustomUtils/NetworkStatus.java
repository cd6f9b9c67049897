package com.zenbeno.nektarapps.CustomUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbeno.nektarapps.Functions.ReachabilityTest;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

public class NetworkStatus {
	private String TAG = getClass().getSimpleName();

	/**
	 * Retrieves the network status. This only checks if device 
	 * is connected to a network.
	 * @param tag Name of class/module calling this function
	 * @return True if active network is detected, else returns false
	 */
	public static boolean getNetworkStatus(String tag) {
		// Only checks local connectivity, not whether the internet can be reached.
		ConnectivityManager connectivityManager = (ConnectivityManager)NektarApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		boolean hasNetwork = (activeNetwork != null) && activeNetwork.isConnected();  

		Log.v(tag, String.format("%s >> %s", hasNetwork, tag));

		return hasNetwork;
	}

	/**
	 * Retrieves the internet reachability status by running
	 * a reachability test.
	 * @return True if network is reachable, else returns false
	 */
	public static boolean isNetworkReachable(){
		 
		String latestErrMsg = getNetworkReachabilityMessage();
		
		return isNetworkReachable(latestErrMsg);
	}
	 
	/**
	 * Checks if the internet is reachable or not using the latest error message.
	 * @param latestErrMsg The network status at the moment
	 * @return 'True' if the message returned is "Success". Else, this returns false.
	 */
	public static boolean isNetworkReachable(String latestErrMsg) {
		// An empty or null message triggers a fresh test, so this call may block.
		if(latestErrMsg == null || latestErrMsg.isEmpty())
			latestErrMsg = getNetworkReachabilityMessage();

		return latestErrMsg != null && latestErrMsg.equals("Success");
	}

	public static String getNetworkReachabilityMessage() {
		String latestErrMsg = "";

		try {
			// Blocks on get() until ReachabilityTest finishes, so this must not run on the main
			// thread; any failure leaves "" and reads as unreachable.
			latestErrMsg = new ReachabilityTest(NektarApplication.getAppContext()).execute().get();
		}
		catch (Exception e) {

		}

		return latestErrMsg;
	}
}
