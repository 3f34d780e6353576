/*
 * Runs one pool match on Android. It holds the ball array, cue, camera and the active
 * LocalGamePlay, and routes shots, pauses, camera transitions and AI turns through them. setCue
 * must come before init, which enables the cue, builds the game play and manager chosen by the
 * game-type byte, then resets the table balls and players. A shot goes buildShot, then
 * activateHelpShot, then doShoot. When the physics run ends, handleEndThread analyses the turn
 * and, through onEndCollisionManager, may start the next AI step. The integer flags field holds
 * the pause, game and help bits, and transitionState drives the camera animation that
 * handleTransition_ steps.
 */
package com.tellefen.pool.engine;

import android.util.Log;

import com.tellefen.apoolv2.AchievmentAdapter;
import com.tellefen.apoolv2.PoolCamera;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.pool.gameplay.MultiGameManager;
import com.tellefen.pool.gameplay.MultiGamePlay;
import com.tellefen.pool.gameplay.challenge.BlastChallengeGameManager;
import com.tellefen.pool.gameplay.challenge.BlastChallengeGamePlay;
import com.tellefen.pool.gameplay.challenge.ChallengeGameManager;
import com.tellefen.pool.gameplay.challenge.ChallengeGamePlay;
import com.tellefen.pool.gameplay.challenge.ChronoChallengeGameManager;
import com.tellefen.pool.gameplay.challenge.ChronoChallengeGamePlay;
import com.tellefen.pool.gameplay.challenge.QueenGameManager;
import com.tellefen.pool.gameplay.challenge.QueenGamePlay;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.pool.gameplay.core.LocalGamePlay;
import com.tellefen.util.Utils2;
import com.tellefen.v3d.VectorUtil;

import java.util.ArrayList;
import java.util.List;

public class PoolHandler {

	/**
	 * IN_GAME and TRANSITION_TOP_VIEW both equal 4, but one is a bit of flags and the other a
	 * value of transitionState, so they never collide.
	 */
	private final static int IN_GAME                   = 1 << 2;
	public final static int IN_PAUSE                   = 1 << 1;
	public final static int IN_HELP                    = 1 << 3;

	/**
	 * TRANSITION_TOP_VIEW is 4 while the other states run from -1 to 3. Any state other than
	 * TRANSITION_NOTHING counts as in transition.
	 */
	public final static int TRANSITION_TOP_VIEW        = 1 << 2;
	private final static int TRANSITION_ZOOM_IN        =        1;
	private final static int TRANSITION_STARTING       =        2;
	private final static int TRANSITION_NOTHING        =        0;
	private final static int TRANSITION_FOLLOW_WHITE_BALL        =        3;
	private final static int TRANSITION_ZOOM_OUT       =       -1;

	public List<AchievmentAdapter> achievmentsDone     = new ArrayList<>();

	/**
	 * Slot 0 is the cue ball. The slots are filled outside this class, and several loops here
	 * dereference every slot without a null check.
	 */
	public final BallPhase[] ballArray                 = new BallPhase[PoolParameters.BALL_LIST_SIZE];

	public LocalGamePlay gamePlay;
	public AbstractCue cue;
	public PoolCamera poolCamera;
	public int flags;

	public Shot shot          = null;

	public boolean helpActivation                      = true;
	
	public ToClientPoolInteraction toClientPoolInteraction;

	/**
	 * init and initAllAIPlayers index slots 0 and 1, so at least two players are required.
	 */
	public AbstractPoolPlayer [] ALL_PLAYERS;

	/**
	 * Pitch delta returned by gamePlay.getAIAngle, applied to the camera pitch and later adjusted
	 * by incCuePitch.
	 */
	private float aiAngle;

	/**
	 * aiPlays marks an AI turn. startAiShot means the next AI shot is fired for real instead of
	 * only simulated.
	 */
	public boolean aiPlays, startAiShot;

	public boolean invertPitch                         = false;

	public int transitionState                         = 0;

	public boolean shotKeyPressed;

	public boolean placeWhite;

