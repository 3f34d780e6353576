package com.tellefen.apoolv2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tellefen.gl.android.MyGLUtil;

public class Splash extends FragmentActivity {
	/** The Constant SPLASH_DISPLAY_LENGHT. */
	private final int SPLASH_DISPLAY_LENGHT = 4000;
	
	/**
	 * On activity result.
	 *
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data the data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Splash", "----> onActivityResult: " + requestCode + ", " + resultCode + ", " + data);
	}
	
	/**
	 * On create.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		
		final Splash splash = this;
		// The loading work is posted to this thread's looper, so it runs after onCreate returns
		// rather than inside it.
		new Handler().post(new Runnable() {
			public void run() {
				long t1 = System.currentTimeMillis();
				// The context is assigned before initLoadingScene is called.
				MyGLUtil.context = splash;
				PoolRenderer.initLoadingScene();
				long t2 = System.currentTimeMillis();
				// keep the splash visible for at least SPLASH_DISPLAY_LENGHT ms
				if ((t2 - t1) < SPLASH_DISPLAY_LENGHT) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							startActivityForResult(new Intent(splash, APool.class), 13);
							// Finishing the splash keeps the back button from returning to it.
							finish();
						}
					}, SPLASH_DISPLAY_LENGHT - (t2 - t1));
				} else {
					startActivityForResult(new Intent(splash, APool.class), 13);
					finish();
				}
			}
		});
	}
}
