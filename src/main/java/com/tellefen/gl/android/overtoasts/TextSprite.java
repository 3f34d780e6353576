package com.tellefen.gl.android.overtoasts;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.tellefen.gl.android.MyGLUtil;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class to manage OpenGLES text displaying in 2.5D.
 * Labels are registered per text ID and drawn later by that ID.
 */
public class TextSprite {

	private Paint paint;
	private LabelMaker mLabelMaker;
	private final Map<String, LabelState> mLabelId = new HashMap<String, LabelState>();

	/**
	 * Constructor
	 * @param typeFace {@link Typeface}
	 */
	public TextSprite(Typeface typeFace) {
		paint = NumericSprite.buildDefaultPaint(typeFace);
		// Labels are 256 wide and rounded up to a power-of-two height, e.g. a font spacing of 19.5
		// truncates to 19 and gives 32.
		mLabelMaker = new LabelMaker(true, 256, MyGLUtil.roundUpPower2((int) paint.getFontSpacing()), typeFace);
	}

	/**
	 * Shuts down the label maker and releases it
	 * @param gl
	 */
	public void shutdown(GL10 gl) {
		mLabelMaker.shutdown(gl);
		// Any later call on this instance throws NullPointerException.
		mLabelMaker = null;
	}

	/**
	 * OpenGL GL10 initialization
	 * @param gl
	 */
	public void initialize(GL10 gl) {
		mLabelMaker.initialize(gl);
	}

	/**
	 * Add a {@link TextSprite} by specifying text id, text, location (x, y)
	 * @param gl
	 * @param textId String, know per text ID in order to draw it later
	 * @param text text
	 * @param x location
	 * @param y location
	 */
	public void addLabelMaker(GL10 gl, String textId, String text, int x, int y) {
		// The label starts out enabled and is stored under textId.
		LabelState labelState = new LabelState(textId, text, x, y, Integer.valueOf(mLabelMaker.add(gl, text, paint)), true);
		addLabelMaker(gl, textId, labelState);
	}

	/**
	 * Add a {@link TextSprite} by specifying textId + labelState
	 * @param gl
	 * @param textId String, know per text ID in order to draw it later
	 * @param labelState
	 */
	public void addLabelMaker(GL10 gl, String textId, LabelState labelState) {
		// A repeated textId replaces the earlier state.
		mLabelId.put(textId, labelState);
	}

	/**
	 * Get a text (sprite) ID by specifying its textId
	 * @param textId String
	 * @return int
	 */
	public int getLabelId(String textId) {
		LabelState labelState = mLabelId.get(textId);
		// -1 means no label was registered for this textId.
		return (labelState != null ? labelState.id : -1);
	}

	/**
	 * mLabelMaker.beginAdding(gl)
	 * @param gl
	 */
	public void beginAdding(GL10 gl) {
		mLabelMaker.beginAdding(gl);
	}

	/**
	 * mLabelMaker.endAdding(gl)
	 * @param gl
	 */
	public void endAdding(GL10 gl) {
		mLabelMaker.endAdding(gl);
	}

	/**
	 * Call from the parent GLView
	 * @param gl OpenGL GL10
	 * @param viewWidth Parent view width 
	 * @param viewHeight Parent view height 
	 * @param textId Text ID
	 */
	public final void drawLabelMaker(GL10 gl, int viewWidth, int viewHeight, String textId) {
		LabelState labelState = mLabelId.get(textId);
		if (labelState != null) {
			if (labelState.isEnabled()) {
				// Each label brackets its own begin/end drawing pair.
				mLabelMaker.beginDrawing(gl, viewWidth, viewHeight);
				mLabelMaker.draw(gl, labelState.x, labelState.y, labelState.id);
				mLabelMaker.endDrawing(gl);
			}
		} else {
			// Unknown ids are only logged. Disabled labels are skipped silently.
			Log.d("TextSprite","Skipped drawinf textId "+textId);
		}
	}

}
