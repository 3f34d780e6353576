/*
 * Ties a GameHelper to this screen's lifecycle: onCreate builds it for the clients given to the
 * constructor and makes this screen its listener, onStart and onStop are passed on to it, and
 * activity results are forwarded to it. The sign-in methods only delegate to the helper, so they
 * need onCreate to have run first.
 */
package com.tellefen.apoolv2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tellefen.android.GLActivity;

/**
 * A game screen that signs in to the games services through its GameHelper.
 */
public abstract class BaseGameActivity extends GLActivity implements GameHelper.GameHelperListener {

	protected GameHelper mHelper;
	private final int requestedClients;

	protected BaseGameActivity(int requestedClients) {
		this.requestedClients = requestedClients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new GameHelper(this, requestedClients);
		mHelper.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		mHelper.onActivityResult(requestCode, responseCode, data);
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public void signOut() {
		mHelper.signOut();
	}

	/**
	 * The neutral OK button has no listener, so pressing it only dismisses the dialog.
	 */
	public void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
