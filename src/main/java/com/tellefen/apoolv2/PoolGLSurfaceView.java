/*
 * Connects the pool engine to the Android screen. The engine calls back through
 * ToClientPoolInteraction for sounds, messages, flags and the end of a game, while the view runs
 * the menu buttons and starts each game mode. prepareStartGLGame wires the buttons, and onClick
 * sends each press to a start path that resets the renderer and inits the handler with a game
 * type. At the end of a game, onEndGame builds a result message and shows a dialog, and
 * onEndGameCallback records statistics, collects achievements and publishes the score and awards.
 * The PoolHandler is reached through glRenderer, so most calls need the renderer to exist, and the
 * mode field limits the menu to one challenge.
 */
package com.tellefen.apoolv2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tellefen.IToast;
import com.tellefen.android.AbstractGLSurfaceView;
import com.tellefen.apoolv2.GLModelWrapper.BlastParticule3DSpriteModel;
import com.tellefen.pool.PoolResources;
import com.tellefen.pool.engine.AbstractCue;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.engine.Shot;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.pool.gameplay.MultiGamePlay;
import com.tellefen.pool.gameplay.challenge.BlastChallengeGamePlay;
import com.tellefen.pool.gameplay.challenge.ChronoChallengeGamePlay;
import com.tellefen.pool.gameplay.challenge.QueenGamePlay;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.google.android.gms.ads.AdView;

/**
 * Game surface view: handles the in-game menu, game mode selection,
 * end of game messages, statistics and achievements.
 */
