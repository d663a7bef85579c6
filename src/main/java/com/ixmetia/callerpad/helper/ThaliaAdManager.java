/*
 * Keeps the activity, the application context and the interstitial callbacks given to setContext,
 * behind one shared instance. LoadAllInterstititials only records that loading was requested, so
 * later calls return early. destroyInstance drops the stored contexts and the shared instance, so
 * the next getInstance builds a fresh one with that flag cleared. The three constants name start
 * ad outcomes: no response, loaded and error.
 */
package com.ixmetia.callerpad.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ThaliaAdManager {


	public static final int START_AD_NO_RESPONSE=0;
	public static final int START_AD_LOADED=1;
	public static final int START_AD_ERROR=2;
	public interface OnInterstitialClosed {
		public void interstitialClosed(int adCode);
	}
	public interface OnInterstitialLoaded{
		void interstitialLoaded(boolean interstitialLoaded);
	}
	public interface BannerListenerInterface {
		void bannerLoaded(boolean bannerLoaded);
	}

	private static final String LOG_TAG = "THALIA_AD_MANAGER";
	private Context mAppContext;
	private Activity mActivity;
	private OnInterstitialClosed interstitialClosedInterface;
	private OnInterstitialLoaded startLoadedInterface;

	private int unityInterstitialCode;
	private boolean interstitialsLoaded =false;
	private String testDevice ="";

    /**
     * Static and false by default, so PrintV, PrintE and PrintD print nothing until
     * setLogOnOf(true), and the setting outlives destroyInstance.
     */
    private static boolean LogOn = false;
	private static ThaliaAdManager ourInstance;

	public static ThaliaAdManager getInstance() {
		if(ourInstance==null)
			ourInstance = new ThaliaAdManager();
		return ourInstance;
	}
	
	private ThaliaAdManager() {
		
	}

	public void setTestDevice(String deviceID)
	{
		testDevice =deviceID;
	}

	/**
	 * The activity must not be null, since its application context is read here. The two setup
	 * messages use Log.v directly, so they appear whatever LogOn is.
	 */
	public void setContext(Activity activity, OnInterstitialClosed interstitialClosed, OnInterstitialLoaded startLoaded)
    {
		Log.v(LOG_TAG, "To see "+"ThaliaAdManager"+" Ad Logs filter logcat with "+ LOG_TAG);
		Log.v(LOG_TAG, "To turn logs off after getting an instance of ThaliaAdManager call method setLogOnOf(false)");
		mActivity =activity;
		mAppContext= activity.getApplicationContext();
		interstitialClosedInterface =interstitialClosed;
		startLoadedInterface=startLoaded;
	}

	public void LoadAllInterstititials(){
		// The flag is only reset by a new instance, so a second call on the same instance does
		// nothing beyond logging.
		if(interstitialsLoaded)
		{
			Log.e(LOG_TAG, "LoadAllInterstititials"+" Not Needed!");
			return;
		}

		Log.e(LOG_TAG, "LoadAllInterstititials");
		interstitialsLoaded =true;


	}

	/**
	 * Callers still holding the old instance keep using it with null contexts; only getInstance
	 * returns a new one.
	 */
	public void destroyInstance(){

		if(mAppContext !=null){
			mAppContext =null;
		}
		if(mActivity !=null){
			mActivity =null;
		}

		if(ourInstance!=null){
			ourInstance =null;
		}

		PrintV("destroy ad manager instance!");
	}

	public void setLogOnOf(boolean LogOn)
    {
        // Writes the static field through the instance, so it changes logging for the whole class.
        this.LogOn=LogOn;
    }

    public static void PrintV(String message)
    {

        if (LogOn)
            Log.v(LOG_TAG,message);
    }

    public static void PrintE(String message)
    {
        if (LogOn)
            Log.e(LOG_TAG,message);
    }

    private void PrintD(String message)
    {
        if (LogOn)
            Log.d(LOG_TAG,message);
    }
	
}