	/**
	 * Starts with only IN_PAUSE set. gamePlay and cue stay null until setCue and init are called.
	 */
	public PoolHandler(PoolCamera poolCamera, AbstractPoolPlayer [] ALL_PLAYERS){
		this.ALL_PLAYERS = ALL_PLAYERS;
		flags            = 0;
		setFlag(IN_PAUSE);
		this.poolCamera       = poolCamera;
	}

	public void activateHelpShot(){
		this.getCue().setSpeed(this.getCurrentPlayer().getMaxSpeed());
		activateHelpShot(buildShot(), false);
	}

	/**
	 * A non-firing call saves every ball's position first; a firing call clears the balls' state
	 * instead. Both paths force the player's maximum speed.
	 */
	private final void activateHelpShot(Shot shot_, boolean shoot){
		this.getCue().setSpeed(this.getCurrentPlayer().getMaxSpeed());
		setShot(shot_);
		if(shoot){
			this.clearAllBalls();
		}
		else{
			this.savePreviousPosition();
		}
		this.doShoot(shot_, shoot);
	}

	/**
	 * The cue pitch is the camera's spherical y, wrapped with modulateAngle after each change.
	 */
	public final void addCuePitch(float pitch){
		this.poolCamera.getSpherical().y+= pitch;
		this.poolCamera.getSpherical().y= Utils2.modulateAngle(poolCamera.getSpherical().y);
	}

	/**
	 * Aims along the camera pitch from the camera eye. AI and help shots always use the current
	 * player's maximum speed.
	 */
	public Shot buildShot() {
		float pitch = this.poolCamera.getSpherical().y;
		if(aiPlays || isHelping()){
			cue.setSpeed(getCurrentPlayer().getMaxSpeed());
		}
		Shot shot = 
			cue.buildShot(VectorUtil.buildFrontVector3fUnitaire(pitch, false), poolCamera.getEye(), 
								cue.getSpeed(), isHelping() || aiPlays);

		shot.setPitch(pitch);

		return shot;
	}

	public final void clearAllBalls() {
		for(int i=PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i>=0; i--){
			ballArray[i].clearAll();
		}
	}

	/**
	 * Toggles only when the bit is set, so clearing an already clear bit is a no-op.
	 */
	public final void clearFlag(int FLAG){
		if(isFlagSet(FLAG)){
			flipFlag(FLAG);
		}
	}

	/**
	 * Resets AI state, the balls and both players' per-game state, but keeps the current gamePlay
	 * object.
	 */
	public void clearGame(){
		aiPlays        = false;

		startAiShot    = false;

		placeWhite     = false;
		
		if(cue != null){
			cue.setEnabled(true);
		}

		clearAllBalls();

		if(gamePlay != null){
			gamePlay.clearAllEntered();
			getCurrentPlayer().init();
			if(isMulti()){
				((MultiGameManager)gamePlay.getAbstractGameManager()).getOpenentPlayer().init();
			}
		}
	}

	public void clearHandleTransition(){
		setHandleTransition(TRANSITION_NOTHING);
	}

	private void setHandleTransition(int v) {
		transitionState = v;
	}

	public final void clearTrajectoryList(){
		for(int i=PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i>=0; i--){
			if(ballArray[i] != null){
				ballArray[i].clearTrajectoryList();
			}
		}
	}

	/**
	 * Any on-table ball whose position fails verifyBallPosition against the others is moved to a
	 * random valid spot.
	 */
	public final void controlBallPosition() {
		for(int i=0; i<PoolParameters.BALL_LIST_SIZE; i++){
			if(ballArray[i].bm.isOnTable() 
					&& !AbstractGameManager.verifyBallPosition(ballArray, ballArray[i].bm.getPosition(), i)){
				Log.d("PoolHandler", "controlBallPosition: reset for " + i + ", " + ballArray[i].bm.getPosition());
				AbstractGameManager.initRandomBallPosition(ballArray, i);
			}
		}
	}

	public void disableGamePlay(){
		Log.d("PoolHandler", "disableGamePlay");
		if(gamePlay != null){
			gamePlay.setEnabled(false);
		}
	}

	/**
	 * When the shot is actually fired, the cue is disabled and trajectories are cleared. A
	 * simulated shot leaves both alone.
	 */
	public void doShoot(Shot shot, boolean actuallyShoot) {
		gamePlay.doShoot(shot, actuallyShoot, toClientPoolInteraction);
		poolCamera.clearCameraVelocity();
		if(actuallyShoot){
			cue.setEnabled(false);
			clearTrajectoryList();
		}
	}

