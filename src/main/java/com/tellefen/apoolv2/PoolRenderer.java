/*
 * Renders an Android pool game with OpenGL ES and turns touch input into camera moves and shots.
 * The class extends GLRenderer and owns a PoolHandler, built in the constructor around one shared
 * static PoolCamera. The handler runs the rules and physics. This class keeps the drawable GLBall
 * array, the cue, a transparent aim ball and the on-screen 2D controls in step with it. Setup runs
 * through initScene, which fills aModels and links each GLBall's phase into the handler's
 * ballArray, then init2DSprites, then initIt, which recolours the felt. Each frame, handleCamera
 * drives the cue stroke countdown and the camera target, while beforeDraw and afterDraw refresh
 * the player badges and challenge text.
 */
package com.tellefen.apoolv2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tellefen.Particule;
import com.tellefen.apoolv2.GLModelWrapper.BlastParticule3DSpriteModel;
import com.tellefen.apoolv2.GLModelWrapper.CoinGLModelDrawer;
import com.tellefen.apoolv2.GLModelWrapper.CueGLModelDrawer;
import com.tellefen.apoolv2.GLModelWrapper.Explo3DSpriteModel;
import com.tellefen.apoolv2.GLModelWrapper.FinalExplo3DSpriteModel;
import com.tellefen.apoolv2.GLModelWrapper.GLBall;
import com.tellefen.apoolv2.GLModelWrapper.GLCue;
import com.tellefen.apoolv2.GLModelWrapper.TransparentBallGLModelDrawer;
import com.tellefen.gl.GLMaterial;
import com.tellefen.gl.GLRenderer;
import com.tellefen.gl.android.MyGLUtil;
import com.tellefen.gl.loader.GLModel;
import com.tellefen.gl.loader.GLModel1;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.loader.LoaderUtils;
import com.tellefen.gl.models.Animated3DSpriteModel;
import com.tellefen.gl.models.AnimatedSpriteModel;
import com.tellefen.gl.models.DefaultGLModelDrawer;
import com.tellefen.gl.models.RotationGLModelDrawer;
import com.tellefen.gl.models.Sprite3DModel;
import com.tellefen.gl.models.SpriteModel;
import com.tellefen.gl.models.StopAnimationListener;
import com.tellefen.pool.PoolResources;
import com.tellefen.pool.engine.AbstractCue;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallCollisionManager;
import com.tellefen.pool.engine.BallMoteur;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.BallWallHandler;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.pool.engine.PoolParameters;
import com.tellefen.pool.engine.interfaces.ToClientPoolInteraction;
import com.tellefen.pool.gameplay.challenge.BlastChallengeGameManager;
import com.tellefen.pool.gameplay.challenge.BlastChallengeGamePlay;
import com.tellefen.pool.gameplay.challenge.ChronoChallengeGamePlay;
import com.tellefen.pool.gameplay.core.AbstractGameManager;
import com.tellefen.util.ResourceBundle;
import com.tellefen.util.Utils2;
import com.tellefen.util.spline.CazaSpline;
import com.tellefen.util.spline.SplineType;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PoolRenderer extends GLRenderer {
	/**
	 * Fraction of the screen width used to place the pads: the smooth pad centre sits at mWidth -
	 * mWidth * 0.17 and the fast pad at mWidth * 0.17, so 398.4 and 81.6 on a 480-pixel width.
	 */
	private static final float PAD_RATIO_X = 0.17f;
	/**
	 * Offset of the rewind and fast-forward buttons from the horizontal centre, as a fraction of
	 * width; on 480 pixels they sit 72 pixels either side of 240.
	 */
	private static final float BUTTON_RATIO_X = 0.15f;

	public static final int SPRITE_SIZE_32 = 32;
	public static final int SPRITE_SIZE_64 = 64;

	/**
	 * Static, so every renderer instance shares this one camera object, and the same object is
	 * passed to both the base renderer and the PoolHandler; it starts at (65, 0, 45) with +z as
	 * its up vector.
	 */
	private static final PoolCamera poolCamera = new PoolCamera(new Vector3f(65, 0, 45), new Vector3f(),
			new Vector3f(0, 0, 1));

	/**
	 * Touch gesture state shared by the touch callbacks: zoomMode is set by a touch in the left
	 * tenth of the screen, shotMode by a touch on the shot button, and the pad flags by a touch on
	 * a pad; onTouchUp and resetPadPosition clear them.
	 */
	private boolean zoomMode, shotMode, padSmoothMode, padFastMode;
	public SpriteModel twoshots;
	public IGLModel trophyModel;

	public Animated3DSpriteModel explosionModel, petardModel;
	private SpriteModel rack1Sprite, rack2Sprite, p1Sprite, p2Sprite, cueSprite, cue2Sprite, zoomSprite, shotSprite,
			fastforwardSprite, rewindSprite, padInSmoothSprite, padOutSmoothSprite, padInFastSprite, padOutFastSprite;
	public CoinGLModelDrawer coinGLModel;

	private ToClientPoolInteraction toClientPoolInteraction;

	/**
	 * Filled with seven particles in initScene; disable2dSprites hides each one.
	 */
	public List<BlastParticule3DSpriteModel> particuleModelList = new ArrayList<BlastParticule3DSpriteModel>();

	/**
	 * Indexed by ball number, so index 0 is the cue ball; each entry's bp is also stored at the
	 * same index of the handler's ballArray.
	 */
	public final GLBall glBallArray[] = new GLBall[PoolParameters.BALL_LIST_SIZE];
	/**
	 * The fast pad sprites exist only if checkboxFastPad was true when init2DSprites ran;
	 * checkboxRack is passed to each GLBall when a ball is pocketed.
	 */
	public boolean checkboxRack = true, checkboxFastPad = false;
	private GLModel1 animatedMD2Model;
	private IGLModel cueModel;
	private DefaultGLModelDrawer duckModel;

	public final PoolHandler getPh() {
		return ph;
	}

	private PoolHandler ph;
	/**
	 * Camera behaviour after a shot, set by reloadPreferences and read in handleCue: 1 zooms out,
	 * 3 goes to the top view, 0 follows the white ball.
	 */
	private int followWhiteBall = 0;

	/**
	 * Gain applied to pad and drag deltas in onTouchMove; reloadPreferences replaces this start
	 * value with the stored tilt setting, which defaults to 41.
	 */
	private int padSensitivity = 20;

	private TransparentBallGLModelDrawer transparentBall;

	/**
	 * The handler gets the shared camera and two players with ids 1 and 2; beforeDraw uses id 1 to
	 * show the left-hand badge.
	 */
	public PoolRenderer(Context context, ToClientPoolInteraction _toClientPoolInteraction) {
		super(context, poolCamera);
		setToClientPoolInteraction(_toClientPoolInteraction);
		ph = new PoolHandler(poolCamera, new AbstractPoolPlayer[] {
				new GLPoolPlayer(R.drawable.playerone, "P1", 1, false),
				new GLPoolPlayer(R.drawable.playertwo, "P2", 2, true) });
	}

	/**
	 * True while the handler reports a game in progress and the pause flag is clear; the per-frame
	 * HUD and camera work is skipped otherwise.
	 */
	private boolean isInGame() {
		return (ph.inGameEnabled() && !inPause());
	}

	public void playExplosion() {
		toClientPoolInteraction.playExplosion();
	}

	@Override
	public void afterDraw(GL10 gl) {
		super.afterDraw(gl);

		// In Blast mode, once checkEndBlastTime returns false the explosion starts only once,
		// guarded by its enabled flag. The next target ball is hidden, the time-up text shows and
		// the game ends with 0 passed to onEndGame. While time remains, the chrono text is
		// refreshed each frame.
		if (isInGame()) {
			if (inBlastChallengeRunningMode()) {
				BlastChallengeGamePlay bcgp = (BlastChallengeGamePlay) ph.getGamePlay();
				if (!bcgp.checkEndBlastTime()) {
					if (!explosionModel.isEnabled()) {
						explosionModel.startAnim();
						glBallArray[bcgp.getNextBallNum()].setEnable(false);
						toClientPoolInteraction.setInfoStateText(
								ResourceBundle.getBundle(PoolResources.TIMES_UP), 1);
						onEndGame(0);
					}
				} else {
					toClientPoolInteraction.setTextView(R.id.mchronostr, bcgp.getPlayerStateText());
				}
			} else if (inChronoChallengeRunningMode()) {
				ChronoChallengeGamePlay bcgp = (ChronoChallengeGamePlay) ph.getGamePlay();
				toClientPoolInteraction.setTextView(R.id.mchronostr, bcgp.getPlayerStateText());
			}

			else if (inQueenChallengeRunningMode()) {
				// The queen challenge shows the current player's coin count in the same text view
				// the chrono modes use.
				toClientPoolInteraction.setTextView(R.id.mchronostr, "Coins: " + ph.getCurrentPlayer().getCoinCounter());
			}
		}

	}

	@Override
	protected void drawMsPF(GL10 gl) {
		// Skipped while no frame time is known, which also avoids a division by zero; 20 ms per
		// frame shows "FPS: 50".
		if (getMsPerFrame() != 0) {
			String s = "FPS: " + 1000 / getMsPerFrame();
			toClientPoolInteraction.setTextView(R.id.mfps, s);
		}
	}

	public void disableTransparentBall() {
		transparentBall.setEnable(false);
	}

	@Override
	protected void beforeDraw(GL10 gl) {
		// Places the current player's badge in the top corner on their side and hides the other
		// badge; on large screens the matching rack sprite is placed below it.
		if (isInGame()) {
			// Margins: by default the badge sits 21 * 1.2 = 25.2 pixels in from the corner. On
			// large screens it sits 42 pixels in, and the rack sits at y = 21 * 8 = 168.
			final float gap = 21f;
			float R1 = 1.2f;
			float R2 = 1;

			final boolean large = isLarge();
			if (large) {
				R1 = 2f;
				R2 = 8f;
			}
			GLPoolPlayer player = (GLPoolPlayer) ph.getCurrentPlayer();
			// The two-shots badge is shown only while the current player has a free ball.
			twoshots.setEnable(player.isFreeBall());
			if (player.getId() == 1) {
				p1Sprite.setEnable(true);
				p2Sprite.setEnable(false);
				p1Sprite.getPosition().x = gap * R1;
				p1Sprite.getPosition().y = gap * R1;
				if (large) {
					if (rack1Sprite != null && rack2Sprite != null) {
						rack1Sprite.setEnable(true);
						rack2Sprite.setEnable(false);

						rack1Sprite.getPosition().x = gap * R1;
						rack1Sprite.getPosition().y = gap * R2;
					}
				}
			} else {
				p1Sprite.setEnable(false);
				p2Sprite.setEnable(true);
				p2Sprite.getPosition().x = mWidth - gap * R1;
				p2Sprite.getPosition().y = gap * R1;
				if (large) {
					if (rack1Sprite != null && rack2Sprite != null) {
						rack1Sprite.setEnable(false);
						rack2Sprite.setEnable(true);
						rack2Sprite.getPosition().x = mWidth - gap * R1;
						rack2Sprite.getPosition().y = gap * R2;
					}
				}
			}
		}

	}

	@Override
	protected void drawScene(GL10 gl) {
		super.drawScene(gl);
		// The debug view outlines the cushions and the ring of pockets.
		if (DEBUG_RENDERING) {
			drawIndicateurs(gl);
		}
	}

	private void drawIndicateurs(GL10 gl) {
		// Each line joins the end corner of one cushion to the start corner of the next, closing
		// the loop from corner 5 back to corner 0; the second group links the six pockets in a
		// ring, 6 back to 1.
		drawLine(gl, BallWallHandler.CORNER_0_1, BallWallHandler.CORNER_1_0);

		drawLine(gl, BallWallHandler.CORNER_1_1, BallWallHandler.CORNER_2_0);
		drawLine(gl, BallWallHandler.CORNER_2_1, BallWallHandler.CORNER_3_0);
		drawLine(gl, BallWallHandler.CORNER_3_1, BallWallHandler.CORNER_4_0);
		drawLine(gl, BallWallHandler.CORNER_4_1, BallWallHandler.CORNER_5_0);
		drawLine(gl, BallWallHandler.CORNER_5_1, BallWallHandler.CORNER_0_0);

		drawLine(gl, BallWallHandler.POCKET_1, BallWallHandler.POCKET_2);
		drawLine(gl, BallWallHandler.POCKET_2, BallWallHandler.POCKET_3);
		drawLine(gl, BallWallHandler.POCKET_3, BallWallHandler.POCKET_4);
		drawLine(gl, BallWallHandler.POCKET_4, BallWallHandler.POCKET_5);
		drawLine(gl, BallWallHandler.POCKET_5, BallWallHandler.POCKET_6);
		drawLine(gl, BallWallHandler.POCKET_6, BallWallHandler.POCKET_1);
	}

	public void enableTransparentBall() {
		transparentBall.setEnable(true);
	}

	public void forceMoveStick(double dpitch, double dyaw, double dr) {
		getPh().forceMoveStick(dpitch, dyaw, dr);
	}

	/**
	 * Maps a ball number to its 3D texture. Numbers 0 to 15 have their own case except 8, which
	 * shares the default texture with any number outside that range.
	 */
	private int getBallBitmapAndroidId(int num) {
		int bitmapId = R.drawable.poolb08;

		switch (num) {
		case 1:
			bitmapId = R.drawable.poolb01;
			break;
		case 15:
			bitmapId = R.drawable.poolb15;
			break;
		case 2:
			bitmapId = R.drawable.poolb02;
			break;
		case 3:
			bitmapId = R.drawable.poolb03;
			break;
		case 4:
			bitmapId = R.drawable.poolb04;
			break;
		case 5:
			bitmapId = R.drawable.poolb05;
			break;
		case 6:
			bitmapId = R.drawable.poolb06;
			break;
		case 7:
			bitmapId = R.drawable.poolb07;
			break;
		case 10:
			bitmapId = R.drawable.poolb10;
			break;
		case 11:
			bitmapId = R.drawable.poolb11;
			break;
		case 12:
			bitmapId = R.drawable.poolb12;
			break;
		case 13:
			bitmapId = R.drawable.poolb13;
			break;
		case 14:
			bitmapId = R.drawable.poolb14;
			break;
		case 9:
			bitmapId = R.drawable.poolb09;
			break;
		case 0:
			bitmapId = R.drawable.poolb00;
			break;
		default:
			break;
		}
		return bitmapId;
	}

	/**
	 * 2D overlay icon for a ball; numbers 1 to 15 map to their icons, and anything else, 0
	 * included, yields -1. initScene only asks for numbers above 0.
	 */
	private int getTwoDBallBitmapAndroidId(int num) {
		int bitmapId = -1;

		switch (num) {
		case 1:
			bitmapId = R.drawable.a1ball;
			break;
		case 15:
			bitmapId = R.drawable.a15ball;
			break;
		case 2:
			bitmapId = R.drawable.a2ball;
			break;
		case 3:
			bitmapId = R.drawable.a3ball;
			break;
		case 4:
			bitmapId = R.drawable.a4ball;
			break;
		case 5:
			bitmapId = R.drawable.a5ball;
			break;
		case 6:
			bitmapId = R.drawable.a6ball;
			break;
		case 7:
			bitmapId = R.drawable.a7ball;
			break;
		case 10:
			bitmapId = R.drawable.a10ball;
			break;
		case 11:
			bitmapId = R.drawable.a11ball;
			break;
		case 12:
			bitmapId = R.drawable.a12ball;
			break;
		case 13:
			bitmapId = R.drawable.a13ball;
			break;
		case 14:
			bitmapId = R.drawable.a14ball;
			break;
		case 9:
			bitmapId = R.drawable.a9ball;
			break;
		case 8:
			bitmapId = R.drawable.a8ball;
			break;
		default:
			break;
		}
		return bitmapId;
	}

	private GLBall getCueGLBall() {
		return glBallArray[0];
	}

	private PoolCamera getPoolCamera() {
		return (PoolCamera) getACamera();
	}

	private void setCenterCamera() {
		final int vm = getPoolCamera().getViewMode();
		// Order of precedence: the transparent ghost ball in the top, opposite and transparent views,
		// then a cleared centre for the top-view transition or the full top view, then the balls.
		if (transparentBall.isEnabled() && ((vm == PoolCamera.OPPOSIT_VIEW) || (vm == PoolCamera.TOP_VIEW) || (vm == PoolCamera.TRANSPARENT_VIEW))
				) {
			getACamera().setCenterTarget(transparentBall.getPosition());
		} else if (getPh().transitionState == PoolHandler.TRANSITION_TOP_VIEW
				|| vm == PoolCamera.TOP_FULL_VIEW) {
			getACamera().getCenterTarget().clear();
		} else {
			final BallMoteur cueBm = ph.getCueBall().bm;
			// While a shot runs, the camera follows the cue ball until it stops. It then follows
			// the moving ball with the highest index, scanning down from the top. If every ball is
			// still, no target is set and the previous one is kept.
			if (ph.isShooting()) {
				if (cueBm.isSpeedMotionLess()) {
					for (int i = PoolParameters.BALL_LIST_SIZE_MINUS_ONE; i >= 0; i--) {
						GLBall lGLBall = glBallArray[i];
						if (!lGLBall.bp.bm.isSpeedMotionLess()) {
							getACamera().setCenterTarget(lGLBall.getPosition());
							break;
						}
					}
				} else {
					getACamera().setCenterTarget(getCueGLBall().getPosition());
				}
			} else {
				// Between shots the camera aims at the cue ball's last stored position, or lets
				// the handler centre on the white ball when none is stored yet.
				if (cueBm.previousPosition != null) {
					getACamera().setCenterTarget(cueBm.previousPosition);
				} else {
					ph.setWhiteBallCenterCamera();
				}
			}
		}
	}

	@Override
	protected void handleCamera(GL10 gl) {
		// Runs first, so a stroke that finishes on this frame has already chosen its transition
		// before handleTransition_ and the target update below.
		handleCue(gl);
		PoolCamera poolCamera = getPoolCamera();

		poolCamera.handleCameraVelocity();

		// During the blast explosion the camera snaps onto the exploding ball: the current centre
		// is set straight to the target instead of easing toward it.
		if (explosionModel != null && explosionModel.isEnabled()) {
			if (isBlastChallenge()) {
				BlastChallengeGamePlay bcgp = (BlastChallengeGamePlay) ph.getGamePlay();
				getACamera().setCenterTarget(glBallArray[bcgp.getNextBallNum()].getPosition());
				getACamera().setCurrentCenter(getACamera().getCenterTarget());
			} else {
				Log.d("PoolRenderer", "handleCamera explosion enabled, but not in Blast mode");
			}
		} else if (isInGame()) {

			setCenterCamera();

			// The new-start initialisation runs on the first frame in game, also when the opening
			// camera is already in place and no transition runs.
			ph.handleTransition_();
			if ((ph.getGamePlay() != null) && (ph.getGamePlay().isRequiredNewStart())) {
				getPh().getGamePlay().initGameStart();
			}

			// Velocity is sampled before damping, so the test below can find the frame on which a
			// drag comes to rest.
			final boolean hadVelocity = poolCamera.hasVelocity();

			// A positive z touch velocity below 20 stops the camera at once; any other value only
			// slows it.
			if ((getACamera().velocityTouch.z > 0) && (getACamera().velocityTouch.z < 20)) {
				getACamera().clearCameraVelocity();
			} else {
				getACamera().decelerateCameraVelocity();
			}
			// With help on, the help shot is recomputed only on the frame the camera stops moving.
			if (ph.helpActivation && hadVelocity && !poolCamera.hasVelocity()) {
				ph.activateHelpShot();
			}
		} else {
			// Outside a running game the camera is pinned to the white ball.
			ph.forceCameraToWhiteBall();
		}

		// The base camera update runs last, after this frame's target and velocity are set.
		super.handleCamera(gl);
	}

	private void handleCue(GL10 gl) {
		final AbstractCue theCue = ph.getCue();

		// Counts the cue's stroke animation down one step per frame and fires the stored shot when
		// it ends. It is skipped while an AI shot is pending or the cue is missing, disabled or
		// not animating.
		if (!ph.isAiInPendingshot() && theCue != null && theCue.isEnabled() && theCue.isShotIndexAnimated()) {
			theCue.decShotIndex();
			if (theCue.doneShotIndex()) {
				toClientPoolInteraction.playCue();
				// Clearing the index makes the shot fire only once per stroke.
				theCue.cleartShotIndex();
				getPh().startAiShot = false;
				disableTransparentBall();
				// Fires the shot built in onTouchUp; the aim ball is hidden first because its
				// prediction no longer applies once the balls move.
				ph.doShoot(ph.shot, true);

				if (duckModel != null) {
					duckModel.setEnable(true);
					duckModel.startMove();
				}

				// The transition after the stroke follows followWhiteBall: 0 follows the white
				// ball, 3 goes to the top view, and any other value zooms out.
				if (followWhiteBall == 0) {
					ph.setHandleTransitionFollowWhite();
				} else if (followWhiteBall == 3) {
					ph.setHandleTransitionTopView();
				} else {
					ph.setHandleTransitionZoomOut();
				}
			}
		}
	}

	public void handleCueBallTransparency(int firstWhiteBallCollision, int collisionTimeColliderTypeIndx,
			int collisionTimeColliderTypeIndy) {
		// Shows the ghost ball at the end of the cue ball's first predicted trajectory segment, or
		// hides it when no trajectory exists.
		final BallPhase cueBall = ph.getCueBall();
		if (cueBall.getTrajectoryListSize() >= 1) {
			enableTransparentBall();

			transparentBall.setPosition(cueBall.getTrajectoryL(0).getDeltaPositionPlusInitPosition());

			// Red warns that the first ball the cue ball hits is of a type the current player must
			// not hit; a type of 0 or less keeps it white.
			final int dynamicCollisionType = BallPhase.getBallType(firstWhiteBallCollision);
			if (dynamicCollisionType > 0) {
				if (getPh().getCurrentPlayer().isWrongShotType(dynamicCollisionType)) {
					transparentBall.setRedTransparentColor();
				} else {
					transparentBall.setWhiteTransparentColor();
				}
			} else {
				transparentBall.setWhiteTransparentColor();
			}

			// The ball also turns red when the y collider type is a pocket and the x index is 0,
			// whatever the colour chosen above.
			if ((collisionTimeColliderTypeIndy == BallCollisionManager.BALL_POCKET)
					&& (collisionTimeColliderTypeIndx == 0)) {
				transparentBall.setRedTransparentColor();
			}

		} else
			disableTransparentBall();
	}

	@Override
	public void doPause() {
		// The handler is paused only once, but the sprite hiding in handlePause runs on every
		// call.
		if (!inPause()) {
			getPh().doPause();
		}
		handlePause();
	}

	@Override
	public void handlePause() {
		// Hides the controls and restores the default camera velocity and view mode, so a resume
		// starts from a known camera.
		disable2dSprites();
		getACamera().setDefaultCameraVelocity();
		getPoolCamera().resetViewMode();

	}

	private void disable2dSprites() {
		// Sprites are null-checked one by one, since init2DSprites may not have built them yet;
		// the aim ball is not checked, so initScene must already have run.
		if (petardModel != null) {
			petardModel.setEnable(false);
		}
		for (BlastParticule3DSpriteModel particuleModel : particuleModelList) {
			particuleModel.setEnable(false);
		}
		if (zoomSprite != null) {
			zoomSprite.setEnable(false);
		}
		if (shotSprite != null) {
			shotSprite.setEnable(false);
		}

		if (rewindSprite != null) {
			rewindSprite.setEnable(false);
		}

		if (cueSprite != null) {
			cueSprite.setEnable(false);
		}

		if (cue2Sprite != null) {
			cue2Sprite.setEnable(false);
		}

		if (rack1Sprite != null) {
			rack1Sprite.setEnable(false);
		}
		if (rack2Sprite != null) {
			rack2Sprite.setEnable(false);
		}
		if (fastforwardSprite != null) {
			fastforwardSprite.setEnable(false);
		}

		if (twoshots != null) {
			twoshots.setEnable(false);
		}
		if (p1Sprite != null) {
			p1Sprite.setEnable(false);
		}
		if (p2Sprite != null) {
			p2Sprite.setEnable(false);
		}
		if (padInSmoothSprite != null) {
			padInSmoothSprite.setEnable(false);
		}
		if (padOutSmoothSprite != null) {
			padOutSmoothSprite.setEnable(false);
		}
		if (padInFastSprite != null) {
			padInFastSprite.setEnable(false);
		}
		if (padOutFastSprite != null) {
			padOutFastSprite.setEnable(false);
		}
		disableTransparentBall();
	}

	private void enable2dSprites() {
		// Shows the touch controls and hides the end-of-blast explosion. The player badges, rack
		// sprites and two-shots badge stay hidden here because beforeDraw enables them each frame
		// for the current player.
		if (explosionModel != null) {
			explosionModel.setEnable(false);
		}

		if (zoomSprite != null) {
			zoomSprite.setEnable(true);
		}
		if (shotSprite != null) {
			shotSprite.setEnable(true);
		}

		if (rewindSprite != null) {
			rewindSprite.setEnable(true);
		}
		if (cueSprite != null) {
			cueSprite.setEnable(true);
		}

		if (cue2Sprite != null) {
			cue2Sprite.setEnable(true);
		}

		if (fastforwardSprite != null) {
			fastforwardSprite.setEnable(true);
		}
		if (padInSmoothSprite != null) {
			padInSmoothSprite.setEnable(true);
		}
		if (padOutSmoothSprite != null) {
			padOutSmoothSprite.setEnable(true);
		}
		if (padInFastSprite != null) {
			padInFastSprite.setEnable(true);
		}
		if (padOutFastSprite != null) {
			padOutFastSprite.setEnable(true);
		}

	}

	@Override
	public void doResume() {
		Log.d("PoolRenderer", "doResume");
		// The handler resumes first, then the controls are shown.
		getPh().doResume();
		enable2dSprites();
	}

	public boolean isBlastChallenge() {
		return getPh().isBlastChallenge();
	}

	public boolean inBlastChallengeRunningMode() {
		// Each running-mode check also needs the pause flag clear, so the challenge HUD stops
		// updating while paused.
		return getPh().inBlastChallengeRunningMode() && !inPause();
	}

	public boolean inChronoChallengeRunningMode() {
		return getPh().inChronoChallengeRunningMode() && !inPause();
	}

	public boolean inQueenChallengeRunningMode() {
		return getPh().inQueenChallengeRunningMode() && !inPause();
	}

	@Override
	public boolean inGameEnabled() {
		return getPh().inGameEnabled();
	}

	@Override
	protected void init2DSprites() {
		// Builds the on-screen controls from the current mWidth and mHeight, registers each in
		// aModels, scales them and leaves them all hidden; doResume shows them.
		Log.d("PoolRenderer", "init2DSprites");
		// cue2Sprite and cueSprite share one spot at the right edge, 64 pixels below mid-height;
		// cueSprite is the one onTouchMove slides down while aiming.
		cue2Sprite = build2DSpriter(R.drawable.shot, mWidth - SPRITE_SIZE_32, mHeight / 2 - SPRITE_SIZE_64, "cue2Sprite");
		cueSprite = build2DSpriter(R.drawable.cue, mWidth - SPRITE_SIZE_32, mHeight / 2 - SPRITE_SIZE_64, "cueSprite");
		aModels.add(cue2Sprite);
		aModels.add(cueSprite);

		// The zoom button sits near the left edge above mid-height; the zoom gesture itself is any
		// touch in the left tenth of the screen.
		zoomSprite = build2DSprite(R.drawable.loupe, 42f, mHeight / 2 + SPRITE_SIZE_64, "zoomSprite");
		aModels.add(zoomSprite);

		shotSprite = build2DSprite(R.drawable.down, mWidth - SPRITE_SIZE_32, mHeight / 2, "shotSprite");
		aModels.add(shotSprite);

		rewindSprite = build2DSprite(R.drawable.left, mWidth / 2 - mWidth * BUTTON_RATIO_X, SPRITE_SIZE_32, "rewindSprite");
		aModels.add(rewindSprite);

		fastforwardSprite = build2DSprite(R.drawable.right, mWidth / 2 + mWidth * BUTTON_RATIO_X, SPRITE_SIZE_32,
				"fastforwardSprite");
		aModels.add(fastforwardSprite);

		p1Sprite = build2DSprite(((GLPoolPlayer) getPh().ALL_PLAYERS[0]).getImageId(), mWidth + SPRITE_SIZE_32, mWidth
				- SPRITE_SIZE_32, "p1Sprite");
		aModels.add(p1Sprite);

		twoshots = build2DSpriterr(R.drawable.twoshots, mWidth / 2, SPRITE_SIZE_32, "twoshots");
		aModels.add(twoshots);

		p2Sprite = build2DSprite(((GLPoolPlayer) getPh().ALL_PLAYERS[1]).getImageId(), mWidth - SPRITE_SIZE_32, mWidth
				- SPRITE_SIZE_32, "p2Sprite");
		aModels.add(p2Sprite);

		rack1Sprite = build2DSpriter(R.drawable.rack, mWidth - SPRITE_SIZE_32, mHeight - SPRITE_SIZE_64, "rack1");
		aModels.add(rack1Sprite);
		rack2Sprite = build2DSpriter(R.drawable.rack2, mWidth - SPRITE_SIZE_32, mHeight - SPRITE_SIZE_64, "rack2");
		aModels.add(rack2Sprite);

		padInSmoothSprite = build2DSprite(R.drawable.padin, mWidth - mWidth * PAD_RATIO_X, SPRITE_SIZE_64, "padInSmoothSprite");
		aModels.add(padInSmoothSprite);

		padOutSmoothSprite = build2DSprite(R.drawable.padout, mWidth - mWidth * PAD_RATIO_X, SPRITE_SIZE_64, "padOutSmoothSprite");
		aModels.add(padOutSmoothSprite);

		// Pads are drawn at scale 6, or at scale 4 on screens narrower than 320 pixels.
		float scalePad = 6f;

		if (mWidth < 320) {
			scalePad = 4f;
		}
		padInSmoothSprite.setScale(new Vector3f(scalePad, scalePad, scalePad));
		padOutSmoothSprite.setScale(new Vector3f(scalePad, scalePad, scalePad));

		// The fast pad mirrors the smooth pad on the left side.
		if (checkboxFastPad) {
			padInFastSprite = build2DSprite(R.drawable.padin, mWidth * PAD_RATIO_X, SPRITE_SIZE_64, "padInFastSprite");
			aModels.add(padInFastSprite);

			padOutFastSprite = build2DSprite(R.drawable.padout, mWidth * PAD_RATIO_X, SPRITE_SIZE_64, "padOutFastSprite");
			aModels.add(padOutFastSprite);

			padInFastSprite.setScale(new Vector3f(scalePad, scalePad, scalePad));
			padOutFastSprite.setScale(new Vector3f(scalePad, scalePad, scalePad));

		}

		// Puts both pads at their rest spot and clears the pad modes.
		resetPadPosition();
		float f = 1f;
		if (isLarge()) {
			f = 1f;
		}
		shotSprite.setScale(new Vector3f(3f, 3f, 3f));
		zoomSprite.setScale(new Vector3f(3f, 3f, 3f));
		p1Sprite.setScale(new Vector3f(3f * f, 3f * f, 3f * f));
		p2Sprite.setScale(new Vector3f(3f * f, 3f * f, 3f * f));
		rack1Sprite.setScale(new Vector3f(4f * f, 4f * f, 4f * f));
		rack2Sprite.setScale(new Vector3f(4f * f, 4f * f, 4f * f));

		twoshots.setScale(new Vector3f(2f, 2f, 2f));
		rewindSprite.setScale(new Vector3f(2f, 2f, 2f));
		fastforwardSprite.setScale(new Vector3f(2f, 2f, 2f));

		// Everything starts hidden until doResume.
		disable2dSprites();
		Log.d("PoolRenderer", "init2DSprites done");
	}

	public static void initLoadingScene() {
		// Builds the spinning loading model only once; later calls find loadingGLModels non-empty
		// and add nothing.
		Log.d("PoolRenderer", "initLoadingScene");

		if (loadingGLModels.isEmpty()) {
			IGLModel loadingGLModel = GLBall.buildGLModel(R.drawable.loading);
			loadingGLModel.setInternalName("loadingGLModel");
			loadingGLModel.setScale(new Vector3f(10, 10, 10));
			loadingGLModel.setRotation(new Vector4f(0, 180, 0, 0));
			RotationGLModelDrawer rotationGLModelDrawer = new RotationGLModelDrawer(loadingGLModel);
			rotationGLModelDrawer.setSpeedRotation(4);
			loadingGLModels.add(rotationGLModelDrawer);

		} else {
			Log.d("PoolRenderer", "initLoadingScene already loaded");
		}
		Log.d("PoolRenderer", "initLoadingScene done");
	}

	@Override
	protected void initScene() {
		Log.d("PoolRenderer", " >>>> initScene...");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		// Table mesh, rotated 90 about y and lowered by 0.45.
		aModels.addAll(LoaderUtils.loadJOGLWaveFront("res/drawable/pool.obj", null, new Vector4f(0, 90, 0, 0),
				new Vector3f(0, 0, -0.45f)));
		List<IGLModel> cueModels = LoaderUtils.loadJOGLWaveFront("res/drawable/newcue10.obj", new Vector3f(0.15f, 0.15f, 0.15f),
				new Vector4f(0f, 10f, 0f, 0f), new Vector3f(0, 0, 0));

		// The cue drawer wraps the first mesh from the cue file. The same object backs the
		// handler's cue, and the touch handlers cast it to CueGLModelDrawer.
		cueModel = new CueGLModelDrawer(ph, cueModels.get(0));

		aModels.add(cueModel);
		ph.setCue(new GLCue(cueModel));

		// Balls are built from the highest number down. Each GLBall's phase is stored at its
		// number in ph.ballArray, so physics and drawing share one ball state.
		for (int num = PoolParameters.BALL_LIST_SIZE_MINUS_ONE; num >= 0; num--) {
			GLBall ball = new GLBall(num, getBallBitmapAndroidId(num), getPh(), this);
			ball.setOnTable(true);
			ph.ballArray[num] = ball.bp;
			glBallArray[num] = ball;
			aModels.add(ball);
		}

		// One aim ball, hidden at the start, is reused for every prediction.
		IGLModel transparentBall_ = GLBall.buildGLModel(R.drawable.transparent);
		transparentBall_.setInternalName("transparentBall_");
		transparentBall = new TransparentBallGLModelDrawer(transparentBall_);
		disableTransparentBall();
		aModels.add(transparentBall);

		IGLModel _coinGLModel = LoaderUtils.loadJOGLWaveFront("res/drawable/rccoin.3DS", new Vector3f(0.04f, 0.04f,
				0.04f), new Vector4f(0f, 0f, 0f, 0f), new Vector3f(-10f, 10f, 1.2f)).get(0);
		// The coin stays hidden until code elsewhere in the game enables it.
		coinGLModel = new CoinGLModelDrawer(_coinGLModel, ph);
		coinGLModel.setEnable(false);
		aModels.add(coinGLModel);

		// Debug markers: a transparent ball on each cushion corner, plus four sized markers at
		// pocket reference points.
		if (DEBUG_RENDERING) {
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_0_0));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_0_1));

			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_1_0));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_1_1));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_2_0));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_2_1));

			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_3_0));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_3_1));

			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_4_0));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_4_1));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_5_0));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent), BallWallHandler.CORNER_5_1));

			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent),
					BallWallHandler.POCKET_1_PLUS_2X_BALL_RAYON, 2f));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent),
					BallWallHandler.POCKET_4_PLUS_2X_BALL_RAYON, 2.9f));

			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent),
					BallWallHandler.POCKET_2_PLUS_BALL_RAYON, 2f));
			aModels.add(new TransparentBallGLModelDrawer(GLBall.buildGLModel(R.drawable.transparent),
					BallWallHandler.POCKET_3_PLUS_BALL_RAYON, 3.4f));

		}

		{
			// The scene preference picks the room. An exact match with the English club string
			// loads the lounge mesh; any other value, the default included, loads a desk, a soda
			// machine and a bench.
			String theScene = sharedPreferences.getString("scene_list_preference", "Toto");
			Log.d("PoolRenderer", "initScene -> " + theScene);
			if (theScene.compareTo(ResourceBundle.getBundle(R.string.scene_english_club)) == 0) {
				aModels.addAll(LoaderUtils.loadJOGLWaveFront("res/drawable/walls.obj", null,
						new Vector4f(0, 90, 0, 0), new Vector3f(0, 0, -0.45f), true));
				aModels.addAll(LoaderUtils.loadJOGLWaveFront("res/raw/canelounge.3ds",
						new Vector3f(1f, 1f, 1f), new Vector4f(0, 0, 0, 0), new Vector3f(0, 0, -25)));
			} else {
				aModels.addAll(LoaderUtils.loadJOGLWaveFront("res/drawable/walls.obj", null,
						new Vector4f(0, 90, 0, 0), new Vector3f(0, 0, -0.45f), true));
				aModels.addAll(LoaderUtils.loadJOGLWaveFront("res/drawable/desko.obj", new Vector3f(0.8f, 0.8f, 0.8f),
						new Vector4f(0, 90, 0, 0), new Vector3f(70, 70, -30), true));
				aModels.addAll(LoaderUtils.loadJOGLWaveFront("res/drawable/sodamachineo.obj", new Vector3f(0.5f,
						0.5f, 0.5f), new Vector4f(0, 90, 0, 0), new Vector3f(-10, -80, -20), true));
				// The bench mesh is given a wood drawable as its texture before it is added.
				List<IGLModel> sc = LoaderUtils.loadJOGLWaveFront("res/drawable/bencho.obj",
						new Vector3f(30f, 30f, 30f), new Vector4f(0, 90, 0, 0), new Vector3f(90, -90, -20));
				((GLModel) sc.get(0)).setAndroidDrawableId(R.drawable.woody);
				aModels.addAll(sc);

			}
		}

		// Trophy mesh, hidden at the start and tinted yellow with no texture.
		trophyModel = LoaderUtils.loadJOGLWaveFront("res/raw/trophy2.3ds",new Vector3f(0.06f, 0.06f, 0.06f),
				new Vector4f(0f, 0f, 0f, 0f), new Vector3f(0f, 0f, 0f)).get(0);
		trophyModel.setEnable(false);
		MyGLUtil.changeTexture_IGLModel(trophyModel, null, -1, GLMaterial.colorYellow);
		aModels.add(trophyModel);

		if (DEBUG_RENDERING) {
			Log.d("PoolRenderer", "initScene MD2");
			animatedMD2Model = (GLModel1) LoaderUtils.loadMD2(R.raw.tris, "skin.jpg",
					R.drawable.skin, 1f, new Vector4f(0, 90, 0, 0), new Vector3f(0, 60, 0));
			aModels.add(animatedMD2Model);
		}

		// Scale factor for the 2D ball icons; it is 1 on every screen size, so each icon ends at
		// scale 2.
		float r;
		if (isLarge()) {
			r = 1;
		} else {
			r = 1;
		}

		for (int num = PoolParameters.BALL_LIST_SIZE_MINUS_ONE; num >= 0; num--) {
			// Ball 0 gets no 2D icon. Every other ball's icon starts at the screen centre and gets
			// a linear spline with two identical points at (mWidth, mHeight), kept on screen once
			// its move ends.
			if (num > 0) {
				AnimatedSpriteModel ball2dSprite = build2DAnimatedSprite(getTwoDBallBitmapAndroidId(num), mWidth / 2.f,
						mHeight / 2.f, "ball2dSprite_" + num);
				ball2dSprite.setScale(new Vector3f(2 * r, 2 * r, 2 * r));
				List<Tuple3> lControlPoints = new ArrayList<Tuple3>();
				CazaSpline spline = new CazaSpline(SplineType.Linear, lControlPoints, 0.5f, false);
				spline.setName("ball2dSprite_" + num);
				spline.setType(SplineType.Linear);
				spline.setKeepDisplayedAfterMoveAndNoCycle(true);
				spline.addControlPoint(new Vector3f(mWidth, mHeight, 0f));
				spline.addControlPoint(new Vector3f(mWidth, mHeight, 0f));

				ball2dSprite.setSpline(spline);

				glBallArray[num].setSprite2d(ball2dSprite);
				aModels.add(glBallArray[num].getSprite2d());
			}
		}

		// Firework effect built on the shared sprite mesh.
		Sprite3DModel sample = build3DSprite("res/drawable/sprite.obj", -1, new Vector3f(), getACamera(),
				"petardModel");
		petardModel = new Explo3DSpriteModel(sample.glModel, this);
		aModels.add(petardModel);

		Sprite3DModel sample2 = build3DSprite("res/drawable/sprite.obj", -1, new Vector3f(), getACamera(),
				"explosionModel");
		sample2.setScale(1f);
		explosionModel = new FinalExplo3DSpriteModel(sample2.glModel, this);
		// When the final explosion animation ends, the client opens the menu.
		explosionModel.setStopAnimationListener(new StopAnimationListener() {
			@Override
			public void finishedAnimation() {
				toClientPoolInteraction.startMenu(true);

			}
		});
		explosionModel.setEnable(false);
		aModels.add(explosionModel);

		// Seven blast particles reuse one sprite mesh scaled to 0.1, each with its own Particule
		// and particle texture.
		Sprite3DModel particuleModel = build3DSprite("res/drawable/sprite.obj", -1, new Vector3f(), getACamera(),
				"particuleModel");
		particuleModel.setScale(0.1f);
		for (int i = 0; i < 7; i++) {
			particuleModelList.add(new BlastParticule3DSpriteModel(particuleModel.glModel, this, new Particule(10,
					new Vector3f(0, 0, 1)), R.drawable.particle));
		}
		aModels.addAll(particuleModelList);

		Log.d("PoolRenderer", "initScene DONE");
	}

	public void initCoins() {
		// Moves the coin to a new position and clears its hit flag.
		coinGLModel.generateNewPosition(ph);
		coinGLModel.clearHit();

	}

	public void initPoolHandlerGameType(byte gamePlayId) {
		// Stops every ball and shows only the balls flagged as on the table.
		for (int i = 0; i < PoolParameters.BALL_LIST_SIZE; i++) {
			GLBall ball = glBallArray[i];

			ball.stopMove();

			ball.setEnable(ball.isOnTable());
		}
	}

	@Override
	public void initStartGame() {
		// Resets for a new game: clears transitions and camera speed, puts every ball back on the
		// table with its 2D overlay hidden, hides the trophy and coin, then racks the balls.
		// doResume runs last to show the controls.
		Log.d("PoolRenderer", "initStartGame");
		getPh().clearHandleTransition();

		getACamera().clearCameraVelocity();

		for (int i = 0; i < PoolParameters.BALL_LIST_SIZE; i++) {
			GLBall ball = glBallArray[i];
			ball.setOnTable(true);
			ball.getSpline().setKeepDisplayedAfterMoveAndNoCycle(false);
			ball.set2dOverlay(false);
			if (ball.getSprite2d() != null) {
				ball.getSprite2d().setEnable(false);
			}
		}
		trophyModel.setEnable(false);
		coinGLModel.setEnable(false);
		coinGLModel.clearHit();

		// The rack layout is written into the handler's ballArray, which holds the same phases as
		// glBallArray.
		AbstractGameManager.initTriangleBallPosition(getPh().ballArray);

		doResume();
	}

	@Override
	public void onAllSceneDone() {
		Log.d("PoolRenderer", "onAllSceneDone");

		getPh().poolCamera.setDefaultCameraVelocity();
		// Main light above the table at height 15.
		getMainGLLight().setPosition(new Vector4f(0, 0, 15, 1));
		toClientPoolInteraction.onAllSceneDone();
	}

	@Override
	protected void initIt(GL10 gl) {
		// The felt preference picks the cloth texture, TapisMat, and the cushion colour,
		// BandesMat. Green, Blue and Orange must match exactly; anything else falls back to green.
		// The materials are changed before super.initIt(gl) runs.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		Log.d("PoolRenderer",
				"initIt felt is " + sharedPreferences.getString("carpet_color_list_preference", "Toto"));
		if (sharedPreferences.getString("carpet_color_list_preference", "Toto").compareTo("Green") == 0) {

			MyGLUtil.changeTexture(aModels, "TapisMat", R.drawable.tapisvert, null);

			MyGLUtil.changeTexture(aModels, "BandesMat", -1, GLMaterial.colorGreen);
		} else if (sharedPreferences.getString("carpet_color_list_preference", "Toto").compareTo("Blue") == 0) {
			MyGLUtil.changeTexture(aModels, "TapisMat", R.drawable.tapisblue, null);
			MyGLUtil.changeTexture(aModels, "BandesMat", -1, GLMaterial.colorBlue);
		} else if (sharedPreferences.getString("carpet_color_list_preference", "Toto").compareTo("Orange") == 0) {
			MyGLUtil.changeTexture(aModels, "TapisMat", R.drawable.tapisorange, null);
			MyGLUtil.changeTexture(aModels, "BandesMat", -1, GLMaterial.colorOrange);
		} else {
			MyGLUtil.changeTexture(aModels, "TapisMat", R.drawable.tapisvert, null);
			MyGLUtil.changeTexture(aModels, "BandesMat", -1, GLMaterial.colorGreen);
		}
		super.initIt(gl);
	}

	@Override
	public boolean inPause() {
		return getPh().isFlagSet(PoolHandler.IN_PAUSE);
	}

	public void onEndGame(int won) {
		// Ends the game in the handler, hides the coin and pauses, which also hides the controls.
		getPh().onEndGame(won);
		coinGLModel.setEnable(false);
		doPause();
	}

	@Override
	public void reloadPreferences(SharedPreferences sharedPreferences) {
		// Reads every display, pad, camera and help setting from the stored preferences; each
		// getter supplies a default when its key is missing.
		setUseLight(sharedPreferences.getBoolean("checkboxLight", true));
		setShowFPS(sharedPreferences.getBoolean("checkboxFPS", false));
		useDynamicLight = sharedPreferences.getBoolean("checkboxDynaLight", true);
		checkboxRack = sharedPreferences.getBoolean("checkboxRack", true);
		checkboxFastPad = sharedPreferences.getBoolean("checkboxFastPad", false);
		DEBUG_RENDERING = sharedPreferences.getBoolean("checkboxDebugCollision", false);

		padSensitivity = sharedPreferences.getInt("tiltSensitivity", 41);
		followWhiteBall = 0;

		// Only the exact "Zoom out" value, which is also the default, gives 1; "Top view" gives 3;
		// any other value gives 0. A missing key already matches the first test.
		if (sharedPreferences.getString("camera_config_list_preference", "Zoom out").compareTo("Zoom out") == 0) {
			followWhiteBall = 1;
		} else if (sharedPreferences.getString("camera_config_list_preference", "Track white ball").compareTo(
				"Top view") == 0) {
			followWhiteBall = 3;
		} else
			followWhiteBall = 0;

		ph.invertPitch = sharedPreferences.getBoolean("checkboxInvert", false);

		Log.d("PoolRenderer", "reloadPreferences: useLight = " + isUseLight() + ", showFPS = " + isShowFPS()
				+ ", useDynamicLight = " + useDynamicLight + ", padSensitivity = " + padSensitivity);

		// Turning help off also clears any trajectory already predicted.
		ph.helpActivation = sharedPreferences.getBoolean("checkboxHelp", true);
		if (!ph.helpActivation) {
			ph.clearTrajectoryList();
		}
	}

	public synchronized void handlePoint(final BallPhase ball, int pocketPoint) {
		// Synchronized with the other synchronized calls on this renderer. It logs when no game
		// play exists and does nothing unless the game play is shooting.
		if (!getPh().hasGamePlay()) {
			Log.e("PoolRenderer", "handleEndThread: gamePlay is NULL");
		} else {
			if (getPh().gamePlay.isShooting()) {
				toClientPoolInteraction.playPocket();

				// In a queen challenge a pocket scores a coin only if the coin was hit, meaning
				// getHit is above 0.
				if (inQueenChallengeRunningMode() && coinGLModel.getHit() > 0) {
					Log.d("PoolRenderer", "handleEndThread: incCoinCounter");
					ph.getCurrentPlayer().incCoinCounter();
					ph.toClientPoolInteraction.playCoin();
					coinGLModel.startMove();
				}

				if (animatedMD2Model != null) {
					animatedMD2Model.setAnimation(Utils2.random(animatedMD2Model.getModel().getAnimationCount()));
				}

				// Finds the GLBall by the ball's number, the same index initScene used.
				GLBall glBall = glBallArray[ball.bm.getNum()];
				glBall.handlePoint(getPh().gamePlay.isShooting(), pocketPoint, mWidth, mHeight, checkboxRack);

				if (inBlastChallengeRunningMode()) {
					((BlastChallengeGameManager) getPh().gamePlay
							.getAbstractGameManager()).updateBlastBallList();
				}
			}
		}
	}

	@Override
	public void onTouchDown(Tuple3 _pasEvent) {
		// Touch y counts down from the top while sprite positions count up from the bottom, so
		// each test flips y as mHeight - y. The shot button hit box is 52, larger than the 32 used
		// for pads and buttons.
		shotMode = isInWindow(shotSprite.getPosition().x, shotSprite.getPosition().y, 52f, _pasEvent.x,
				mHeight - _pasEvent.y);

		padSmoothMode = isInWindow(padInSmoothSprite.getPosition().x, padInSmoothSprite.getPosition().y,
				SPRITE_SIZE_32, _pasEvent.x, mHeight - _pasEvent.y);
		if (checkboxFastPad && padInFastSprite != null) {
			padFastMode = isInWindow(padInFastSprite.getPosition().x, padInFastSprite.getPosition().y, SPRITE_SIZE_32,
					_pasEvent.x, mHeight - _pasEvent.y);
		}

		// Rewind and fast-forward react only to touches within 50 pixels of the bottom; rewind
		// passes 1 and fast-forward -1 to switchNextBall.
		if (_pasEvent.y > mHeight - 50) {
			if (isInWindow(rewindSprite.getPosition().x, rewindSprite.getPosition().y, SPRITE_SIZE_32, _pasEvent.x,
					mHeight - _pasEvent.y)) {
				ph.switchNextBall(1);
			} else if (isInWindow(fastforwardSprite.getPosition().x, fastforwardSprite.getPosition().y, SPRITE_SIZE_32,
					_pasEvent.x, mHeight - _pasEvent.y)) {
				ph.switchNextBall(-1);
			}
		}

		// The left tenth of the width turns a drag into a zoom, for example x below 48 on 480
		// pixels.
		if (_pasEvent.x < mWidth * 0.1f) {
			zoomMode = true;
		}

	}

	@Override
	public void onTouchUp(Tuple3 _pasEvent) {
		// The cue icon always snaps back to its rest height on release.
		cueSprite.getPosition().y = mHeight / 2f - SPRITE_SIZE_64;

		if (shotMode) {
			// A shot fires only if the release is more than 20 pixels below mid-height and the
			// handler allows camera input.
			if (!(_pasEvent.y <= mHeight / 2 + 20)) {
				if (ph.isCameraEnabled()) {

					if (getPoolCamera().getViewMode() != PoolCamera.PLAYER_VIEW) {
						getPoolCamera().resetViewMode();
					}

					toClientPoolInteraction.setTextView(R.id.mmessage, "");
					((CueGLModelDrawer) cueModel).clearRatioShot();
					// Speed grows linearly with distance below the centre. With mHeight 480 and a
					// release at y = 400, 160 over 240 gives two thirds of the player's max speed.
					// The shot is built, the stroke animation starts, and handleCue fires it when
					// the countdown ends.
					final int diffYToCenter = (int) (_pasEvent.y - (mHeight / 2));
					ph.cue.setSpeed(ph.getCurrentPlayer().getMaxSpeed()
							* diffYToCenter / (mHeight / 2));
					ph.setShot(ph.buildShot());
					ph.getCue().startShotIndex();
				}
			}
		}
		zoomMode = false;
		shotMode = false;
		// Lifting a finger stops any camera drag; when the camera was moving, the help shot is
		// recomputed.
		if (getACamera().hasVelocity()) {
			getACamera().clearCameraVelocity();
			if (ph.helpActivation) {
				ph.activateHelpShot();
			}
		}
		// On every release the pads spring back to rest and the pad modes clear.
		resetPadPosition();

	}

	public boolean isPadActivated() {
		return padSmoothMode || padFastMode;
	}

	@Override
	public void onTouchMove(Tuple3 _pasEvent) {
		if (!shotMode) {
			boolean touchAndNoPad = false;

			float R2;

			// diffTouch becomes the offset from the pad centre in touch coordinates: the smooth
			// pad is at (mWidth - 0.17 * mWidth, mHeight - 64). For a plain drag it is the offset
			// from the down point.
			if (padSmoothMode) {
				diffTouch.set2d(_pasEvent);
				diffTouch.x -= (mWidth - mWidth * PAD_RATIO_X);
				diffTouch.y -= (mHeight - SPRITE_SIZE_64);
			} else if (padFastMode) {
				diffTouch.set2d(_pasEvent);
				diffTouch.x -= (mWidth * PAD_RATIO_X);
				diffTouch.y -= (mHeight - SPRITE_SIZE_64);
			} else {
				diffTouch.set2d(_pasEvent);
				diffTouch.sub2d(downTouch);
				touchAndNoPad = true;
			}
			// Pad offsets are clamped to 3/64 of the width, 22.5 pixels on 480.
			float R1 = 3f / 64f;

			if (!padSmoothMode && !touchAndNoPad) {
				if (padFastMode) {
					final float l = diffTouch.length2D();

					if (padFastMode && l > mWidth * R1) {
						diffTouch.scale2d(mWidth * R1 / l);
					}

					if (padInFastSprite != null) {
						// The knob moves a quarter of the offset, with y negated back to bottom-up
						// sprite coordinates.
						padInFastSprite.getPosition().x = mWidth * PAD_RATIO_X + diffTouch.x / 4f;
						padInFastSprite.getPosition().y = SPRITE_SIZE_64 - diffTouch.y / 4f;
					}
					// The fast pad gain is sensitivity / 400, 11.25 times the smooth gain of
					// sensitivity / 4500; at 41 that is about 0.10 against 0.009.
					diffTouch.scale(padSensitivity / 400f);
					handleMove(_pasEvent.x, _pasEvent.y);
				}
			} else {
				// A free drag is clamped to 0.3125 of the width on large screens and half the
				// width otherwise. The smooth pad knob follows both the smooth pad and a free
				// drag.
				if (isLarge()) {
					R2 = 0.3125f;
				} else {
					R2 = 0.5f;
				}

				final float l = diffTouch.length2D();

				if (padSmoothMode && l > mWidth * R1) {
					diffTouch.scale2d(mWidth * R1 / l);
				} else if (touchAndNoPad && l > mWidth * R2) {
					diffTouch.scale2d(mWidth * R2 / l);
				}

				padInSmoothSprite.getPosition().x = mWidth - mWidth * PAD_RATIO_X + diffTouch.x / 4f;
				padInSmoothSprite.getPosition().y = SPRITE_SIZE_64 - diffTouch.y / 4f;

				diffTouch.scale(padSensitivity / 4500f);
				handleMove(_pasEvent.x, _pasEvent.y);

			}
		}

		if (shotMode) {
			// While aiming, the cue icon slides down by |yy| * 64 / (mHeight / 2), so by 64 pixels
			// at a distance of half the screen height, and the 3D cue pull-back ratio is yy / 10.
			final int yy = (int) (_pasEvent.y - shotSprite.getPosition().y);
			cueSprite.getPosition().y = mHeight / 2f - SPRITE_SIZE_64 - Math.abs(yy) * SPRITE_SIZE_64
					/ (mHeight / 2f);
			((CueGLModelDrawer) cueModel).setRatioShot(yy / 10.f);
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Reports the GL version string to the client before the base class sets up the surface.
		toClientPoolInteraction.trackEvent("Rendering", "Draw", gl.glGetString(GL10.GL_VERSION), 1);
		super.onSurfaceCreated(gl, config);
	}

	private void resetPadPosition() {
		padInSmoothSprite.getPosition().x = mWidth - mWidth * PAD_RATIO_X;
		padInSmoothSprite.getPosition().y = SPRITE_SIZE_64;

		padOutSmoothSprite.getPosition().x = mWidth - mWidth * PAD_RATIO_X;
		padOutSmoothSprite.getPosition().y = SPRITE_SIZE_64;

		if (padInFastSprite != null) {
			padInFastSprite.getPosition().x = mWidth * PAD_RATIO_X;
			padInFastSprite.getPosition().y = SPRITE_SIZE_64;
		}

		if (padOutFastSprite != null) {
			padOutFastSprite.getPosition().x = mWidth * PAD_RATIO_X;
			padOutFastSprite.getPosition().y = SPRITE_SIZE_64;
		}

		padSmoothMode = false;
		padFastMode = false;

	}

	private void handleMove(float x, float y) {
		// invertPitch negates the vertical component of a turn, not of a zoom, before it is used.
		if (ph.invertPitch && !zoomMode) {
			diffTouch.y = -diffTouch.y;
		}

		if (zoomMode) {
			getACamera().setFocale(getACamera().getFocale() + diffTouch.y * 5);
		} else {
			getACamera().velocityTouch.x = -diffTouch.x;
			getACamera().velocityTouch.y = -diffTouch.y * 0.4f;
		}
	}

	public void handleEndThread() {

		// In a running queen challenge, while shooting, the coin hit is cleared and the coin count
		// is reported once above zero.
		if (ph.inQueenChallengeRunningMode()) {
			if (ph.isShooting()) {
				coinGLModel.clearHit();
				if (coinGLModel.getCoinCounter() > 0) {
					toClientPoolInteraction.setInfoStateText(
							"You Collected a Coin (" + coinGLModel.getCoinCounter() + ")");
				}
			}
		}

		// While the game play is shooting, a white ball that went in is put back on the table at a
		// random spot and the switch-next state is cleared; the handler's own end step runs last
		// in every case.
		if (getPh().gamePlay != null && getPh().gamePlay.isShooting()) {
			if (getPh().gamePlay.isWhiteEntered()) {
				getCueGLBall().setOnTable(true);
				AbstractGameManager.initRandomBallPosition(getPh().ballArray, 0);
			}
			getPh().clearSwitchNextBall();
		}

		getPh().handleEndThread();
	}

	/**
	 * @param toClientPoolInteraction
	 *            the toClientPoolInteraction to set
	 */
	public final void setToClientPoolInteraction(ToClientPoolInteraction toClientPoolInteraction) {
		this.toClientPoolInteraction = toClientPoolInteraction;
	}

}