public class PoolGLSurfaceView extends AbstractGLSurfaceView
	implements ToClientPoolInteraction{
    /**
     * Request code for the game-over dialog started by onEndGame; the activity gets that dialog's
     * result under this code.
     */
    public final static int HANDLE_ON_ENG_GAME 	= 1026;
    
    /**
     * Result of the last game: 1 won, 0 lost, -1 aborted. For player-versus-computer games
     * onEndGame rewrites it from player one's side, and onEndGameCallback reads this field rather
     * than its own argument.
     */
    private       int	  won;
    // challenge mode (0 = chrono, 1 = blast), null when not in a challenge
    private 	  Integer mode;
    
	public PoolGLSurfaceView(Context context) {
		super(context);
	}
	
	public PoolGLSurfaceView(Context context,
	             AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	public IToast buildMessageToast() {
		// Builds a new panel on every call, so every message gets its own toast.
		return new MessageToast(getContext(), R.layout.incoming_message_panel);
	}
	@Override
	public boolean controlTouch(){
		// Touches reach the game (true) only when the handler and renderer exist, nothing is busy,
		// and in-game play is on. When not busy and out of game, a touch opens the menu instead
		// and still returns false.
		boolean result = false;
		
		if (getPoolHandler()!=null && glRenderer!=null)
			if (getPoolHandler().isShooting()||getPoolHandler().isHelping()||getPoolHandler().isAiPlayingOrWaiting() || !isPauseHandled() || getPoolHandler().isInTransition()){
				//busy: touches are ignored
			} else {
				if (!getPoolHandler().inGameEnabled()){
					startMenu(true);
				} else
					result = true;
			}
		return result;
	}

	@Override
	public void displayHelpScreen() {
		getContext().startActivity(new Intent(getContext(), HelpActivity.class));
	}

	@Override
	public void displayMenuScreen(){
		((APool)getContext()).displayMenuScreen();
	}
	
	public void doClickAnimation(View v){
		// The view is not read. enableMenu(false) hides the menu buttons and turns the in-game
		// buttons (help, info, settings, views) back on.
		enableMenu(false); //menu off
	}
	
	@Override
	public void setInfoStateText(String message){
		// Short duration by default; onBackClick passes its own duration through the two-argument
		// form.
		setInfoStateText(message, Toast.LENGTH_SHORT);
	}

	@Override
	public void setInfoStateText(final String message, final int duration){
		// The engine's threads call this; the message panel is built and shown on the UI thread.
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				IToast toast = buildMessageToast();
				toast.setText(message);
				toast.setDuration(duration);
				toast.handle();
			}
		});
	}
	
    @Override
	public AbstractCue getCue() {
		return getPoolHandler().getCue();
	}
    
    /**
     * Returns null until a renderer is set. Callers such as getCue, getShot, setFlag and isFlagSet
     * dereference the result without a check, so they need the renderer to exist first.
     */
    public final PoolHandler getPoolHandler(){
    	if (glRenderer!=null){
    		return getPoolRenderer().getPh();
    	}
    	else
    		return null;
    }

    @Override
	public Shot getShot() {
		return getPoolHandler().getShot();
	}

	@Override
	public void handleCueBallTransparency(int firstWhite_Ball_CollisionEvent, int nextEvent_i, int nextEvent_j) {
		getPoolRenderer().handleCueBallTransparency(firstWhite_Ball_CollisionEvent, nextEvent_i, nextEvent_j);
	}
	
    
    @Override
	public void handleEndThread() {
		// The renderer may be gone when the engine thread ends, hence the null check.
		if (getPoolRenderer()!=null)
			getPoolRenderer().handleEndThread();
	}
    
    @Override
   	public void onAllSceneDone(){
    	   // A non-null mode means the view was opened for a given challenge. In that case the
    	   // player is asked to get ready for it instead of being shown the mode suggestions.
    	   if (mode!=null){
  				Log.d("PoolGLSurfaceView","onAllSceneDone: start readychallenge for "+mode);
  				startMenu(true);
  				startConversationDialogActivity(getBundle(R.string.readychallenge),
  						getBundle(R.string.startingchallenge));
  		   } else {
  			 startMenu(true);
  			 showOnAllSceneDoneMessage();
  		   }
  		   Log.d("PoolGLSurfaceView","onAllSceneDone < DONE");
   	}

	private void showOnAllSceneDoneMessage() {
		// Suggests the chrono mode until it has been tried, then the blast mode, then nothing.
		// startChrono and startBlast set the two flags read here.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		   if (!sharedPrefs.getBoolean("triedChronoMode", false)){
			   startConversationDialogActivity(getBundle(R.string.didyoutry), 
					   getBundle(R.string.trychrono));
		   } else if (!sharedPrefs.getBoolean("triedBlastMode", false)){
			   startConversationDialogActivity(getBundle(R.string.didyoutry), 
					   getBundle(R.string.tryblast));
		   }
	}

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds this view, so the
     * posted Runnable starts the activity on that thread.
     */
    private final Handler conversationDialogHandler  = new Handler();
    /**
     * Opens a dialog activity with the player image, a title and a message. The start is posted
     * through conversationDialogHandler from a short-lived worker thread rather than run in place.
     */
    private void startConversationDialogActivity(final String title,final String message) {
        final Context cc = getContext();
		Runnable mUpdate = new Runnable() {
            public void run() {
            	Intent i = new Intent(cc, ConversationDialogActivity.class);
            	i.putExtra("image", R.drawable.playerone);
				i.putExtra("texte", message);
				i.putExtra("title", title);		
				cc.startActivity(i);
            }
       };
        
       final Thread t = new Thread() {
        	        public void run() {
        	        	// Gives the worker thread its own Looper so Looper.myLooper() below is not
        	        	// null.
        	        	Looper.prepare(); //For Preparing Message Pool for the child Thread
	        	        conversationDialogHandler.post(mUpdate);
	        	        // Nothing is posted to this thread's own queue, so its loop ends at once.
	        	        Looper.myLooper().quit();
	        			Looper.loop(); //Loop in the message queue
        	        }
       };
       t.start();          	
    }

	@Override
	public boolean isFlagSet(int flag){
		return getPoolHandler().isFlagSet(flag);
	}
	
	private void startChrono(View v){
		Log.d("PoolGLSurfaceView","startChrono");
		// Clearing mode also lifts the single-challenge restriction in enableMenu and sends later
		// onAllSceneDone calls down the normal path.
		mode = null; //to avoid re entering whe pausing
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		// Marks chrono as tried, so showOnAllSceneDoneMessage moves on to suggesting blast.
		sharedPrefsEditor.putBoolean("triedChronoMode", true);
		sharedPrefsEditor.commit();
		
		//Click off here to avoid onCLick after Menu Off
		if (v!=null){
			doClickAnimation(v); //click off
		}
		
		this.trackPageView("/StartGame/Chrono");
		// The renderer is reset before the balls are placed in a circle and the handler is inited,
		// so the new game starts from the reset scene.
		glRenderer.initStartGame();
		
		AbstractGameManager.initCircleBallPosition(getPoolHandler().ballArray);
		initPoolHandlerGameType(ChronoChallengeGamePlay.CHALLENGE_CHRONO);
		
		// The label is emptied and shown, ready for the chrono readout, and its icon is set to the
		// chrono drawable below.
		setTextView(R.id.mchronostr,"");
		setVisibility(R.id.mchronostr,View.VISIBLE);
		getPoolHandler().getPoolCamera().setStartingCamera();
		
		((TextView)findViewById_aux(R.id.mchronostr)).setCompoundDrawablesWithIntrinsicBounds(
				 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mschrono), null, null, null);
	}
	
	private void startBlast(View v){
		Log.d("PoolGLSurfaceView","startBlast");
		mode = null; //to avoid re entering whe pausing
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		// Marks blast as tried, so showOnAllSceneDoneMessage stops suggesting it.
		sharedPrefsEditor.putBoolean("triedBlastMode", true);
		sharedPrefsEditor.commit();

		//Click off here to avoid onCLick after Menu Off
		if (v!=null){
			doClickAnimation(v); //click off
		}
		
		this.trackPageView("/StartGame/Blast");
		glRenderer.initStartGame();
		
		AbstractGameManager.initCircleBallPosition(getPoolHandler().ballArray);
		initPoolHandlerGameType(BlastChallengeGamePlay.CHALLENGE_BLAST);

		// The petard model is optional, so it is enabled only when present.
		if (getPoolRenderer().petardModel!=null)
			getPoolRenderer().petardModel.setEnable(true);

		// Starts every blast particle sprite so the explosion effects run during this challenge.
		for (BlastParticule3DSpriteModel m : getPoolRenderer().particuleModelList) {
			m.start();
		}

		setTextView(R.id.mchronostr,"");
		setVisibility(R.id.mchronostr,View.VISIBLE);
		getPoolHandler().getPoolCamera().setStartingCamera();
		
		((TextView)findViewById_aux(R.id.mchronostr)).setCompoundDrawablesWithIntrinsicBounds(
				 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.msblast), null, null, null);

	}

	/**
	 * The handler is inited first so the renderer and the tracked event below see the new game
	 * type. The event label is built from getGameTypeValue after init.
	 */
	private void initPoolHandlerGameType(byte gameType) {
		getPoolHandler().init(this,gameType);
		getPoolRenderer().initPoolHandlerGameType(gameType);
		this.trackEvent("GamePlay", "startGLGame","startGame"+getPoolHandler().getGameTypeValue(),1);
	}
	
	
    @Override
    public void onClick(View v) {
    	// Buttons are ignored until pausing is handled, which means the renderer is ready.
    	if (!isPauseHandled()){
    		Log.d("PoolGLSurfaceView","onClick failed: Poolrendered not initialized");
    	}
    	else {
    		// Every accepted click first hides the challenge label and clears the message line;
    		// the branches below show the label again where needed.
    		setVisibility(R.id.mchronostr,View.INVISIBLE);
    		setTextView(R.id.mmessage,"");
	    	// Each button is found by comparing the clicked view with the view looked up by its
	    	// id.
	    	if (v==findViewById_aux(R.id.ImageView06)){ //PC
	    		doClickAnimation(v);//click off
	    		
		    	this.trackPageView("/StartGame/PlayerComputer");
		    	glRenderer.initStartGame();
		    	// The circle layout is used here only when debug rendering is on; otherwise the
		    	// renderer's own start position is kept.
		    	if (glRenderer.DEBUG_RENDERING)
		    		AbstractGameManager.initCircleBallPosition(getPoolHandler().ballArray);
		    	initPoolHandlerGameType(MultiGamePlay.PLAYER_COMPUTER);
	    	} else if (v==findViewById_aux(R.id.ImageView07)){ //PP
	    		doClickAnimation(v);//click off
	    		
		    	this.trackPageView("/StartGame/PlayerPlayer");
		    	glRenderer.initStartGame();
		    	initPoolHandlerGameType(MultiGamePlay.PLAYER_PLAYER);
		    	
		    	
	    	} else if (v==findViewById_aux(R.id.ImageView09)){ //Menu
	    		onBackClick();
	    	} else if (v==findViewById_aux(R.id.ImageView10)){ //Chrono
	    		startChrono(v);
	    	} else if (v==findViewById_aux(R.id.ImageView14)){ //Blast
	    		startBlast(v);
	    	} else if (v==findViewById_aux(R.id.ImageView15)){ //Queen
	    		doClickAnimation(v); //click off
	    		
		    	this.trackPageView("/StartGame/Queen");
		    	glRenderer.initStartGame();
		    	initPoolHandlerGameType(QueenGamePlay.QUEEN);
		    	
		    	// Coins are placed after the handler is set to the queen game type.
		    	getPoolRenderer().initCoins();
		    	
		    	setVisibility(R.id.mchronostr,View.VISIBLE);
		    	((TextView)findViewById_aux(R.id.mchronostr)).setCompoundDrawablesWithIntrinsicBounds(
						 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.msqueen), null, null, null);
	    	} else if (v==findViewById_aux(R.id.ImageView13)){ //help
	    		// Pauses the game before opening help, so play does not run behind the help
	    		// screen.
	    		onClickPause();
	    		getContext().startActivity(new Intent(getContext(), HelpActivity.class));
	       } else if (v==findViewById_aux(R.id.ImageView16)){ //info
	    	   onClickPause();
	       } else if (v==findViewById_aux(R.id.ImageView17)){ //settings
	    	   activateSettings();	 
		   } else if (v==findViewById_aux(R.id.ImageView18)){ //views
			   // The label is visible only in challenge modes, then the camera moves to the next
			   // view mode.
			   setVisibility(R.id.mchronostr,getPoolHandler().isChallengeMode()?View.VISIBLE:View.INVISIBLE);
			   getPoolHandler().getPoolCamera().incViewMode();
		   }  else if (v==findViewById_aux(R.id.ImageView12)){ //play
	    		doClickAnimation(v);//pause off
	    		
	    		Log.d("PoolGLSurfaceView","onClick: "+getPoolHandler().isChallengeMode());
		    	if (getPoolHandler().isChallengeMode()){
	    			setVisibility(R.id.mchronostr,View.VISIBLE);
		    	}
		    	else
		    		setVisibility(R.id.mchronostr,View.INVISIBLE);
		    	// Resumes only after the menu is off and the label state is set for the current
		    	// mode.
		    	doResume();
	    	} 
    	}
    }

    @Override
	protected void doPause(boolean disableGamePlay){
    	// The chrono label and message are cleared before the base class pauses.
    	setVisibility(R.id.mchronostr,View.INVISIBLE);
    	setTextView(R.id.mmessage,"");
    	super.doPause(disableGamePlay);
	}

	private void activateSettings() {
		Log.d("PoolGLSurfaceView","activateSettings");
	 	   Context c = getContext();
	 	   Intent i = new Intent(c, QuickPreferences.class);
	
	 	   c.startActivity(i);
	}

	private PoolRenderer getPoolRenderer() {
		return (PoolRenderer) glRenderer;
	}

	@Override
	public void playBoooo() {
		// Like the other play methods except playExplosion, the sound is played only while the
		// game play reports a shot in progress.
		if (inGameSound())
			((APool)getContext()).playBoooo();
	}

	@Override
	public void playClap() {
		if (inGameSound())
		((APool)getContext()).playClap();
	}
	@Override
	public void playExplosion() {
		// Unlike the other sounds, the explosion does not go through inGameSound and always plays.
		Log.d("PoolGLSurfaceView","playExplosion");
		((APool)getContext()).playExplosion();
	}
	@Override
	public void playCue() {
		if (inGameSound())
		((APool)getContext()).playCue();
	}

	@Override
	public void playCoin() {
		if (inGameSound())
		((APool)getContext()).playCoin();
	}
	
	@Override
	public void playImpact(int ballNum) {
		if (inGameSound())
			((APool)getContext()).playImpact(ballNum);
	}

	@Override
	public void playBandImpact() {
		if (inGameSound())
			((APool)getContext()).playBandImpact();
	}
	
	@Override
	public void playPocket() {
		if (inGameSound())
		((APool)getContext()).playPocket();
	}
	
	@Override
	public void reloadPreferences() {
		SharedPreferences settings = 
				 PreferenceManager.getDefaultSharedPreferences(getContext());
		reloadPreferences(settings);
	}
	
	private void reloadPreferences(SharedPreferences settings){
		Log.d("PoolGLSurfaceView","reloadPreferences");
		// The renderer gets the settings only if it exists, but the activity always reloads them.
		if (glRenderer!=null)
			glRenderer.reloadPreferences(settings); 
		else
			Log.d("PoolGLSurfaceView","reloadPreferences: no glRenderer");
		((APool)getContext()).reloadPreferences(settings);
	}
	
	@Override
	public void setFlag(int flag) {
		getPoolHandler().setFlag(flag);
	}
	@Override
	public void setInGame(boolean b) {
		getPoolHandler().setInGame(b);
	}
	@Override
	public void startMenu(boolean disableGamePlay){
		Log.d("PoolGLSurfaceView","startGameMenu "+disableGamePlay);
		// Game play is disabled only on request and when a handler exists; the menu still waits
		// for the renderer.
		if (disableGamePlay && getPoolHandler()!=null){
			getPoolHandler().disableGamePlay();
		}
		// The menu buttons are shown only once the renderer has finished loading and is
		// initialized; otherwise nothing is enabled.
		if (glRenderer.isFinishLoading() && glRenderer.isInitialized())
				enableMenu(true);
	}
	
	@Override
	public void enableMenu(boolean enable){
		// Resume is offered only with the menu up, the renderer paused and a game still enabled,
		// so there is a game to go back to.
		boolean enableResume = enable && glRenderer.inPause() && isGamePlayEnabled();
		// The ad view stays enabled whether the menu is on or off.
		enableView(R.id.adGameView, true);
		enableView(R.id.ImageView12, enableResume); //resume
		enableView(R.id.ImageView06, enable); //pcComp
		enableView(R.id.ImageView07, enable); //2players
		enableView(R.id.ImageView09, enable); //back
		enableView(R.id.ImageView10, enable); //chrono
		enableView(R.id.ImageView14, enable); //blast
		enableView(R.id.ImageView15, enable); //queen

		// The in-game buttons take the opposite state to the menu buttons.
		enableView(R.id.ImageView13, !enable); //help
		enableView(R.id.ImageView16, !enable); //info
		enableView(R.id.ImageView17, !enable); //settings
		enableView(R.id.ImageView18, !enable); //views
		
		// In a given challenge only its own start button stays enabled. For example, mode 1 leaves
		// blast enabled and turns off chrono, resume, both multiplayer buttons, back and queen.
		if (mode!=null && enable){
			enableView(R.id.ImageView12, false); //resume
			enableView(R.id.ImageView06, false); //pcComp
			enableView(R.id.ImageView07, false); //2players
			enableView(R.id.ImageView09, false); //back
			enableView(R.id.ImageView10, mode == 0); //chrono
			enableView(R.id.ImageView14, mode == 1); //blast
			enableView(R.id.ImageView15, false); //queen
		}
		
		// When the frame rate is shown, its label is hidden while the menu is up and shown while
		// playing.
		if (glRenderer.isShowFPS())
			setVisibility(R.id.mfps,(enable)?View.INVISIBLE:View.VISIBLE);
	}
	
	
	private boolean isGamePlayEnabled() {
		// Each check guards the next: handler, then game play, then its enabled state.
		return (getPoolHandler()!=null && getPoolHandler().hasGamePlay() && getPoolHandler().gamePlay.isEnabled());
	}
	
	private boolean inGameSound(){
		PoolHandler handler = getPoolHandler();
		// True only during a shot, so the ball and cushion sounds are not played outside one.
		return handler!=null && handler.gamePlay!=null && handler.gamePlay.isShooting();
	}

	/**
	 * Sets up the game screen once: registers the ad view with the activity, stores the challenge
	 * mode, picks large icons on big screens and wires every button to onClick.
	 */
	public void prepareStartGLGame(Integer mode){
		Log.d("PoolGLSurfaceView","prepareStartGLGame: "+ mode);
		 AdView adView = (AdView)findViewById_aux(R.id.adGameView);
		 ((APool)getContext()).registerAdViewDown(adView);
		 setMode(mode);
		 
		 // Either side above 900 pixels is enough. A 1080 by 1920 screen gets the large icons,
		 // while 480 by 800 keeps the defaults.
		 if (getResources().getDisplayMetrics().widthPixels > 900 || 
				 getResources().getDisplayMetrics().heightPixels > 900){
		 	((TextView)findViewById_aux(R.id.ImageView12)).setCompoundDrawablesWithIntrinsicBounds(
				 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mmplay), null, null, null);
		 	
		 	((TextView)findViewById_aux(R.id.ImageView06)).setCompoundDrawablesWithIntrinsicBounds(
					 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mmpone), null, null, null);
		 	
		 	((TextView)findViewById_aux(R.id.ImageView07)).setCompoundDrawablesWithIntrinsicBounds(
					 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mmptwo), null, null, null);
		 	
		 	((TextView)findViewById_aux(R.id.ImageView10)).setCompoundDrawablesWithIntrinsicBounds(
					 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mmchrono), null, null, null);
		 	
		 	((TextView)findViewById_aux(R.id.ImageView14)).setCompoundDrawablesWithIntrinsicBounds(
					 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mmblast), null, null, null);
		 	
		 	((TextView)findViewById_aux(R.id.ImageView15)).setCompoundDrawablesWithIntrinsicBounds(
					 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mmqueen), null, null, null);
		 	
		 	((TextView)findViewById_aux(R.id.ImageView09)).setCompoundDrawablesWithIntrinsicBounds(
					 getResources().getDrawable(com.tellefen.apoolv2.R.drawable.mmback), null, null, null);			 
		 }
		 
		 findViewById_aux(R.id.ImageView12).setOnClickListener(this);	    	
		 findViewById_aux(R.id.ImageView06).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView07).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView10).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView14).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView15).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView09).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView13).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView16).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView17).setOnClickListener(this);
		 findViewById_aux(R.id.ImageView18).setOnClickListener(this);
			    
		 Log.d("PoolGLSurfaceView","prepareStartGLGame done");
	}
    
    public final void onBackClick() {
    	// Leaving during a game counts as an abort. With -1, onEndGame skips the dialog and
    	// records the quit through onEndGameCallback.
    	if (isGamePlayEnabled())
    		onEndGame(-1); //abort current game
    	
    	// Above 200 ms per frame (under 5 frames per second) the player is warned about
    	// performance before the menu screen opens.
    	if (glRenderer.getMsPerFrame()>200){
			setInfoStateText(getBundle(R.string.badperfs),1);
		}
    	
    	displayMenuScreen();
	}
    
    // _won: 1 = won, 0 = lost, -1 = aborted
    @Override
	public final void onEndGame(int _won) {
		Log.d("PoolGLSurfaceView","onEndGame: "+_won);
		// Stored in the field so onEndGameCallback, reached later through the dialog result, sees
		// the same value.
		this.won = _won;
		setVisibility(R.id.mchronostr,View.INVISIBLE);
    	setTextView(R.id.mmessage,"");
		
		String message = "";
		if (this.won==1){
			// Uses the value as passed, before the player-versus-computer rewrite below.
			getPoolRenderer().trophyModel.setEnable(true);
		}
		
		if (getPoolHandler().isChronoChallenge()){
			if (this.won==1){
				message = message.concat(getBundle(R.string.youcompleted)+" "+getPoolHandler().getGameTypeValue()+getBundle(R.string.challengeafter)+" ! ");
				 
				ChronoChallengeGamePlay bcgp= (ChronoChallengeGamePlay)getPoolHandler().getGamePlay();
				// The time difference is in milliseconds. For example, s = 75400 shows 75 seconds,
				// and the published score is the raw 75400.
				int s = (int)bcgp.getGameDiffTime();					
				message = message.concat(getBundle(R.string.allballsentered)+" ");
				message = message.concat(getBundle(R.string.in)+" "+(s/1000)+" "+getBundle(R.string.secondscoma));
			    message = message.concat(getBundle(R.string.in) +" "+ getPoolHandler().getCurrentPlayer().getShotCounter() + " "+getBundle(R.string.shots)+". ");
				message = message.concat(getBundle(R.string.publishscore)+" ("+ s +"). ");
				message = message.concat(getBundle(R.string.improvenext));
			} else {
				message = message.concat(getBundle(R.string.youfailed)+" "+getPoolHandler().getGameTypeValue()+getBundle(R.string.challengeafter)+" ... ");
				message = message.concat(getBundle(R.string.improvenext));
			}
		} else if (getPoolHandler().isBlastChallenge()){
			if (this.won==1){
				message = message.concat(getBundle(R.string.youcompleted)+" "+getPoolHandler().getGameTypeValue()+getBundle(R.string.challengeafter)+" ! ");
				 
				BlastChallengeGamePlay bcgp= (BlastChallengeGamePlay)getPoolHandler().getGamePlay();				
				int s = (int)bcgp.getGameDiffTime();	
				message = message.concat(getBundle(R.string.allballsentered)+" ");
			    message = message.concat(getBundle(R.string.in) +" "+ getPoolHandler().getCurrentPlayer().getShotCounter() + " "+getBundle(R.string.shots)+". ");
				// The blast message shows the derived score instead of the time. For example, s =
				// 120000 gives 230000.0.
				message = message.concat(getBundle(R.string.publishscore)+" ("+ getBlastScore(s) +"). ");
				message = message.concat(getBundle(R.string.improvenext));
			} else {
				message = message.concat(getBundle(R.string.youfailed)+" "+getPoolHandler().getGameTypeValue()+getBundle(R.string.challengeafter)+" ... ");
				message = message.concat(getBundle(R.string.improvenext));
			}
		} else if (getPoolHandler().isQueenChallenge()){
			if (this.won==1){
				message = message.concat(getBundle(R.string.youcompleted)+" "+getPoolHandler().getGameTypeValue()+getBundle(R.string.challengeafter)+" ! ");
				 
				message = message.concat(getBundle(R.string.allballsentered));
				message = message.concat(getBundle(R.string.youcollected) + " "+getPoolHandler().getCurrentPlayer().getCoinCounter()+" "+ getBundle(R.string.coins)+" ");
				message = message.concat(getBundle(R.string.in) +" "+ getPoolHandler().getCurrentPlayer().getShotCounter() + " "+getBundle(R.string.shots)+". ");
				message = message.concat(getBundle(R.string.improvenext));	
			} else {
				message = message.concat(getBundle(R.string.youfailed)+" "+getPoolHandler().getGameTypeValue()+getBundle(R.string.challengeafter)+" ... ");
				message = message.concat(getBundle(R.string.improvenext));
			}
		}  else if (getPoolHandler().getGamePlay()!=null){	
			if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_PLAYER){ 
				message = message.concat("PLAYER "+ getPoolHandler().getCurrentPlayer().getId() +" "+ (won==1?getBundle(PoolResources.B_WON)+" ":getBundle(PoolResources.B_LOST))+". ");
				if (this.won==1){
					message = message.concat(getBundle(R.string.in) +" "+ getPoolHandler().getCurrentPlayer().getShotCounter() + " "+getBundle(R.string.shots)+", ");
					message = message.concat(getBundle(R.string.in)+" "+  getPoolHandler().getCurrentPlayer().getTurnCounter() + " "+getBundle(R.string.turns)+". ");
				}
			} else if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_COMPUTER){
				// result seen from player one against the droid
				if ( (won==1 && getPoolHandler().getCurrentPlayer().getId()==1) ||
					 (won==0 && getPoolHandler().getCurrentPlayer().getId()==2)){
						won = 1;
				} else 
				if (won==-1){
					won = -1;
				}
				else 
					won = 0;

				message = message.concat(getBundle(R.string.you) +" "+ (won==1?getBundle(PoolResources.B_WON):getBundle(PoolResources.B_LOST))+" "+ getBundle(R.string.against) +" "+ getBundle(R.string.droid));
				if (this.won==1){
					message = message.concat(getBundle(R.string.in) +" "+ getPoolHandler().getCurrentPlayer().getShotCounter() + " "+getBundle(R.string.shots)+", ");
					message = message.concat(getBundle(R.string.in)+" "+  getPoolHandler().getCurrentPlayer().getTurnCounter() + " "+getBundle(R.string.turns)+". ");
				}
			}
		}
		
		
		// Won or lost games show the game-over dialog with the result attached. Aborted games skip
		// it and go straight to the callback.
		if (this.won!=-1){
			Context c = getContext();
			Intent i = new Intent(c, ConversationDialogActivity.class);
			i.putExtra("image", R.drawable.playerone);
			i.putExtra("texte", message);
			i.putExtra("title", getBundle(R.string.gameover));
			i.putExtra("won", won);
			((APool)getContext()).startActivityForResult(i,HANDLE_ON_ENG_GAME);
		} else {
			onEndGameCallback(won);
		}	
	}

	private Double getBlastScore(int s) {
		// Shorter blast times give higher scores. For example, s = 100000 ms gives 250000.0.
		return new Double(350000 - s);
	}
	
	private int getBlastTimeRemaining(int s) {
		return (350 - s)/1000;
	}
	
	private int addStatCounter(SharedPreferences settings, String stat){
		return addStatCounter(settings, stat, 1);
	}
	
	private int addStatCounter(SharedPreferences settings, String stat, int number){
		// A missing counter starts at 0. The sum is committed at once and returned, so callers can
		// test milestone counts.
		int value = settings.getInt(stat, 0);
		value+=number;
		SharedPreferences.Editor sharedPrefsEditor = settings.edit();
		sharedPrefsEditor.putInt(stat, value);
		sharedPrefsEditor.commit();    
		return value;
	}
	
	public static int _submitStatus;
    
    
    /**
     * Records the result of the last game from the won field, not the argument. It updates win,
     * loss or quit counters, adds achievements to the handler's list, publishes the score when
     * there is one, then notifies the renderer and reopens the menu.
     */
    public final void onEndGameCallback(int _won) {
		Log.d("PoolGLSurfaceView","onEndGameCallback: won passed value:"+_won+", real value"+this.won);
		// Stays null except for won blast and chrono challenges. That choice decides whether
		// awards are published here or after the score submit.
		Double score = null;
		Integer mode = null;
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
			
		if (this.won==1){
			if (getPoolHandler().isChallengeMode()){
				if (getPoolHandler().isBlastChallenge()){	
					BlastChallengeGamePlay bcgp= (BlastChallengeGamePlay)getPoolHandler().getGamePlay();				
					int s = (int)bcgp.getGameDiffTime();	
					score = getBlastScore(s);
					mode = 1;
					addStatCounter(settings, "multiwonblast");
					publishScore(score, mode);
				} else if (getPoolHandler().isChronoChallenge()){					
					ChronoChallengeGamePlay bcgp= (ChronoChallengeGamePlay)getPoolHandler().getGamePlay();
					int s = (int)bcgp.getGameDiffTime();
					// Both time thresholds can hold at once. For example, 55000 ms earns both 01
					// and 02, while 75000 ms earns only 01.
					if (s<90000)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_01"));
					if (s<60000)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_02"));
					
					Log.d("PoolGLSurfaceView","onEndGame getShotCounter = "+getPoolHandler().getCurrentPlayer().getShotCounter());
					// Seven shots or fewer earns both 03 and 04, and eight or nine shots earns
					// only 04.
					if (getPoolHandler().getCurrentPlayer().getShotCounter()<=7)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_03"));
					if (getPoolHandler().getCurrentPlayer().getShotCounter()<=9)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_04"));

					
					score = new Double(s);
					mode = 0;
					addStatCounter(settings, "multiwonchrono");
					publishScore(score, mode);
				} else if (getPoolHandler().isQueenChallenge()){
					addStatCounter(settings, "multiwonqueen");	
					if (getPoolHandler().getCurrentPlayer().getCoinCounter()>=7)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_05"));
				}
		
			}
			else if (getPoolHandler().isMulti()){
				if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_PLAYER){
					getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_06"));
					// addStatCounter returns the count that already includes this win.
					int m = addStatCounter(settings, "multiwonfriend");
					// Equality, so each milestone fires only on the exact tenth or thirtieth win
					// and not after.
					if (m==10)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_07"));
					if (m==30)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_08"));
				} else 
				if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_COMPUTER){
					getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_09"));
					int m = addStatCounter(settings, "multiwondroid");
					if (m==10)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_10"));
					if (m==30)
						getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_11"));
				}
				
				// Flawless-play awards read the current player's counters after a multiplayer win.
				if (getPoolHandler().getCurrentPlayer().getMissedCounter()==0)
					getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_12"));
				if (getPoolHandler().getCurrentPlayer().getEnteredWhiteCounter()==0)
					getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_13"));
				// Exactly three turns earns 14, and two or fewer earns 15, so a game never earns
				// both.
				if (getPoolHandler().getCurrentPlayer().getTurnCounter()==3)
					getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_14"));
				else if (getPoolHandler().getCurrentPlayer().getTurnCounter()<=2)
					getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_15"));
			}
			if (getPoolHandler().getCurrentPlayer().isPocketBallListOrdered()){
				getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_16"));
			}
		} else if (this.won==0){
			if (getPoolHandler().isMulti()){
				if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_PLAYER){
					addStatCounter(settings, "multilostfriend");
				} else if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_COMPUTER){
					addStatCounter(settings, "multilostdroid");
				}
			} else if (getPoolHandler().isChallengeMode()){
				if (getPoolHandler().isBlastChallenge()){	
					addStatCounter(settings, "multilostblast");
				} else if (getPoolHandler().isChronoChallenge()){						
					addStatCounter(settings, "multilostchrono");
				} else if (getPoolHandler().isQueenChallenge()){
					addStatCounter(settings, "multilostqueen");	
				} 
			}
		} else if (this.won==-1){
			if (getPoolHandler().isMulti()){
				if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_PLAYER){
					addStatCounter(settings, "multiquitfriend");
				} else if (getPoolHandler().getGamePlay().getGameType()==MultiGamePlay.PLAYER_COMPUTER){
					addStatCounter(settings, "multiquitdroid");
				}
			} else if (getPoolHandler().isChallengeMode()){
				if (getPoolHandler().isBlastChallenge()){	
					addStatCounter(settings, "multiquitblast");
				} else if (getPoolHandler().isChronoChallenge()){					
					addStatCounter(settings, "multiquitchrono");
				} else if (getPoolHandler().isQueenChallenge()){
					addStatCounter(settings, "multiquitqueen");	
				} 
			}
		}
		
		
		// Statistics below always follow player one, taking the opponent when player one is not
		// the current player.
		AbstractPoolPlayer pl = getPoolHandler().getCurrentPlayer();
		if (pl.getId()!=1)
			pl = getPoolHandler().getOpenentPlayer();
		
		if (getPoolHandler().isChallengeMode()) {
			if (getPoolHandler().isQueenChallenge()){
				// Adds the number of coins collected to the stored total instead of adding one.
				addStatCounter(settings, "com.tellefen.apoolv2.queen.coins", pl.getCoinCounter());
			}
		} else {
			// The first-shot award is given only outside challenge modes; the streak and cushion
			// awards below apply to every mode.
			if (pl.entered1balleFirstShot){
				getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_17"));
			}
		}
       	if (pl.entered2ballesInARow){
       		getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_18"));
       	}
       	if (pl.entered3ballesInARow){
       		getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_19"));
       	}
       	if(pl.onebandBeforeScoring){
       		getPoolHandler().achievmentsDone.add(new AchievmentAdapter("ACHIEVEMENT_ID_20"));
		}
		
		// with a score, awards are published once the score is submitted
		if (score==null)
			publishAwards();
		
		if (getPoolRenderer()!=null)
			getPoolRenderer().onEndGame(this.won);

		// The blast challenge does not reopen the menu here, unlike every other mode.
		if (!getPoolHandler().isBlastChallenge()){
			startMenu(true);
		} 
	}

	public void publishAwards() {
		//public notification of achievments
		Log.d("PoolGLSurfaceView","publishAwards "+getPoolHandler().achievmentsDone.size());
		// Publishes every entry collected in the handler's list.
		for (AchievmentAdapter achievment: getPoolHandler().achievmentsDone)
			publishAward(achievment);
	}

	public void publishScore(Double score, Integer mode) {
		final Activity a = (Activity)getContext();
		final Double finalScore = score;
		final Integer finalMode = mode;
			   
		// Runs on the UI thread: the activity publishes the score, then onScoreSubmit is called at
		// once with status 0 and no exception, which publishes the pending awards.
		a.runOnUiThread(new Runnable() {
			   public void run() {
				   ((APool)a).publishScore(finalScore,finalMode);
				   onScoreSubmit(0, null);
			   }
		 });
	}

	//after score submit
	public void onScoreSubmit(int status,Exception e){
		Log.d("PoolGLSurfaceView","onScoreSubmit "+status+", "+e);
		trackEvent("GamePlay", "onEndGame","onScoreSubmit",1);
		
		// Awards are published only when at least one was collected.
		if (!getPoolHandler().achievmentsDone.isEmpty()){
			publishAwards();
		}
	}

	@Override
	public void handlePoint(BallPhase ball, int pocketPoint) {
		getPoolRenderer().handlePoint(ball, pocketPoint);
	}

	@Override
	public void trackEvent(String category,String action,String label,int value) {
		((APool)getContext()).trackEvent(category,action,label,value);
	}

	@Override
	public void trackPageView(String view) {
		((APool)getContext()).trackPageView(view);
	}
	
	private void publishAchievment(AchievmentAdapter identifier){
		((APool)getContext()).publishAchievment(identifier);
	}
	
	@Override
	public void publishAward(AchievmentAdapter identifier){
		publishAchievment(identifier);
	}

	private final void setMode(Integer mode){
		// A null mode means no challenge; 0 and 1 restrict the menu in enableMenu.
		this.mode = mode;
	}
	
	public final static int SHOW_RESULT = 1024;

	public final static int POST_SCORE = 1025;

}