	/**
	 * XOR toggle. With flags 2, flipFlag(4) gives 6, and flipFlag(2) then gives 4.
	 */
	protected final void flipFlag(int FLAG) {
		if((flags&FLAG)==0){
			flags|=FLAG;
		}
		else{
			flags&= ~FLAG;
		}
	}


	public void forceMoveStick(double dx, double dy, double sensitivity) {
		cue.moveStick((float) dy);
	}

	public final void gamePlayStopEvents() {
		if(gamePlay != null){
			gamePlay.stopEvents();
		}
		else{
			Log.d("PoolHandler", "gamePlayStopEvents: Trying to stop a null gamePlay");
		}
	}
	
	public AbstractPoolPlayer[] getALL_PLAYERS() {
		return ALL_PLAYERS;
	}

	public final BallPhase getBall(int i){
		return ballArray[i];
	}

	public AbstractCue getCue() {
		return cue;
	}

	public BallPhase getCueBall(){
		return ballArray[0];
	}

	public AbstractPoolPlayer getCurrentPlayer() {
		return gamePlay != null ? gamePlay.getCurrentPlayer() : null;
	}

	/**
	 * Returns null outside the PLAYER_PLAYER and PLAYER_COMPUTER types, matching isMulti.
	 */
	public AbstractPoolPlayer getOpenentPlayer() {
		return isMulti()  ? ((MultiGameManager)gamePlay.getAbstractGameManager()).getOpenentPlayer() : null;
	}

	public final boolean isBlastChallenge() {
		return gamePlay!=null && gamePlay.getGameType() == BlastChallengeGamePlay.CHALLENGE_BLAST;
	}
	
	public final boolean isMulti() {
		// COMPUTER_COMPUTER is not counted here, although init builds it with
		// MultiGamePlay.
		return gamePlay!=null && (gamePlay.getGameType() == MultiGamePlay.PLAYER_PLAYER 
								|| gamePlay.getGameType() == MultiGamePlay.PLAYER_COMPUTER);
	}

	public final boolean isChronoChallenge() {
		return gamePlay != null && gamePlay.getGameType() == ChronoChallengeGamePlay.CHALLENGE_CHRONO;
	}
	
	public final String getGameTypeValue() {
		return gamePlay == null ? "" : gamePlay.getGameTypeValue();
	}
	
	public final boolean isQueenChallenge() {
		return gamePlay!=null && gamePlay.getGameType() == QueenGamePlay.QUEEN;
	}
	
	public final LocalGamePlay getGamePlay() {
		return gamePlay;
	}

	public PoolCamera getPoolCamera() {
		return poolCamera;
	}

	public Shot getShot() {
		return shot;
	}

	/**
	 * One step of the AI search. It points the camera at the cue ball and, unless this is the
	 * first try or the last candidate scored, drops the last elected ball from the ball-pocket
	 * map. It then turns the pitch by the new AI angle and shoots. Until startAiShot is set, that
	 * shot is only simulated, and its end comes back here through handleEndThread and
	 * onEndCollisionManager, so candidates are tried one by one.
	 */
	private void handleAIComputation(boolean isShooting) {
		if(this.aiPlays && !this.startAiShot){

			getPoolCamera().clearCameraVelocity();
			setWhiteBallCenterCamera();

			boolean canShootWhite=false, firstTime=false;

			// -2: no ball elected yet
			if(gamePlay.getElectedBallNum() == -2){
				firstTime=true;
			}
			else{
				int currAnalyseState = gamePlay.getAbstractGameManager().getCurrentAnalyseState();
				// Scored and won states allow the white to be shot without choosing another
				// target.
				canShootWhite = currAnalyseState == AbstractGameManager.STATE_SCORED
						        	|| currAnalyseState == AbstractGameManager.STATE_GAME_WON;
			}
			// Entered-ball state is cleared so the next simulation is analysed from scratch.
			gamePlay.clearAllEntered();
			if(!canShootWhite
					&& !firstTime
					&& gamePlay.getBallPocketAngleMap() != null
					&& gamePlay.getBallPocketAngleMap().size()>0){
				gamePlay.removeElectedBallNumFromMap();
			}

			aiAngle = gamePlay.getAIAngle();

			// An elected pocket of -1 ends the search, so the current aim is fired for real.
			boolean loopMax = gamePlay.getElectedPocket() == -1;
			// After a real shot (isShooting true), startAiShot is never set here, so the first AI
			// action of a new turn is always a simulation.
			if(!isShooting && (canShootWhite || loopMax)){
				this.startAiShot  = true;
			}
			
			addCuePitch(aiAngle);
			
			handleAIPlayerShot(startAiShot);
		}		
	}

