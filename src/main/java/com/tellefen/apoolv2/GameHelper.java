package com.tellefen.apoolv2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to the games services and keeps the client that the Games calls use.
 */
public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	/**
	 * Told how a sign-in ends.
	 */
	public interface GameHelperListener {
		void onSignInSucceeded();

		void onSignInFailed();
	}

	private final Activity activity;
	private final int clients;
	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;
	private int maxAutoSignInAttempts = 3;
	// Set once the user signs in, cleared when the user signs out: a later start signs in again.
	private boolean connectOnStart;

	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
		this.clients = clients;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}

	public void beginUserInitiatedSignIn() {
		connectOnStart = true;
		connect();
	}

	private void connect() {
		Log.d("GameHelper", "connect clients " + clients + " for " + activity);
		apiClient.connect();
		if (apiClient.isConnected()) {
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	public void signOut() {
		connectOnStart = false;
		apiClient.disconnect();
	}

	public void onStart(Activity act) {
		if (connectOnStart && maxAutoSignInAttempts > 0 && !apiClient.isConnected()) {
			connect();
		}
	}

	public void onStop() {
		apiClient.disconnect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("GameHelper", "onActivityResult " + requestCode + ", " + resultCode);
	}
}
