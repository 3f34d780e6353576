/*
 * Runs a pool game's home menu and its OpenGL game screen in one activity, swapping content views
 * between them in displayMenuScreen and startGLGame. Sound effects live in a static SoundPool, and
 * music in two looping static MediaPlayers. onResume creates any of these that are missing before
 * it reads the sound and music preferences, and onPause pauses them. Leaderboard and achievement
 * calls go through mHelper and do nothing, or show an alert, while signed out. Analytics hits use
 * a tracker built in onCreate, so the tracking methods need onCreate to have run first.
 */
package com.tellefen.apoolv2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tellefen.gl.android.MyGLUtil;
import com.tellefen.pool.PoolResources;
import com.tellefen.util.ResourceBundle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;

import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Acts as the click listener for every menu button and as the game helper's sign-in listener; the
 * constructor asks the superclass for the games client.
 */
public class APool extends BaseGameActivity implements View.OnClickListener, GameHelper.GameHelperListener {

	/**
	 * Request codes handed to startActivityForResult for the leaderboard and achievement screens;
	 * onActivityResult sends them to its default branch and then on to super.
	 */
	int REQUEST_LEADERBOARD = 9101;
	int REQUEST_ACHIEVEMENTS = 9102;

	/**
	 * Dialog ids given to showDialog and matched in onCreateDialog; the two only need to differ
	 * from each other.
	 */
	private static final int DIALOG_QUIT_YES_NO_MESSAGE = 999;
	private static final int DIALOG_WELCOME_YES_NO_MESSAGE = 998;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	private AdRequest adRequest;
	/**
	 * Maps the sound keys below to the sample ids that soundPool.load returned. It is static and
	 * filled together with soundPool, so both survive into a later instance of the activity.
	 */
	private static HashMap<Integer, Integer> soundPoolMap;
	private Animation mFadeInAnimation;
	/**
	 * Set by displayMenuScreen; onResume replaces its animation with the fade-in each time the
	 * activity comes back.
	 */
	private View mTicker;
	/**
	 * Both flags stay true until reloadPreferences overwrites them from the checkbox preferences.
	 */
	private boolean useSound=true;
	private boolean useMusic=true;

	/**
	 * Static, so a new activity instance reuses the players instead of creating them again in
	 * loadSound.
	 */
	private static MediaPlayer ambiance;
	private static MediaPlayer song;

	private static SoundPool soundPool;
	/**
	 * Keys into soundPoolMap, not SoundPool ids: playCue passes 2, and the map returns the id that
	 * load gave for the cue sample.
	 */
	private static int soundPocket = 0;
	private static int soundImpact = 1;
	private static int soundCue=2;
	private static int soundCrowdcheer=3;
	private static int soundCrowdohh=4;
	private static int soundExplosion=5;
	private static int soundCoin=6;
	private static int soundCrowdBoo=7;
	private static int soundCollideEdge=8;

	public APool() {
		super(GameHelper.CLIENT_GAMES);
	}