	private final void handleAIPlayerShot(boolean _startAiShot){
		if(this.aiPlays){
			this.activateHelpShot(this.buildShot(), _startAiShot);
		}
	}

	/**
	 * Runs when the physics run finishes. It analyses the turn before the cue and AI state are
	 * reset.
	 */
	public final void handleEndThread() {
		if(gamePlay == null){
			Log.e("PoolHandler", "handleEndThread: gamePlay is NULLLLLLLLLLLLLLLLLLL");
		}
		else{
			gamePlay.analyseEndTurn();
			onEndCollisionManager();
		}
	}

	/**
	 * Pauses or resumes the challenge clock only in blast or chrono mode with an enabled game
	 * play.
	 */
	private final void handlePauseResumeChallenge(boolean stop){

		boolean isBlastChallenge  = inBlastChallengeRunningMode();
		boolean isChronoChallenge = inChronoChallengeRunningMode();

		if((isBlastChallenge || isChronoChallenge) && hasGamePlay()){
			if(stop){
				((ChallengeGamePlay)this.gamePlay).pauseTime();
			}
			else{
				((ChallengeGamePlay)this.gamePlay).resumeTime(isBlastChallenge);
			}
		}
	}

	/**
	 * Any running camera transition is cancelled, and the flags swap from in-game to paused.
	 */
	public void doPause() {
		Log.d("PoolHandler", "doPause");
		this.clearHandleTransition();
		this.clearFlag(IN_GAME);
		this.setFlag(IN_PAUSE);

		handlePauseResumeChallenge(true);
	}

	public void doResume() {
		Log.d("PoolHandler", "doResume");
		this.clearFlag(IN_PAUSE);
		this.setFlag(IN_GAME);

		handlePauseResumeChallenge(false);
	}


	/**
	 * Each camera step returns true while it still has to move. Once all three are done,
	 * follow-white, zoom-out and top-view wait until no shot is running and then switch to
	 * zoom-in, while zoom-in and starting end the transition.
	 */
	private final void handleTransition (float zAngle, float focale, float yAngle) {

		boolean continueTransAnlgeZ = poolCamera.handleTransitionZoomToAngleZ(zAngle);
		boolean continueTransAngleY = poolCamera.handleTransitionZoomToAngleY(yAngle);
		boolean continueTransFocale = poolCamera.handleTransitionZoomToFocale(focale);

		if(!continueTransFocale && !continueTransAnlgeZ && !continueTransAngleY){
			if(transitionState == TRANSITION_FOLLOW_WHITE_BALL){
				if(!isShooting()){
					this.setHandleTransition(TRANSITION_ZOOM_IN);
				}
			}
			else if(transitionState == TRANSITION_ZOOM_OUT){
				if(!isShooting()){
					this.setHandleTransition(TRANSITION_ZOOM_IN);
				}
			}
			else if(transitionState == TRANSITION_TOP_VIEW){
				if(!isShooting()){
					this.setHandleTransition(TRANSITION_ZOOM_IN);
				}
			}
			else if(isInTransition()){
				this.clearHandleTransition();
			}
		}
	}

	public void setWhiteBallCenterCamera(){
		if(this.getCueBall() != null){
			this.getPoolCamera().setCenterTarget(this.getCueBall().bm.getPosition());
		}
		else{
			this.getPoolCamera().getCenterTarget().clear();
		}
	}

	public void forceCameraToWhiteBall(){
		setWhiteBallCenterCamera();
		this.getPoolCamera().setCurrentCenter(this.getPoolCamera().getCenterTarget());
	}

