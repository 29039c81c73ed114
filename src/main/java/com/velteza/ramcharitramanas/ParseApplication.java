package com.velteza.ramcharitramanas;

import android.app.Application;
import android.content.Context;

import com.parse.Parse;
import com.parse.ParseInstallation;

/**
 * Starts Parse once for the process and keeps the application context for classes that are
 * built without one, such as SongsManager.
 */
public class ParseApplication extends Application {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// The id, key and server are settings in strings.xml.
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_application_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server))
				.build());
		// Saving the installation registers this device for pushes.
		ParseInstallation.getCurrentInstallation().saveInBackground();
	}
}
