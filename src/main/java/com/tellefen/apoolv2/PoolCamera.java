/*
 * Drives the pool table camera on top of ACamera, keeping the view as spherical angles plus a
 * focal value that are projected to Cartesian eye coordinates. View modes select presets for the
 * player, top, opposite, transparent and full top views. Switching mode resets the camera and
 * applies that mode's focal and angles before projecting. Per-frame helpers step an angle or the
 * focal toward a target by the inherited speed and return true while more steps are needed. Touch
 * velocity feeds rotation, and the vertical angle is clamped.
 */
package com.tellefen.apoolv2;

import android.util.Log;

import com.tellefen.gl.ACamera;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;

/**
 * Camera for the Pool game.
 */
public class PoolCamera extends ACamera {

	public static final float TV_STATIC_VIEW_FOCAL = 60;
	
	/**
	 * incViewMode only reaches modes 0 to 3, so TOP_FULL_VIEW (4) lies outside the cycle and must
	 * be set directly.
	 */
	public static final int VIEW_SIZE = 4;
	public static final int PLAYER_VIEW = 0;
	public static final int TOP_VIEW = 1;
	public static final int OPPOSIT_VIEW = 2;
	public static final int TRANSPARENT_VIEW = 3;
	public static final int TOP_FULL_VIEW = 4;

	/**
	 * Extra margin added to speed when deciding whether a transition has reached its target.
	 */
	private static final float GAP_ZOOM = 2;
	
	public static final float INIT_FOCAL = 45;
	public static final float PLAYER_FOCAL = 29.0f;
	public static final float TRANSPARENT_FOCAL = 2.0f;
	public static final float WHITE_BALL_FOCAL = 21.0f;
	public static final float TOP_FOCAL = 50.0f;


	public static final float DEFAULT_Y_ANGLE = 65;
	public static final float MIN_Y_ANGLE = 3;
	public static final float MAX_Y_ANGLE = 87;
	
	public static final int FOCAL_MIN = 3;
	public static final int FOCAL_MAX = 160;

	private final Tuple3 rotation = new Vector3f();

	private int viewMode;


	public PoolCamera(Tuple3 eye, Tuple3 center, Tuple3 up) {
		super(eye, center, up);

		resetViewMode();
	}
	
	@Override
	public void controlRotation() {
		controlRotationZ(MIN_Y_ANGLE,MAX_Y_ANGLE);
		
		super.controlRotation();
	}

	public void controlRotationZ(float minZAngle,float maxZAngle) {
		// Clamps the vertical angle into [min, max] and zeroes vertical touch velocity at a limit,
		// so inertia stops pushing against it.
		if (getSpherical().z < minZAngle)
		{
			getSpherical().z = minZAngle;
			velocityTouch.y = 0;
		} 
		else if (getSpherical().z > maxZAngle)
		{
			getSpherical().z = maxZAngle;
			velocityTouch.y = 0;
		}		
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int mode) {
		// Leaving the top view restores the player focal and the default vertical angle before the
		// new mode's own settings apply.
		if (viewMode == TOP_VIEW && mode != TOP_VIEW) {
			reset();
			resetFocale();
			getSpherical().z = DEFAULT_Y_ANGLE;
		}

		if (mode == TOP_VIEW) {
			reset();
			setFocale(TOP_FOCAL); 
			// A vertical angle of 0 looks straight down on the table, and TOP_FULL_VIEW also fixes
			// the horizontal angle at 90.
			getSpherical().z = 0;
		}
		
		if (mode == TOP_FULL_VIEW) {
			reset();
			setFocale(TOP_FOCAL); 
			getSpherical().z = 0;
			getSpherical().y = 90;
		}

		if (mode == OPPOSIT_VIEW) {
			reset();
			resetFocale();
		}
		
		if (mode == TRANSPARENT_VIEW) {
			reset();
			setFocale(TRANSPARENT_FOCAL); 
		}
		
		if (mode == PLAYER_VIEW) {
			reset();
			resetFocale();
		}
		

		// viewMode changes before the projection, so the opposite view's turn follows the new mode.
		viewMode = mode;
		applySphericalToCartesian();
		
	}
	
	public void incViewMode() {
		Log.d("PoolCamera", "incViewMode: previous viewMode = " + viewMode);
		// From TRANSPARENT_VIEW (3) the next mode is (3 + 1) % 4 = 0, PLAYER_VIEW, and from
		// TOP_FULL_VIEW (4) it is 1, TOP_VIEW.
		setViewMode((viewMode + 1) % VIEW_SIZE);
	}
	