	/**
	 * Moves the camera center every call, but angles and focal only on non-AI turns. It returns
	 * false during AI turns even if a transition is pending.
	 */
	public final boolean handleTransition_() {
		boolean isInTransition=false;

		if(poolCamera.continueTransitionCenter()){
			poolCamera.decTransitionCenter();
		}
		else{
			this.getPoolCamera().setCurrentCenter(this.getPoolCamera().getCenterTarget());
		}

		if(!this.aiPlays){

			if(transitionState == TRANSITION_ZOOM_IN){
				// Zoom-in uses z angle 65.25 and focal 29. Zoom-out uses 10.875 and 75.
				this.handleTransition(65.25f, PoolCamera.PLAYER_FOCAL, this.poolCamera.getSpherical().y);
			}
			else if(transitionState == TRANSITION_ZOOM_OUT){
				this.handleTransition(10.875f, 75.0f, this.poolCamera.getSpherical().y);
			}
			else if(transitionState == TRANSITION_STARTING){
				this.handleTransition(65.25f, PoolCamera.PLAYER_FOCAL, 180);
			}
			else if(transitionState == TRANSITION_FOLLOW_WHITE_BALL){
				this.handleTransition(65.25f, PoolCamera.WHITE_BALL_FOCAL, this.poolCamera.getSpherical().y);
			}
			else if(transitionState == TRANSITION_TOP_VIEW){
				// The top view faces -90 when the pitch lies strictly between 0 and 180, and 90
				// otherwise. For example, pitch 45 gives -90 and pitch 270 gives 90.
				float yAngle = 90;
				if(this.getPoolCamera().getSpherical().y < 180 && this.getPoolCamera().getSpherical().y > 0){
					yAngle = -90;
				}
				this.handleTransition(3.0f, PoolCamera.TOP_FOCAL, yAngle);
			}

			isInTransition = isInTransition();
		}

		return isInTransition;
	}

	public boolean inBlastChallengeRunningMode() {
		return isBlastChallenge() && gamePlay.isEnabled();
	}

	public boolean inChronoChallengeRunningMode() {
		return isChronoChallenge() && gamePlay.isEnabled();
	}
	
	public boolean inQueenChallengeRunningMode() {
		return isQueenChallenge() && gamePlay.isEnabled();
	}
	
	/**
	 * Turns the pitch by d while moving aiAngle the opposite way. For example, with aiAngle 30 and
	 * d 5, aiAngle becomes 25 and the pitch grows by 5. Outside the range 0 to 180, the signs
	 * swap.
	 */
	public final void incCuePitch(float d) {
		if(aiAngle < 180 && aiAngle > 0){
			aiAngle-=d;
			addCuePitch(d);
		}
		else{
			aiAngle+=d;
			addCuePitch(-d);
		}
	}

	public final boolean hasGamePlay() {
		return gamePlay!=null;
	}
	
	public final boolean inGameEnabled() {
		return gamePlay!=null && gamePlay.isEnabled();
	}
	