	/**
	 * Sends one event hit built from the four arguments; mGaTracker is assigned in onCreate, so
	 * calling this earlier fails.
	 */
	public void trackEvent( final String category,final  String action, final String lab, final int val) {

		Log.d("APool", "trackEvent: " + category + ", " + action + ", " + lab + ", " + val);

		mGaTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(lab).setValue(val).build());
	}

	public void trackPageView( final String pageName) {

		Log.d("APool", "trackPageView: " + pageName);

		// Only sets the screen name on the tracker, so the name is carried by hits sent after this
		// call; no hit is sent here.
		mGaTracker.setScreenName(pageName);
	}

	public void displayHelpScreen() {

		trackPageView("/Help");

		final Intent intent = new Intent(this, HelpActivity.class);

		startActivity(intent);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		Log.d("APool", "----> onActivityResult: "+requestCode+", "+resultCode+", "+data);

		// Only the end-of-game request is acted on; every other request code, including the
		// leaderboard and achievement codes, falls through to default.
		switch (requestCode) {

			// end-of-game result
			case PoolGLSurfaceView.HANDLE_ON_ENG_GAME:
				// A missing result Intent is reported to the game view as 0.
				if (data == null) {
					((PoolGLSurfaceView) glSurfaceView).onEndGameCallback(0);
				} else {
					Log.d("APool", "----> onActivityResult HANDLE_ON_ENG_GAME: "+data.getIntExtra("won", 0));

					((PoolGLSurfaceView) glSurfaceView).onEndGameCallback(data.getIntExtra(this.getBundle(R.string.won), 0));
				}
				break;

			default:
				break;
		}

		// Called after the switch so that the base activity also receives every result, whatever
		// the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A null score is ignored. mode is unboxed, so it must be non-null whenever score is. 0
	 * selects the chrono leaderboard and any other value selects the blast one.
	 */
	public void publishScore(final Double score,final Integer mode) {

		if (score != null) {

			Log.d("APool", "publishScore go "+score+", "+mode);

			trackPageView("/PublishScore/"+mode);

			Log.d("APool", "publishScore done");

			String md;

			if (mode.intValue()==0) {
				md = getString(R.string.leaderboard_chrono);
			} else {
				md = getString(R.string.leaderboard_blast);
			}

			// The score is truncated to an int, so 12.9 is submitted as 12, and SubmitHighscore
			// drops it while signed out.
			this.SubmitHighscore(md, score.intValue());
		}
	}

	public void publishAchievment(final AchievmentAdapter achievmentAdapter) {

		// The id comes from the adapter; UnlockAchievement ignores the call while signed out.
		this.UnlockAchievement(achievmentAdapter.getGoogleAchievment());

	}

	/* utility */
	private void setVisibility(final View view,final int visibility) {
		// findViewById returns null when the current content view lacks the id, and this guard
		// turns that case into a no-op.
		if (view != null)
			view.setVisibility(visibility);
	}

	/* sign-in & sign-out bar visibility */
	private void showSignInBar() {
		setVisibility(findViewById(R.id.sign_in_bar), View.VISIBLE);
		setVisibility(findViewById(R.id.sign_out_bar), View.GONE);

		setVisibility(findViewById(R.id.sign_in_button), View.VISIBLE);
		setVisibility(findViewById(R.id.sign_out_button), View.GONE);

	}

	private void showSignOutBar() {
		setVisibility(findViewById(R.id.sign_in_bar), View.GONE);
		setVisibility(findViewById(R.id.sign_out_bar), View.VISIBLE);

		setVisibility(findViewById(R.id.sign_in_button), View.GONE);
		setVisibility(findViewById(R.id.sign_out_button), View.VISIBLE);
	}

	@Override
	public void onClick(final View v) {

		Log.d("APool", "onClick");

		if (v == findViewById(R.id.sign_in_button)) {
			Log.d("APool", "sign_in_button");
			this.BeginUserSignIn();

		} else if (v == findViewById(R.id.sign_out_button)) {

			Log.d("APool", "sign_out_button");
			signOut();
			showSignInBar();

		} else if (v == findViewById(R.id.ImageView01)) {

			this.playCue();
			// A null mode is passed through to prepareStartGLGame.
			this.startGLGame(null);

		}  else if (v == findViewById(R.id.ImageView02)) {

			this.playCue();
			this.displayOptionsScreen();

		} else if (v == findViewById(R.id.ImageView03)) {

			this.playCue();
			this.displayHelpScreen();

		} else if (v == findViewById(R.id.ticker)) {

			this.trackPageView("/Ticker");

		} else if (v == findViewById(R.id.ImageView04)) {

			this.playCue();
			this.ShowAchievements();

		} else if (v == findViewById(R.id.ImageView00)) {

			this.trackPageView("/Leaderboards");

			this.playCue();
			this.ShowAllLeaderBoards();

		} else if (v == findViewById(R.id.ImageView05)) {

			this.showDialog(DIALOG_QUIT_YES_NO_MESSAGE);

		}
	}

	/**
	 * Reads ten stored win/loss counters and returns null when they sum to 0, so callers must
	 * handle a null Intent. Otherwise it builds a pie chart with five green "won" slices followed
	 * by five red "lost" slices. Each slice's colour is the one at the same index in colors, so
	 * the array order must match the order of the add calls. A slice label reads like "<won>
	 * <friend> :3" for a value of 3.
	 */
	public Intent createVersusChartIntent(final Context context) {

		Intent intent = null;

		int[] colors = new int[] { Color.rgb(0, 200, 0), Color.rgb(0, 180, 0), Color.rgb(0, 160, 0), Color.rgb(0, 140, 0),
				Color.rgb(0, 120, 0), Color.rgb(200, 0, 0), Color.rgb(180, 0, 0), Color.rgb(160, 0, 0), Color.rgb(140, 0, 0), Color.rgb(120, 0, 0) };

		DefaultRenderer renderer = buildCategoryRenderer(colors);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		int multiwonfriend = sharedPreferences.getInt("multiwonfriend", 0);
		int multilostfriend = sharedPreferences.getInt("multilostfriend", 0);
		int multiwondroid = sharedPreferences.getInt("multiwondroid", 0);
		int multilostdroid = sharedPreferences.getInt("multilostdroid", 0);

		int multiwonchrono = sharedPreferences.getInt("multiwonchrono", 0);
		int multilostchrono = sharedPreferences.getInt("multilostchrono", 0);
		int multiwonblast = sharedPreferences.getInt("multiwonblast", 0);
		int multilostblast = sharedPreferences.getInt("multilostblast", 0);

		int multiwonqueen = sharedPreferences.getInt("multiwonqueen", 0);
		int multilostqueen = sharedPreferences.getInt("multilostqueen", 0);

		if (multiwonfriend + multilostfriend + multiwondroid + multilostdroid + multiwonchrono + multilostchrono
				+ multiwonblast + multilostblast + multiwonqueen + multilostqueen == 0) {
			intent = null;

		} else {

		CategorySeries categorySeries = new CategorySeries(this.getBundle(R.string.chartstats));

		categorySeries.add(this.getBundle(R.string.won)+" "+this.getBundle(R.string.friend)+ " :" + multiwonfriend, multiwonfriend);
		categorySeries.add(this.getBundle(R.string.won)+" "+this.getBundle(R.string.droid) + " :" + multiwondroid, multiwondroid);
		categorySeries.add(this.getBundle(R.string.won)+" "+this.getBundle(R.string.mchrono) + " :" + multiwonchrono, multiwonchrono);
		categorySeries.add(this.getBundle(R.string.won)+" "+this.getBundle(R.string.mblast) + " :" + multiwonblast, multiwonblast);
		categorySeries.add(this.getBundle(R.string.won)+" "+this.getBundle(R.string.mqueen) + " :" + multiwonqueen, multiwonqueen);

		categorySeries.add(this.getBundle(R.string.lost)+" "+this.getBundle(R.string.friend)+ " :" + multilostfriend, multilostfriend);
		categorySeries.add(this.getBundle(R.string.lost)+" "+this.getBundle(R.string.droid) + " :" + multilostdroid, multilostdroid);
		categorySeries.add(this.getBundle(R.string.lost)+" "+this.getBundle(R.string.mchrono) + " :" + multilostchrono, multilostchrono);
		categorySeries.add(this.getBundle(R.string.lost)+" "+this.getBundle(R.string.mblast) + " :" + multilostblast, multilostblast);
		categorySeries.add(this.getBundle(R.string.lost)+" "+this.getBundle(R.string.mqueen) + " :" + multilostqueen, multilostqueen);

		intent = ChartFactory.getPieChartIntent(context, categorySeries, renderer, this.getBundle(R.string.chartstats));

		}

		return intent;
	}

	/**
	 * Int ids are looked up as Android string resources; the String overload below goes through
	 * ResourceBundle, whose backing object onCreate installs.
	 */
	private String getBundle(final int id) {
		return this.getResources().getString(id);
	}

	private String getBundle(final String n) {
		return ResourceBundle.getBundle(n);
	}

	/**
	 * Adds one SimpleSeriesRenderer per colour, in array order, and the pie chart colours each
	 * slice with the renderer at the matching index.
	 */
	private DefaultRenderer buildCategoryRenderer(final int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		renderer.setShowLabels(true);
		renderer.setShowLegend(true);
		return renderer;
	}

	@Override
	public void onSignInSucceeded() {
		Log.d("APool", "onSignInSucceeded");
		this.showSignOutBar();
	}

	@Override
	public void onSignInFailed() {

		Log.d("APool", "onSignInFailed");

		showAlert(getString(R.string.sign_in_why));

		showSignInBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop; mGaInstance already exists here because
		// onCreate runs before onStart.
		mGaInstance.reportActivityStart(this);

		Log.d("APool", "onStart");
	}

	@Override
	protected void onStop() {

		super.onStop();
		mGaInstance.reportActivityStop(this);

		Log.d("APool", "onStop");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		Log.d("APool", "onCreate");

		// Window features are requested before super.onCreate and before displayMenuScreen sets
		// any content, since requestWindowFeature must precede adding content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		Log.d("APool", "super onCreate ok");

		// A static context for the GL utility code, set before the renderer is built below.
		MyGLUtil.context = this;

		// GOOGLE ANALYTICS

		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaInstance.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		mGaTracker = mGaInstance.newTracker(R.xml.global_tracker);
		mGaTracker.enableAdvertisingIdCollection(true);
		mGaTracker.send(new HitBuilders.AppViewBuilder().build());

		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();

		Log.d("APool", "deviceid = " + deviceid);

		adRequest = new AdRequest.Builder().build();

		// Must be set before any getBundle(String) lookup, such as the quit dialog's title.
		ResourceBundle.iRessourceBundle = new AndroidResourceBundle(this);

		mFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		// The renderer is created once here and attached again to each new surface view in
		// startGLGame.
		glRenderer = new PoolRenderer(this, null);

		Log.d("APool", "glRenderer initialized");

		// Runs last because it loads an ad with adRequest, which must already exist.
		displayMenuScreen();
	}

	public void registerAdViewDown(final AdView idAdView) {

		idAdView.loadAd(adRequest);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back is always consumed (returns true), so the activity never closes through the default
		// back handling; the quit dialog is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			View viewQuit = findViewById(R.id.ImageView05);
			// The quit dialog appears only while the quit button is enabled and on screen.
			if (viewQuit != null && viewQuit.isEnabled() && viewQuit.isShown()) {
				this.showDialog(DIALOG_QUIT_YES_NO_MESSAGE);
			}

			// Both checks run in turn. If the back button ImageView09 is showing, the game view
			// handles back itself; otherwise the game is paused.
			if (glSurfaceView != null) {
				View viewBack = findViewById(R.id.ImageView09);
				if (viewBack != null && viewBack.isEnabled() && viewBack.isShown()) {
					((PoolGLSurfaceView) glSurfaceView).onBackClick();

				} else {

					glSurfaceView.onClickPause();
				}

			} else {

				Log.d("APool", "onKeyDown failed: glSurfaceView is null");
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onPause() {

		Log.d("APool", "onPause");

		super.onPause();

		if (glSurfaceView != null) {
			glSurfaceView.onPause();
		}

		// Pausing happens only when the matching setting is on; with music off, handleMusic has
		// already stopped both players.
		if (useMusic==true) {
			if (ambiance != null && ambiance.isPlaying()) {
				ambiance.pause();
			}
			if (song != null && song.isPlaying()) {
				song.pause();
			}
		}

		if (useSound==true) {

			if (soundPool != null) {

				soundPool.autoPause();

			}
		}

	}

	@Override
	protected void onDestroy() {
		// The static sound objects are left as they are; loadSound reuses them on the next
		// onResume because it creates only what is still null.
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d("APool", "onResume");

		super.onResume();

		if (mTicker != null) {
			mTicker.clearAnimation();
			mTicker.setAnimation(mFadeInAnimation);
		}

		// Sounds and both players are created before the preferences are read, because
		// reloadPreferences calls handleMusic, and playAmbiance does nothing while ambiance is still
		// null.
		this.loadSound(this);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		reloadPreferences(prefs);

		// What onPause paused starts again: the sounds it paused and the game screen's GL thread.
		if (soundPool != null) {
			soundPool.autoResume();
		}
		if (glSurfaceView != null) {
			glSurfaceView.onResume();
		}

		// The Play services status is only logged; nothing else depends on it.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());

		if (status == ConnectionResult.SUCCESS) {
			Log.d("APool", "onResume we are allowed to use GooglePlayServices: " + status);
		}
		Log.d("APool", "onResume done wendel: " + status);
	}

	/**
	 * Plays at the music stream's relative volume on both channels: a current volume of 7 out of
	 * 15 gives about 0.47. Priority is 1, with no loop and normal rate. A missing pool, map or key
	 * only logs.
	 */
	public void playSound(final int sound) {

		if (useSound==true) {
			AudioManager mgr = (AudioManager) this.getSystemService(AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;

			if (soundPool != null && soundPoolMap != null && soundPoolMap.get(sound) != null) {

				soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);

			} else {

				Log.d("APool", "playSound can't be used on " + sound);
			}

		}
	}

	public void playBoooo() {

		this.playSound(soundCrowdBoo);

	}

	public void playClap() {

		this.playSound(soundCrowdcheer);

	}

	public void playCue() {

		this.playSound(soundCue);
	}

	public void playCoin() {

		this.playSound(soundCoin);
	}

	public void playExplosion() {

		Log.d("APool", "playExplosion");

		this.playSound(soundExplosion);

	}

	public void playImpact(final int ballNum) {

		this.playSound(soundImpact);

	}

	public void playPocket() {

		this.playSound(soundPocket);

	}

	public void playBandImpact() {

		this.playSound(soundCollideEdge);
	}

	private final void playAmbiance() {

		// Does nothing while music is off, if the player could not be created, or if it is already
		// playing.
		if (useMusic == true) {

			if (ambiance != null) {
				if (ambiance.isPlaying() == false) {
					ambiance.start();
				}
			}
		}
	}

	private final void playSong() {

		if (useMusic == true) {

			if (song != null) {
				if (song.isPlaying() == false) {
					song.start();
				}
			}
		}
	}

	private final void stopMusic() {

		// Paused and rewound rather than stopped, so that start() can play them again.
		if (ambiance != null && ambiance.isPlaying()) {
			ambiance.pause();
			ambiance.seekTo(0);
		}

		if (song != null && song.isPlaying()) {
			song.pause();
			song.seekTo(0);
		}
	}

	private final void handleMusic() {

		// The glsurfaceview id is found only after startGLGame has set the surface_view_overlay
		// layout, so it tells the game screen apart from the menu.
		if (useMusic == false) {
			// With music enabled, the in-game song plays while the game screen is shown, and
			// the ambiance otherwise.
			this.stopMusic();
		} else if (findViewById(R.id.glsurfaceview) != null) {
			this.playSong();
		} else {
			this.playAmbiance();
		}
	}

	/**
	 * Each of the three sound objects is created only while null, so repeated onResume calls reuse
	 * them. The pool plays up to 10 streams at once.
	 */
	private void loadSound(final Context context) {

		Log.d("APool", "loadSound");

		if (soundPool == null) {

			Log.d("APool", "loadSound setting soundPool");

			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			soundPoolMap = new HashMap<Integer, Integer>();
			soundPoolMap.put(soundPocket, soundPool.load(context, R.raw.poolpot, 1));
			soundPoolMap.put(soundImpact, soundPool.load(context, R.raw.ballimpact, 1));
			soundPoolMap.put(soundCue, soundPool.load(context, R.raw.cue, 1));
			soundPoolMap.put(soundCrowdcheer, soundPool.load(context, R.raw.crowdapplause, 1));
			soundPoolMap.put(soundCrowdohh, soundPool.load(context, R.raw.crowdmissed, 1));
			soundPoolMap.put(soundExplosion, soundPool.load(context, R.raw.explosion, 1));
			soundPoolMap.put(soundCoin, soundPool.load(context, R.raw.coin, 1));
			soundPoolMap.put(soundCrowdBoo, soundPool.load(context, R.raw.boo_crowd, 1));
			soundPoolMap.put(soundCollideEdge, soundPool.load(context, R.raw.bandimpact, 1));

			Log.d("APool", "loadSound completed");
		}

		if (ambiance == null) {

			Log.d("APool", "loadMusic setting music");
			// MediaPlayer.create returns null when the player cannot be built, so looping is set
			// only on a non-null player.
			ambiance = MediaPlayer.create(getBaseContext(), R.raw.poolbar);

			Log.d("APool", "loadMusic completed");
			if (ambiance != null) {
				ambiance.setLooping(true);
			}
		}

		if (song == null) {

			Log.d("APool", "loadMusic setting music");
			song = MediaPlayer.create(getBaseContext(), R.raw.poolbar);

			Log.d("APool", "loadMusic completed");
			if (song != null) {
				song.setLooping(true);
			}
		}

		Log.d("APool", "loadSound finished");
	}

	/**
	 * Runs on every onResume, and both flags default to true. On a first launch, showHelpEntering
	 * is still true, so it is cleared and help opens. Returning from help resumes the activity
	 * again, and isFirstTimeEntering now shows the welcome dialog once. Each flag is committed
	 * before the screen or dialog appears, so a later resume does not repeat it.
	 */
	public void reloadPreferences(final SharedPreferences sharedPreferences) {

		Log.d("APool", "reloadPreferences ");

		useSound = sharedPreferences.getBoolean("checkboxSound", true);
		useMusic = sharedPreferences.getBoolean("checkboxMusic", true);

		// Music is applied only after both flags are read, so turning it off in the options stops
		// the players on the next resume.
		handleMusic();

		if (sharedPreferences.getBoolean("showHelpEntering", true)) {

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("showHelpEntering", false);
			editor.commit();

			displayHelpScreen();

		} else if (sharedPreferences.getBoolean("isFirstTimeEntering", true)) {

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirstTimeEntering", false);
			editor.commit();

			showDialog(DIALOG_WELCOME_YES_NO_MESSAGE);
		}

		Log.d("APool", "reloadPreferences: useSound = " + useSound + ", useMusic = " + useMusic);

	}

	public void displayOptionsScreen() {

		this.trackPageView("/Options");

		// Changes made there take effect when onResume reads the preferences again on return.
		final Intent intent = new Intent(this, Preferences.class);

		startActivity(intent);

	}

	/**
	 * Replaces the menu layout with the game layout and takes glSurfaceView from the new views.
	 * setRenderer is called exactly once on each freshly inflated view, since a GLSurfaceView
	 * accepts only one renderer. The mode is handed to the view before the renderer and
	 * preferences are attached, and the game starts last.
	 */
	private void startGLGame(final Integer mode) {

		Log.d("APool", "startGLGame: "+mode);

		trackPageView("/StartGame");

		setContentView(R.layout.surface_view_overlay);

		glSurfaceView = (PoolGLSurfaceView) findViewById(R.id.glsurfaceview);
		((PoolGLSurfaceView) glSurfaceView).prepareStartGLGame(mode);
		//takes project from screen to opengl for touch
		((PoolRenderer) glRenderer).setToClientPoolInteraction((PoolGLSurfaceView) glSurfaceView);

		glSurfaceView.setRenderer(glRenderer);
		glSurfaceView.requestFocus();
		glSurfaceView.reloadPreferences();

		// The menu ambiance stops and the in-game song starts from its beginning.
		this.stopMusic();
		this.playSong();
		glSurfaceView.startGLGame();

	}

	/**
	 * Sets the menu layout and wires new click listeners, because every setContentView creates
	 * fresh views. Screens up to 900 pixels in both dimensions keep the layout's own drawables. A
	 * 1280x800 screen exceeds 900 in width, so it gets the mm* drawables.
	 */
	public void displayMenuScreen() {

		Log.d("APool", "displayMenuScreen");

		trackPageView("/HomeScreen");

		setContentView(R.layout.forwarding);

		TextView textView;

		if (getResources().getDisplayMetrics().widthPixels <= 900 && getResources().getDisplayMetrics().heightPixels <= 900) {

		} else {

			textView = (TextView) findViewById(R.id.ImageView01);
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mmplay), null, null, null);
			textView = (TextView) findViewById(R.id.ImageView02);
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mmsettings), null, null, null);
			textView = (TextView) findViewById(R.id.ImageView03);
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mmhelp), null, null, null);
			textView = (TextView) findViewById(R.id.ImageView05);
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mmquit), null, null, null);
			textView = (TextView) findViewById(R.id.ImageView04);
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mmawards), null, null, null);
			textView = (TextView) findViewById(R.id.ImageView00);
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mmscore), null, null, null);

		}

		findViewById(R.id.sign_in_button).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);
		findViewById(R.id.ImageView01).setOnClickListener(this);
		findViewById(R.id.ImageView02).setOnClickListener(this);
		findViewById(R.id.ImageView05).setOnClickListener(this);

		findViewById(R.id.ImageView04).setOnClickListener(this);
		findViewById(R.id.ImageView00).setOnClickListener(this);
		findViewById(R.id.ImageView03).setOnClickListener(this);

		final AdView adMenuView = (AdView) findViewById(R.id.adMenuView);
		// Each menu display loads a new ad into the layout's AdView.
		registerAdViewDown(adMenuView);

		mTicker = findViewById(R.id.ticker);

		// The ticker is focused, selected and clickable; clicks on it only record a page view.
		if (mTicker != null) {
			mTicker.setFocusable(true);
			mTicker.requestFocus();

			mTicker.setSelected(true);
			mTicker.setOnClickListener(this);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {

		case DIALOG_QUIT_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(this).setTitle(this.getBundle(PoolResources.B_WANNA_QUIT))
					.setPositiveButton(this.getBundle(R.string.ok), new DialogInterface.OnClickListener() {

						public void onClick(final DialogInterface dialog, final int whichButton) {
							APool.this.finish();
						}
					}).setNegativeButton(this.getBundle(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int whichButton) {
							/* User clicked Cancel... */
						}
					}).setIcon(R.drawable.apool).create();
			break;
		case DIALOG_WELCOME_YES_NO_MESSAGE:

			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle(this.getBundle(R.string.welcome));
			alert.setMessage(this.getBundle(R.string.rateit));
			alert.setIcon(R.drawable.apool);
			alert.setButton(this.getBundle(PoolResources.B_OK), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {

				}
			});
			dialog = alert;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	public boolean onCanStartGamePlay() {

		Log.d("APool", "onCanStartGamePlay");

		// Always allows play to start.
		return true;
	}

	public void onStartGamePlayRequest(final Integer mode) {

		Log.d("APool", "onStartGamePlayRequest: "+mode);

		startGLGame(mode);
	}

	public boolean IsNetworkAvailable() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network that is both available and connected.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
	}

	public void SubmitHighscore(final String id, final int points) {

		Log.d("APool", "SubmitHighscore");

		// Needs a connected games client from mHelper, so nothing is submitted while signed out.
		if (isSignedIn()) {
			Games.Leaderboards.submitScore(mHelper.getApiClient(), id, points);
		}
	}

	/**
	 * Unlocks, reveals and increments all need a signed-in client; otherwise the call is silently
	 * dropped.
	 */
	public void UnlockAchievement(final String id) {

		Log.d("APool", "UnlockAchievement");

		if (isSignedIn()) {
			Games.Achievements.unlock(mHelper.getApiClient(), id);
		}

	}

	public void RevealAchievement(final String id) {

		Log.d("APool", "RevealAchievement");

		if (isSignedIn()) {
			Games.Achievements.reveal(mHelper.getApiClient(), id);
		}

	}

	public void IncrementAchievement(final String id, final int step) {

		Log.d("APool", "IncrementAchievement");

		if (isSignedIn()) {
			Games.Achievements.increment(mHelper.getApiClient(), id, step);
		}

	}

	/**
	 * While signed out, shows the sign_in_why alert instead of opening the board.
	 */
	public void ShowLeaderBoard(final String Board) {

		Log.d("APool", "ShowLeaderBoard");

		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), Board), REQUEST_LEADERBOARD);
		} else {
			showAlert(getString(R.string.sign_in_why));
		}
	}

	public void ShowAllLeaderBoards() {

		Log.d("APool", "ShowAllLeaderBoards");

		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), REQUEST_LEADERBOARD);
		} else {
			showAlert(getString(R.string.sign_in_why));
		}
	}

	public void ShowAchievements() {

		Log.d("APool", "ShowAchievements");

		if (isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
		} else {
			showAlert(getString(R.string.sign_in_why));
		}
	}

	@Override
	public boolean isSignedIn() {

		Log.d("APool", "isSignedIn");

		// Delegates to the game helper, which also gates every leaderboard and achievement call
		// above.
		return mHelper.isSignedIn();
	}

	/**
	 * Stops with an alert when the setup check fails; otherwise it starts the interactive sign-in,
	 * which reports back through onSignInSucceeded or onSignInFailed.
	 */
	public void BeginUserSignIn() {

		Log.d("APool", "BeginUserSignIn");

		if (!verifyPlaceholderIdsReplaced()) {
			showAlert("Sample not set up correctly. See README.");
			return;
		}

		this.IsNetworkAvailable();

		beginUserInitiatedSignIn();

	}

	public void SetMaxUserSignIns(final int max) {
		// Passes the limit on automatic sign-in attempts to the game helper.
		mHelper.setMaxAutoSignInAttempts(max);
	}

	public void SignOut() {

		Log.d("APool", "SignOut");

		mHelper.signOut();
	}

	/**
	 * Returns false when the package name starts with com.google.example. It also returns false
	 * when any listed id resource equals "ReplaceMe", ignoring case, so "replaceme" fails too.
	 * Further ids can be checked by adding them to res_ids.
	 */
	boolean verifyPlaceholderIdsReplaced() {

		boolean result = false;

		if (getPackageName().startsWith("com.google.example.")) {
			Log.e("APool", "*** Sample setup problem: " + "package name cannot be com.google.example.*. Use your own "
					+ "package name.");

		} else {
			int[] res_ids = new int[] { R.string.app_id };

			boolean problemFound = false;
			for (int res_id : res_ids) {
				if (getString(res_id).equalsIgnoreCase("ReplaceMe")) {
					problemFound = true;
					break;
				}
			}
			if (problemFound) {
				Log.e("APool", "*** Sample setup problem: You must replace all placeholder IDs in the ids.xml file" + " by your project's IDs.");

			} else {
				result = true;
			}
		}
		return result;
	}

}