	public void resetViewMode() {
		setViewMode(PLAYER_VIEW);
	}

	public void handleCameraVelocity() {
		// Horizontal touch velocity turns the horizontal angle (y) and vertical touch velocity
		// turns the vertical angle (z).
		rotation.y = velocityTouch.x;
		rotation.z = velocityTouch.y;

		rotate(rotation);
	}

	public boolean handleTransitionZoomToAngleY(float goToY) {
		// 2 tolerance :

		float guard = goToY - (speed + GAP_ZOOM);
		float restore = goToY + (speed + GAP_ZOOM);

		boolean flag;

		// If speed were 1 and the goal 90, the band is (87, 93). Inside it the horizontal velocity
		// is zeroed and false is returned. Outside it the velocity is set to plus or minus speed,
		// and true means still moving.
		if (getSpherical().y > guard && getSpherical().y < restore) {
			velocityTouch.x = 0;
			flag = false;
		} else {
			flag = true;
			// if angle below goal, restore normal angle

			if (getSpherical().y < guard)
				velocityTouch.x = speed;
			// if angle too high the initial goal, forces a restore to normal

			else if (getSpherical().y > restore)
				velocityTouch.x = -speed;

		}

		return flag;
	}
	
	
public boolean handleTransitionZoomToAngleZ(float goToZ) {
	
		// 2 tolerance :

		float guard = goToZ - (speed + GAP_ZOOM);
		float restore = goToZ + (speed + GAP_ZOOM);
			
		boolean flag;
		
		// Same band test as the horizontal helper, applied to the vertical angle and the vertical
		// touch velocity.
		if (getSpherical().z > guard && getSpherical().z < restore) {
			velocityTouch.y = 0;
			flag = false;
		} else {
			flag = true;
			// if angle below goal, restore normal angle

			if (getSpherical().z < guard)
				velocityTouch.y = speed;
			// if angle too high the initial goal, forces a restore to normal

			else if (getSpherical().z > restore)
				velocityTouch.y = -speed;

		}

		return flag;
			
	}

	public boolean handleTransitionZoomToFocale(float goToFocale) {

		// 2 tolerance :

		float guard = goToFocale - (speed + GAP_ZOOM);
		float restore = goToFocale + (speed + GAP_ZOOM);
			
		
		// Unlike the angle helpers, this changes the focal directly on each call. setFocale clamps
		// the focal to [FOCAL_MIN, FOCAL_MAX], so a goal such as 200 never enters the band and
		// true keeps being returned.
		if (getFocale() < guard) {
			setFocale(getFocale()+speed);
		}
		else if (getFocale() > restore) {
			setFocale(getFocale()-speed);
		}
		else {
			// already the value needed
			return false;
		}
		
		return true;		
	}

	@Override
	public void reset() {
		// Base pose: the eye at x 65, z 45, the centers at the origin, z up, the TV focal of 60
		// and the default vertical angle, then projected.
		getEye().clear();
		getEye().x = 65;
		getEye().z = 45;

		getCurrentCenter().clear();
		getCenterTarget().clear();

		getUp().clear();
		getUp().z = 1;

		setFocale(TV_STATIC_VIEW_FOCAL);

		getSpherical().z = DEFAULT_Y_ANGLE;
		applySphericalToCartesian();
	}

	public void resetFocale() {
		setFocale(PLAYER_FOCAL);
	}

	@Override
	public void setFocale(float focale) {

		// The focal is limited to [3, 160], so setting 2 gives 3 and setting 200 gives 160.
		if (focale < FOCAL_MIN)
			focale = FOCAL_MIN;

		if (focale > FOCAL_MAX)
			focale = FOCAL_MAX;

		super.setFocale(focale);
	}

	@Override
	public void applySphericalToCartesian() {
		// In the opposite view the horizontal angle is turned 180 degrees only for the projection
		// and then turned back, so the stored angles stay those of the player side.
		// controlRotation is rerun after each shift.
		if (viewMode == OPPOSIT_VIEW) {
			getSpherical().y = getSpherical().y + 180;
			controlRotation();
			
			super.applySphericalToCartesian();
			
			getSpherical().y = getSpherical().y - 180;
			controlRotation();
			
		}
		else {
			super.applySphericalToCartesian();
		}
	}
	
}
