/*
 * Draws one pool ball and its shadow. Each frame, getPosition works out where to paint the ball
 * from its BallPhase physics state: interpolated along its motion during a shot, pulled into a
 * pocket over a short countdown, or read from a 2D spline when the ball is shown as a screen
 * overlay. applyRotation turns the change in painted position since its previous call into a
 * rolling rotation, so it reflects the latest getPosition result. When a ball is potted,
 * handlePoint fills a two-point spline that slides it to a column at the left or right screen
 * edge. It is stacked below the balls already in that player's list.
 */
package com.tellefen.apoolv2.GLModelWrapper;

import android.util.Log;

import com.tellefen.apoolv2.PoolRenderer;
import com.tellefen.gl.loader.GLModel;
import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.gl.loader.IGLModel;
import com.tellefen.gl.loader.LoaderUtils;
import com.tellefen.gl.models.AnimatedSpriteModel;
import com.tellefen.pool.engine.AbstractPoolPlayer;
import com.tellefen.pool.engine.BallPhase;
import com.tellefen.pool.engine.BallTrajectory;
import com.tellefen.pool.engine.PoolHandler;
import com.tellefen.util.Utils2;
import com.tellefen.util.spline.CazaSpline;
import com.tellefen.util.spline.SplineType;
import com.tellefen.v3d.ImVector3d;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.Vector4f;
import com.tellefen.v3d.VectorUtil;