	/**
	 * Builds a new match. Any previous game play is dropped first, players are reset, and the
	 * camera transition is set to starting. Each branch then attaches a manager before calling
	 * setGamePlay, which requires it. An unknown type only logs and leaves gamePlay null. The
	 * table balls and clearGame run last in every case.
	 */
	public final void init(ToClientPoolInteraction middle, byte poolGameType){
		this.toClientPoolInteraction = middle;

		achievmentsDone.clear();

		this.setGamePlay(null);
		
		initAllAIPlayers();
		
		aiPlays        = false;

		startAiShot    = false;

		setHandleTransition(TRANSITION_STARTING);
		cue.setEnabled(true);
		
		LocalGamePlay _gamePlay;
		
		if(poolGameType == QueenGamePlay.QUEEN){
			_gamePlay = new QueenGamePlay(poolGameType);
			_gamePlay.setAbstractGameManager(new QueenGameManager(this.ALL_PLAYERS[0], this));
			setGamePlay(_gamePlay);
			_gamePlay.setRequiredNewStart(true);
		}
		else if(poolGameType == BlastChallengeGamePlay.CHALLENGE_BLAST){
			_gamePlay = new BlastChallengeGamePlay(poolGameType);
			_gamePlay.setAbstractGameManager(new BlastChallengeGameManager(this.ALL_PLAYERS[0], this));
			// Each ball explodes at now + (EXPLO_BALL_IN_SECOND - i) * 1000 * i ms, so ball 0 gets
			// the current time. The manager's blast list is built only after setGamePlay.
			for(int i=0; i<PoolParameters.BALL_LIST_SIZE; i++){
				this.getBall(i).setEndBlastTime(System.currentTimeMillis() + ((BlastChallengeGamePlay.EXPLO_BALL_IN_SECOND-i)*1000) * i);
			}
			setGamePlay(_gamePlay);
			((BlastChallengeGameManager)_gamePlay.getAbstractGameManager()).updateBlastBallList();
			_gamePlay.setRequiredNewStart(true);
		}
		else if(poolGameType == ChronoChallengeGamePlay.CHALLENGE_CHRONO){
			_gamePlay = new ChronoChallengeGamePlay(poolGameType);
			_gamePlay.setAbstractGameManager(new ChronoChallengeGameManager(this.ALL_PLAYERS[0], this));
			setGamePlay(_gamePlay);
			_gamePlay.setRequiredNewStart(true);
		}
		else if(poolGameType == MultiGamePlay.PLAYER_PLAYER){
			this.ALL_PLAYERS[0].setId(1);
			this.ALL_PLAYERS[1].setId(2);
			this.ALL_PLAYERS[1].setAi(false);
			_gamePlay = new MultiGamePlay(poolGameType);
			_gamePlay.setAbstractGameManager(new MultiGameManager(this.ALL_PLAYERS[0], this.ALL_PLAYERS[1], 
																	this));
			setGamePlay(_gamePlay);
			_gamePlay.setRequiredNewStart(true);
		}
		else if(poolGameType == MultiGamePlay.PLAYER_COMPUTER){
			this.ALL_PLAYERS[0].setId(1);
			this.ALL_PLAYERS[1].setId(2);
			this.ALL_PLAYERS[1].setAi(true);
			_gamePlay = new MultiGamePlay(poolGameType);
			_gamePlay.setAbstractGameManager(new MultiGameManager(this.ALL_PLAYERS[0], this.ALL_PLAYERS[1], 
					this));
			setGamePlay(_gamePlay);
			_gamePlay.resetBallPocketAngleMap();
			_gamePlay.setRequiredNewStart(true);
		}
		else if(poolGameType == MultiGamePlay.COMPUTER_COMPUTER){
			this.ALL_PLAYERS[0].setId(1);
			this.ALL_PLAYERS[0].setAi(true);
			this.ALL_PLAYERS[1].setId(2);
			this.ALL_PLAYERS[1].setAi(true);
			_gamePlay = new MultiGamePlay(poolGameType);
			_gamePlay.setAbstractGameManager(new MultiGameManager(this.ALL_PLAYERS[0], this.ALL_PLAYERS[1], 
					this));
			setGamePlay(_gamePlay);
			_gamePlay.resetBallPocketAngleMap();
			this.aiPlays = true;
			this.startAiShot = false;
			// For computer against computer, a shot is built and the first AI step starts right
			// away, before the table balls are initialised below.
			setShot(buildShot());
			handleAIComputation(false);
			_gamePlay.setRequiredNewStart(true);
		}
		else{
			Log.d("PoolHandler", "init. SHOULD NOT HAPPENED:!!!!!");
		}
		
		this.initPoolTableBalls(poolGameType);
		this.clearGame();
	}

	/**
	 * The loop makes every player an AI with id 2, then player 0 is restored to id 1 as a human.
	 * init overrides ids and AI flags again per game type.
	 */
	public void initAllAIPlayers() {

		this.ALL_PLAYERS[0].setMaxSpeed     (AbstractCue.SPEED_MAX);
		this.ALL_PLAYERS[0].setAccuracy     (0.01f);
		this.ALL_PLAYERS[0].setRankSpeed    (1);
		this.ALL_PLAYERS[0].setRankAccuracy (4);
		this.ALL_PLAYERS[0].setName         ("ARNOLD");


		this.ALL_PLAYERS[1].setMaxSpeed     (AbstractCue.SPEED_MAX);
		this.ALL_PLAYERS[1].setAccuracy     (0.05f);
		this.ALL_PLAYERS[1].setRankSpeed    (2);
		this.ALL_PLAYERS[1].setRankAccuracy (3);
		this.ALL_PLAYERS[1].setName         ("FRANCK");

		for(AbstractPoolPlayer player : ALL_PLAYERS){
			player.init();
			player.setId(2);
			player.setAi(true);
		}
		this.ALL_PLAYERS[0].setId(1);
		this.ALL_PLAYERS[0].setAi(false);
	}


