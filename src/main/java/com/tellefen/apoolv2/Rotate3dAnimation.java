package com.tellefen.apoolv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two
 * specified angles. This animation also adds a translation on the Z
 * axis (depth) to improve the effect.
 */
public class Rotate3dAnimation extends Animation {
	private float mFromDegrees;
	private float mToDegrees;
	private float mCenterX;
	private float mCenterY;
	private float mDepthZ;
	private boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(Context context) {
		this(context, null);
	}

	public Rotate3dAnimation(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.preferenceStyle);
	}

	public Rotate3dAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// Attributes are read from the Rotate3dAnimation styleable, with defStyle as the default
		// style attribute; depthZ falls back to 10 and reverse to false.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_tellefen_apoolv2_Rotate3dAnimation, defStyle, 0);

		float depthZ = a.getFloat(R.styleable.com_tellefen_apoolv2_Rotate3dAnimation_depthZ, 10);
		boolean reverse = a.getBoolean(R.styleable.com_tellefen_apoolv2_Rotate3dAnimation_is_android_reverse, false);
		// Both values are copied into locals before recycle(), because the TypedArray must not be
		// read after it is recycled.
		a.recycle();

		// Sets the basic measurements
		this.mFromDegrees = -90.0F;
		this.mToDegrees = 0.0F;
		// A center of (0, 0) makes the Y rotation pivot on the view's left edge unless setmCenterX
		// and setmCenterY are called.
		this.mCenterX = 0.0F;
		this.mCenterY = 0.0F;
		this.mDepthZ = depthZ;
		this.mReverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = mFromDegrees;
		// Linear sweep between the two angles: with -90 to 0 and interpolatedTime 0.5, degrees is
		// -45.
		float degrees = (fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime);

		final float centerX = mCenterX;
		final float centerY = mCenterY;
		// mCamera is only created in initialize(), so it is null until the framework initializes
		// the animation.
		final Camera camera = mCamera;

		final Matrix matrix = t.getMatrix();

		// save() and restore() keep each frame's translate and rotate from piling up on the shared
		// camera.
		camera.save();
			// Reverse moves depth from 0 up to mDepthZ; otherwise it falls from mDepthZ to 0. With
			// depth 10 at time 0.25, that is 2.5 and 7.5.
			if (mReverse) {
				camera.translate(0.0F, 0.0F, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0F, 0.0F, mDepthZ * (1.0F - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the camera transform, then back, makes the
		// rotation turn about (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// A new Camera on every initialize replaces any camera given through setmCamera.
		mCamera = new Camera();
	}

	public void setStaticRotation() {
		System.out.println("setStaticRotation");
		// This overrides the -90 to 0 range set in the constructor for all later frames.
		mFromDegrees = -95.0F;
		mToDegrees = -50.0F;
	}
	
	/**
	 * @return the mFromDegrees
	 */
	public final float getmFromDegrees() {
		return mFromDegrees;
	}

	/**
	 * @param mFromDegrees the mFromDegrees to set
	 */
	public final void setmFromDegrees(float mFromDegrees) {
		this.mFromDegrees = mFromDegrees;
	}

	/**
	 * @return the mToDegrees
	 */
	public final float getmToDegrees() {
		return mToDegrees;
	}

	/**
	 * @param mToDegrees the mToDegrees to set
	 */
	public final void setmToDegrees(float mToDegrees) {
		this.mToDegrees = mToDegrees;
	}

	/**
	 * @return the mCenterX
	 */
	public final float getmCenterX() {
		return mCenterX;
	}

	/**
	 * @param mCenterX the mCenterX to set
	 */
	public final void setmCenterX(float mCenterX) {
		this.mCenterX = mCenterX;
	}

	/**
	 * @return the mCenterY
	 */
	public final float getmCenterY() {
		return mCenterY;
	}

	/**
	 * @param mCenterY the mCenterY to set
	 */
	public final void setmCenterY(float mCenterY) {
		this.mCenterY = mCenterY;
	}

	/**
	 * @return the mDepthZ
	 */
	public final float getmDepthZ() {
		return mDepthZ;
	}

	/**
	 * @param mDepthZ the mDepthZ to set
	 */
	public final void setmDepthZ(float mDepthZ) {
		this.mDepthZ = mDepthZ;
	}

	/**
	 * @return the mReverse
	 */
	public final boolean ismReverse() {
		return mReverse;
	}

	/**
	 * @param mReverse the mReverse to set
	 */
	public final void setmReverse(boolean mReverse) {
		this.mReverse = mReverse;
	}

	/**
	 * @return the mCamera
	 */
	public final Camera getmCamera() {
		return mCamera;
	}

	/**
	 * @param mCamera the mCamera to set
	 */
	public final void setmCamera(Camera mCamera) {
		this.mCamera = mCamera;
	}
}