import edu.union.graphics.FixedPointUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLBall extends GLModelWrapper {

	private AnimatedSpriteModel sprite2d;
	private float angle = 0;
	/**
	 * Rolling angle in degrees, applied around an axis perpendicular to the motion and kept in
	 * range by Utils2.modulateAngle.
	 */
	private float tourne = 0;

	/**
	 * Position last returned by getPosition in most branches; applyRotation compares it with
	 * oldPaintPos.
	 */
	private final Tuple3 paintPosition = new Vector3f();
	private final Tuple3 oldPaintPos = new Vector3f();
	private final Tuple3 paintDeltaPosition = new Vector3f();
	private final Tuple3 paintDeltaRotation = new Vector3f();

	private PoolHandler ph;
	private PoolRenderer pr;

	public BallPhase bp;

	private IGLModel shadow;

	public GLBall(int num, int bitmapAndroidId, PoolHandler ph, PoolRenderer pr) {
		
		super(buildGLModel(bitmapAndroidId));
		this.ph = ph;
		this.pr = pr;

		bp = new BallPhase();
		bp.bm.setPosition(new ImVector3d());
		bp.bm.setNum(num);

		List<Tuple3> points = new ArrayList<Tuple3>();
		// The two origin points are placeholders that applySpline overwrites with the start and
		// end of the slide to the pocketed-ball column.
		CazaSpline spline2d = new CazaSpline(SplineType.Linear, points, 0.5f,
				false);
		spline2d.setName("GLBall_" + num);
		spline2d.setType(SplineType.Linear);
		spline2d.setKeepDisplayedAfterMoveAndNoCycle(false);
		spline2d.addControlPoint(new Vector3f(0, 0, 0));
		spline2d.addControlPoint(new Vector3f(0, 0, 0));

		setSpline(spline2d);

		shadow = BallShadowModel.buildBallShadowModel();

	}

	/**
	 * Takes the ball off the table and, unless it is the cue ball, moves it
	 * to the column of pocketed balls.
	 * 
	 * @param pocketPoint
	 *            Number of points scored
	 */
	public void handlePoint(boolean isOurHandling, int pocketPoint, int width,
			int height, boolean checkboxRack) {
		bp.handlePoint(isOurHandling, pocketPoint);

		setOnTable(false);

		if (!bp.isCueBall()) {

			// The ball becomes a screen overlay only when the renderer's rack option is on and
			// this handler potted it.
			if (pr.checkboxRack && isOurHandling) {
				set2dOverlay(true);
			}
			// With the rack option, this wrapper's own spline moves the ball; otherwise the
			// sprite's spline is used, and nothing moves if no sprite was set.
			if (checkboxRack) {
				applySpline(getSpline(), width, height, true);
			} else if (getSprite2d() != null) {
				applySpline(getSprite2d().getSpline(), width, height, false);
			}
		}

	}

	private void applySpline(CazaSpline spline, int width, int height,
			boolean checkboxRack) {

		// A spline that is already running is not restarted, so repeated calls during the slide
		// leave it alone.
		if (spline != null && !spline.isEnabled()) {

			// Inset of each column from the screen edge, also the base unit of the vertical
			// spacing between stacked balls.
			float xShift = 28;

			float x;
			float y;

			// Get current Player
			AbstractPoolPlayer currPlayer = ph.getCurrentPlayer();

			AbstractPoolPlayer player0 = currPlayer;

			// The player with id 1 collects on the left edge and the other player on the right,
			// unless the ball belongs to the opponent's group.
			if (player0.getId() == 1) {
				x = xShift;

				// Bring back the 9 or 1
				int ballType = player0.getBallType();
				if (ballType == BallPhase.SOLIDS || ballType == BallPhase.STRIPS) {
					int ballType2 = BallPhase.getBallType(getNum());
					// When the current player has a group and this ball belongs to the other
					// group, it goes to the opponent's column instead.
					if (ballType != ballType2 && !bp.isHeight()) {
						x = width - xShift;
						// Use the opponent's column
						player0 = ph.getOpenentPlayer();
					}
				}

			} else {
				x = width - xShift;

				// Bring back the 9 or 1
				int ballType = player0.getBallType();
				if (ballType == BallPhase.SOLIDS || ballType == BallPhase.STRIPS) {
					int ballType2 = BallPhase.getBallType(getNum());
					if (ballType != ballType2 && !bp.isHeight()) {
						x = xShift;
						// Use the opponent's column
						player0 = ph.getOpenentPlayer();
					}
				}

			}

			// getOpenentPlayer may give no player, in which case the current player's column count
			// is used.
			if (player0 == null) {
				player0 = ph.getCurrentPlayer();
			}

			// The slide starts at mid-height and ends at the same x, lower in the column.
			spline.getControlPoints().get(0).x = x;
			spline.getControlPoints().get(0).y = 0.5f * height;
			spline.getControlPoints().get(1).x = x;
			float h;

			if (!checkboxRack) {
				h = 1.4f;
			} else {
				h = 1.2f;
			}
			// Example: not large, rack off, two balls already listed gives 32 + 28 + 2 × (1.4 ×
			// 28) = 138.4; with the rack on the spacing is 33.6 instead of 39.2.
			y = (pr.isLarge() ? 32 * 2 : 32) + xShift
					+ player0.getPocketBallListSize() * (h * xShift);
			spline.getControlPoints().get(1).y = y;

			// Keeps isEnabled true after the slide ends, so the pocketed ball stays drawn in its
			// column.
			spline.setKeepDisplayedAfterMoveAndNoCycle(true);
			super.startMove();
		} else {
			Log.d("GLBall", "handlePoint: no spline2d for " + getNum());
		}
	}

	public int getNum() {
		return bp.getNum();
	}

	@Override
	public void set2dOverlay(boolean is2dOverlay) {
		super.set2dOverlay(is2dOverlay);

		// In overlay mode the ball is scaled up 17 times and tilted 90 degrees; turning the
		// overlay off restores scale 1 and angle 0.
		if (is2dOverlay) {
			setScale(17f);
			tourne = 90;
		} else {
			setScale(1f);
			tourne = 0;
		}
	}

	@Override
	public void applyPosition(GL10 gl10) {
		Tuple3 position = glModel.getPosition();
		// The shadow follows the ball's x and y at a fixed depth of -0.95.
		if (shadow.getPosition() != null && position != null) {
			shadow.getPosition().x = position.x;
			shadow.getPosition().y = position.y;
			shadow.getPosition().z = -.95f;
		}
		
		if (position != null) {
			gl10.glTranslatex(FixedPointUtils.toFixed(position.x),
					FixedPointUtils.toFixed(position.y),
					FixedPointUtils.toFixed(position.z));
		}
	}

	@Override
	public void applyRotation(GL10 gl10) {

		// A ball that is still, off the table or at a previous position gets no rolling from
		// motion; only a running overlay spline spins it, by a constant step each call.
		if (bp.bm.isSpeedMotionLess() || !bp.bm.isOnTable()
				|| bp.bm.previousPosition != null) {
			if (is2dOverlay() && getSpline().isEnabled()) {
				paintDeltaRotation.x = -0.023f * 10;
				paintDeltaRotation.y = 0.014f * 10;
				// The 2D delta length is treated as radians and converted to degrees by 180/π.
				tourne += paintDeltaRotation.length2D() * 57.2957795f;
				angle = (float) Math.atan2(paintDeltaRotation.x,
						paintDeltaRotation.y);
				tourne = Utils2.modulateAngle(tourne);
			}
		} else {
			paintDeltaRotation.x = paintPosition.x - oldPaintPos.x;
			paintDeltaRotation.y = paintPosition.y - oldPaintPos.y;
			tourne += paintDeltaRotation.length2D() * 57.2957795f;
			// atan2(dx, dy) gives the heading, and the axis (-cos, sin, 0) has a zero dot product
			// with (dx, dy), so the ball rolls perpendicular to its travel.
			angle = (float) Math.atan2(paintDeltaRotation.x,
					paintDeltaRotation.y);
			tourne = Utils2.modulateAngle(tourne);
		}
		// Stored on every branch, so the next delta covers exactly one call.
		oldPaintPos.set(paintPosition);
		gl10.glRotatex(FixedPointUtils.toFixed(tourne),
				FixedPointUtils.toFixed((float) -Math.cos(angle)),
				FixedPointUtils.toFixed((float) Math.sin(angle)), 0);
	}
	
	@Override
	public void applyEndDrawing(GL10 gl) {
		super.applyEndDrawing(gl);
		// Resets to a fresh matrix so the shadow is drawn without the ball's rotation; the final
		// push balances the pop that follows.
		gl.glPopMatrix();
		gl.glPushMatrix();	
		shadow.draw(gl);		
		gl.glPopMatrix();
		gl.glPushMatrix();	
	}

	@Override
	public final void draw(GL10 gl10) {		
		super.draw(gl10);
		drawTrajectory(gl10);
	}	

	private void drawTrajectory(GL10 gl10) {		
		if (ph.isTrajectoriesSHown()) {			
			int listLength = bp.getTrajectoryListSize();			
			if (listLength > 0) {				
				// Never draws more segments than the ball's trajectory level.
				if (listLength > bp.getTrajectoryLevel()) {
					listLength = bp.getTrajectoryLevel();
				}
				// Two vertices per segment, three coordinates each, four bytes per fixed-point
				// int: five segments need 120 bytes.
				int nbBuff = listLength * 2 * 4 * 3; 
				ByteBuffer bb = ByteBuffer.allocateDirect(nbBuff);
				bb.order(ByteOrder.nativeOrder());
				IntBuffer verticeBuffer = bb.asIntBuffer();
				for (int i = 0; i < listLength; i++) {									
					BallTrajectory bt = bp.getTrajectoryL(i);
					if (bt != null) {						
						verticeBuffer.put(bt.toFixedPoint());
						verticeBuffer.put(bt.getDeltaPositionPlusInitPosition().toFixedPoint());
					}
				}				
				((Buffer) verticeBuffer).position(0);
				
				// Drops the ball's translation and rotation so segment endpoints are drawn in
				// table coordinates.
				gl10.glPopMatrix();
				gl10.glPushMatrix();				
				
				gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl10.glVertexPointer(3, GL10.GL_FIXED, 0, verticeBuffer);
				gl10.glLineWidthx(1);
				gl10.glEnable(GL10.GL_LINE_SMOOTH);
				gl10.glDrawArrays(GL10.GL_LINES, 0, listLength * 2);
				gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				
				gl10.glPopMatrix();
				gl10.glPushMatrix();
			}
		}		
	}

	public PoolHandler getPh() {
		return ph;
	}

	@Override
	public Tuple3 getPosition() {
		// Position to paint: interpolated while shooting, animated while
		// falling into a pocket
		Tuple3 ballPosition = bp.bm.position;
		// Without a handler or game play there is nothing to interpolate, so the raw physics
		// position is returned.
		if (ph == null || ph.gamePlay == null) {
			return ballPosition;
		}
		if (bp.bm.isSpeedMotionLess() || !ph.gamePlay.isShooting()
				|| ph.gamePlay.getEvents() == null) {
			if (bp.bm.isMoveToPocket() && ph.gamePlay.isEnabled()) {
				float power;
				paintDeltaPosition.x = bp.bm.getMoveToPocket().x
						- ballPosition.x;
				paintDeltaPosition.y = bp.bm.getMoveToPocket().y
						- ballPosition.y;
				// The fraction of the way to the pocket: index 2 gives 1/3, index 1 gives 2/3, and
				// index 0 gives 1. The ball also sinks to z = -power. Index 3 or above leaves it
				// in place.
				power = (3 - bp.bm.getPocketAnimIdx())
						/ 3f;
				if (power > 0) {
					paintDeltaPosition.scale2d(power);
				} else {
					paintDeltaPosition.clear2d();
				}
				paintPosition.x = paintDeltaPosition.x
						+ ballPosition.x;
				paintPosition.y = paintDeltaPosition.y
						+ ballPosition.y;
				paintPosition.z = -power;
				// The index drops once per call, so the animation advances once per getPosition
				// call.
				bp.bm.decPocketAnimIdx();
				if (!bp.bm.hasPocketAnimIdx()) {
					paintPosition.z = 0;
				}
				ballPosition = paintPosition;
			} else {
				if (is2dOverlay()) {
					// The overlay position comes from the wrapper's spline, flattened to z = 0 and
					// copied into paintPosition.
					ballPosition = super.getPosition();
					ballPosition.z = 0;
					paintPosition.set(ballPosition);
					ballPosition = paintPosition;
				} else if (bp.bm.previousPosition != null) {
					ballPosition = bp.bm.previousPosition;
				} else {
					paintPosition.set(ballPosition);
				}
			}
		} else {
			// During a shot, the ball is painted diff_t ahead of its physics position along its
			// current motion.
			float diff_t = ph.getGamePlay().getEvents().getDiffT();
			if (diff_t > 0) {
				bp.bm.getDeltaPosition(diff_t, paintDeltaPosition);
				paintPosition.x = paintDeltaPosition.x
						+ ballPosition.x;
				paintPosition.y = paintDeltaPosition.y
						+ ballPosition.y;
				paintPosition.z = 0;
				// In the queen challenge, each call where the painted ball overlaps the idle coin
				// (radii 1 and 1.5) adds a hit.
				if (ph.isQueenChallenge()
						&& pr.coinGLModel.isEnabled()
						&& !pr.coinGLModel.getSpline().isEnabled()
						&& VectorUtil.intersectionCercleCercle(paintPosition,
								pr.coinGLModel.getPosition(), 1, 1.5f)) {
					pr.coinGLModel.incHit();
				}
				ballPosition = paintPosition;
			} else {
				paintPosition.set(ballPosition);
			}

		}
		return ballPosition;
	}

	public AnimatedSpriteModel getSprite2d() {
		return sprite2d;
	}

	public void initIt(GL10 gl10) {
		super.initIt(gl10);
		if (glModel != null) {
			glModel.setRotation(new Vector4f());
			shadow.initIt(gl10);
		}	
	}

	public void initTex(GL10 gl10) {
		super.initTex(gl10);
		shadow.initTex(gl10);
	}

	@Override
	public boolean isEnabled() {
		// Drawn while the physics says so, or while its spline is running or kept displayed after
		// a pocket slide.
		return bp.bm.doDrawBall() || 
			spline != null && (spline.isEnabled() || spline.isKeepDisplayedAfterMoveAndNoCycle());
	}
	

	@Override
	public void setEnable(boolean enable) {
		// Enabling or disabling maps directly to putting the ball on or off the table.
		setOnTable(enable);			
	}		
	
	public boolean isOnTable() {
		return bp.bm.isOnTable();
	}

	public void setOnTable(boolean onTable) {
		bp.setOnTable(onTable);
	}

	public void setSprite2d(AnimatedSpriteModel sprite2d) {
		this.sprite2d = sprite2d;
	}

	public final static IGLModel buildGLModel(int bitmap) {

		// Every ball loads the same mesh file and keeps only its first model, differing only in
		// the texture id passed in.
		List<IGLModel> models = LoaderUtils
				.loadJOGLWaveFront("res/drawable/newball10.obj");
		((GLModel) models.get(0)).invertTexCoord = true;
		models.get(0).setRotation(new Vector4f(0, 180f, 0, 0));
		models.get(0).setInternalName(models.get(0).getName() + "_hiRes");
		models.get(0).setAndroidDrawableId(bitmap);
		models.get(0).setScale(new Vector3f(1f, 1f, 1f));

		return models.get(0);

	}

}