	/**
	 * Every ball is put back on the table. In challenge modes, indexes greater than
	 * getBallListSize() are removed; because the test is strict, a size of 5 keeps balls 0 to 5.
	 * Challenge types need gamePlay set beforehand.
	 */
	public final void initPoolTableBalls(byte poolGameType) {
		Log.d("PoolHandler", "initPoolTableBalls");
		this.clearAllBalls();


		boolean isChallengeMode = isChallengeMode(poolGameType);

		Log.d("PoolHandler", "initPoolTableBalls isChallengeMode = " + isChallengeMode);


		for(int i=0; i<PoolParameters.BALL_LIST_SIZE; i++){

			BallPhase ball = ballArray[i];

			ball.setOnTable(true);

			// getGamePlay() must hold a ChallengeGameManager here, which init guarantees by
			// setting it first.
			if(isChallengeMode && i > ((ChallengeGameManager)getGamePlay().getAbstractGameManager()).getBallListSize()){
				ball.setOnTable(false);
			}
		}

		if(this.cue != null){
			this.cue.setPosition(this.getCueBall().bm.getPosition());
			this.cue.setEnabled(true);
		}

	}

	public boolean isAiInPendingshot() {
		return this.startAiShot;
	}

	public boolean isAiPlayingOrWaiting() {
		return this.aiPlays || this.startAiShot;
	}

	/**
	 * Trajectories are shown only on an idle human turn with no transition and no pause.
	 */
	public boolean isTrajectoriesSHown() {
		return gamePlay != null
					&& !gamePlay.isHelpingOrShooting()
						&& !isAiPlayingOrWaiting()
							&& !isInTransition()
								&& !isFlagSet(IN_PAUSE) ;
	}

	/**
	 * Camera input is allowed only when no transition, AI step or help or shot is running and the
	 * current player is playing.
	 */
	public final boolean isCameraEnabled() {
		return !isInTransition()
				&& !isAiPlayingOrWaiting()
				&& gamePlay != null 
				&& !gamePlay.isHelpingOrShooting()
				&& getCurrentPlayer().isPlaying(); 
	}

	public final boolean isChallengeMode() {
		return gamePlay != null ? isChallengeMode(gamePlay.getGameType()) : false;
	}
	
	public final boolean isChallengeMode(byte poolGameType) {
		return poolGameType == ChronoChallengeGamePlay.CHALLENGE_CHRONO
				|| poolGameType == BlastChallengeGamePlay.CHALLENGE_BLAST
				|| poolGameType == QueenGamePlay.QUEEN;
	}

	public final boolean isFlagSet(int FLAG) {
		return ((flags & FLAG) != 0);
	}

	public boolean isInTransition() {
		return transitionState != TRANSITION_NOTHING;
	}

	/**
	 * True only in a Queen challenge when no AI is playing or waiting.
	 */
	public final boolean isHelpHandled() {
		boolean helpHandled = true;
		helpHandled&=!this.isAiPlayingOrWaiting();
		helpHandled&=isQueenChallenge();
		return helpHandled;
	}

	public final boolean isHelping() {
		return gamePlay!=null && gamePlay.isHelping();
	}

	public final boolean isShooting() {
		return gamePlay!=null && gamePlay.isShooting();
	}
	
	/**
	 * Reads isShooting before stopEvents so it can tell a real shot from a simulation. The
	 * ball-pocket map and startAiShot are reset only after a real shot. The AI step runs only
	 * while the game play is enabled.
	 */
	private final void onEndCollisionManager() {
		
		this.controlBallPosition();
		cue.reset();

		boolean wasShooting = gamePlay.isShooting();

		gamePlayStopEvents();

		if(this.gamePlay.isEnabled()){

			aiPlays = getCurrentPlayer().isAi();

			if(wasShooting){

				this.cue.setEnabled(true);

				gamePlay.resetBallPocketAngleMap();
				Log.d("PoolHandler", "onEndCollisionManager: --> reset aiInPendingshot");
				startAiShot = false;
			}

			gamePlay.clearWhiteEntered();

			handleAIComputation(wasShooting);
		}
	}

	/**
	 * Stops and disables the game play before clearGame, then resets the camera view if there is
	 * one.
	 */
	public void onEndGame(int playerWin) {
		Log.d("PoolHandler", "onEndGame: =====> won = " + playerWin);

		this.clearHandleTransition();
		this.gamePlayStopEvents();
		this.disableGamePlay();

		this.clearGame();
		
		if(poolCamera != null) {
			this.poolCamera.resetViewMode();
		}
	}

	public final void rollbackPosition() {
		for(int i=PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i>=0; i--){
			this.ballArray[i].bm.rollbackPosition();
		}
		
	}

	private final void savePreviousPosition() {
		for(int i=PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i>=0; i--){
			ballArray[i].savePreviousPosition();
		}	
	}

	public final void setCue(AbstractCue cue){
		this.cue = cue;
	}

	public void setFlag(int FLAG) {
		flags |= FLAG;
	}

	/**
	 * The new game play must already have a manager attached. Setting it also resets the
	 * ball-switch cycle.
	 */
	private final void setGamePlay(LocalGamePlay gamePlay_) {
		
		this.gamePlay = gamePlay_;
		
		if(this.gamePlay != null){
			this.gamePlay.getAbstractGameManager().setToClientPoolInteraction(toClientPoolInteraction);
			gamePlay.clearWhiteEntered();
			this.gamePlay.init();
			this.clearSwitchNextBall();
		}
		
	}

	public void setHandleTransitionZoomOut(){
		this.setHandleTransition(TRANSITION_ZOOM_OUT);
	}

	public void setHandleTransitionFollowWhite(){
		this.setHandleTransition(TRANSITION_FOLLOW_WHITE_BALL);
	}

	public void setHandleTransitionTopView(){
		this.setHandleTransition(TRANSITION_TOP_VIEW);
	}

	public void setInGame(boolean is){
		if(is){
			this.setFlag(IN_GAME);
		}
		else{
			this.clearFlag(IN_GAME);
		}
	}

	public void setShot(Shot shot) {
		this.shot = shot;
	}

	/**
	 * The next switchNextBall call fetches a fresh eligible list and starts at index 0.
	 */
	public void clearSwitchNextBall(){
		nextBallIdx = -1;
		switchNextBallList = null;
	}
	
	private int nextBallIdx = -1;
	
	private List<BallPhase> switchNextBallList;
	
	/**
	 * Cycles the aim through eligible balls. The first call picks index 0 without applying dir.
	 * Later calls wrap around: with size 3, index 2 plus 1 gives 0, and index 0 minus 1 gives 2.
	 */
	public void switchNextBall(int dir){
		if(gamePlay != null){
			
			if(switchNextBallList == null){
				switchNextBallList = gamePlay.getAIEligieableBallList();
				if(switchNextBallList.isEmpty()){
					nextBallIdx = -1;
				}
				else{ 
					nextBallIdx = 0;
				}
			}
			else if(!switchNextBallList.isEmpty()){
				nextBallIdx+=dir;
				if(nextBallIdx < 0){
					nextBallIdx = switchNextBallList.size() - 1;
				}
				nextBallIdx%=switchNextBallList.size();
			}
			else{
				nextBallIdx = -1;
			}
			if(nextBallIdx != -1){
				BallPhase ball = switchNextBallList.get(nextBallIdx);
				this.getCue().setSpeed(this.getCurrentPlayer().getMaxSpeed());
				// The shot is built before the pitch turns. When helpActivation is set,
				// activateHelpShot rebuilds it at the new pitch.
				setShot(buildShot());
				float angle = gamePlay.getAIAngle_WhiteBallToBallNum_ForPocket(ball, -1);
				angle = Utils2.modulateAngle(angle);
				this.addCuePitch(angle);
			}
			if(helpActivation){
				this.activateHelpShot();
			}
		}
	}
	
	
}
