/*
 * Keeps the state of a cue: its base position, aim angle, speed, a contact height (hauteur) and a
 * shot-animation counter. A shot is made in two steps. First buildShotVector3fUnitaire turns an
 * angle in degrees into a unit direction. Then buildShot scales that direction by the speed and by
 * a ratio derived from the height and the eye position. The counter starts at 90, startShotIndex
 * moves it to 80, each decShotIndex lowers it by 10, and doneShotIndex reports the end once it
 * reaches -90.
 */
package com.tellefen.pool.engine;

import com.tellefen.v3d.ImVector3d;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

public class AbstractCue
{
    private static final float DEC_SHOT_INDEX = 10.0f;
	private static final float INIT_SHOT_INDEX = 90.0f;
	public static final float MAX_HAUTEUR = 0.7f;
	
	public static final int SPEED_MAX = 121;
	
	private Vector3f GC;
	private double k2;
	
	private double deport2;

    /**
	 * position de la base de la cuestick
	 */
	private final Vector3f position = new Vector3f();
	protected float yAngle = 0f;
	/**
	 * vitesse de déplacement de la cuestick
	 */
	private float speed = 0;
	/**
	 * The constructor calls clearHauteur, so this 0.1 is replaced by 0 before any use.
	 */
	private float hauteur = 0.1f;
	private float shotIndex = INIT_SHOT_INDEX;
	
	private boolean enabled;
	
	public AbstractCue()
	{
		super();		
		clearHauteur();
		cleartShotIndex();
	}

	/**
	 * The object returned by shotVector3fUnitaire.copy() must be a Vector3f or the cast fails. GC,
	 * deport2 and k2 are rewritten on each call, so they always describe the last shot built.
	 */
	public final Shot buildShot(final Tuple3 shotVector3fUnitaire, final Tuple3 eyePosition,final double speed,boolean isHelping)
	{
		Vector3f shotVector3f=(Vector3f) shotVector3fUnitaire.copy();
		shotVector3f.scale((float)speed);
		final Shot shot=new Shot();
		
		final Tuple3 tuple=eyePosition.copy(); 
		tuple.normalize();
		tuple.negate();
		
		// Contact point of the cue on the ball, depending on the cue height
		GC=new Vector3f(-Math.sqrt(1-hauteur*hauteur),0d,hauteur);
		// Both vectors have unit length, so this is the squared sine of the angle between the
		// contact direction and the view direction. That puts deport2 in [0, 1] and k2 in [1, 3].
		deport2 = VectorUtil.cp(GC,tuple).lengthSquared();
		k2=1d+2d*deport2;
		
		// Example: deport2 = 0 gives k2 = 1 and a ratio of (1+√0.9)/2 ≈ 0.974. deport2 = 1 gives
		// k2 = 3 and a ratio of (1+√0.8)/4 ≈ 0.474. The root's argument stays at 0.8 or above for
		// k2 up to 3.
		final double scaleRatio=(1d+Math.sqrt((0.95d-0.05d*k2)))/(k2+1d);
		
		shotVector3f.scale((float)scaleRatio);
		
		shot.setShotVector3f(shotVector3f);
		
		return shot;	
	}

	/**
	 * The angle is in degrees and the result lies in the z = 0 plane: 0 gives (-1, 0, 0) and 90
	 * gives (0, -1, 0).
	 */
	public final ImVector3d buildShotVector3fUnitaire(final double yAngle)
	{
		final double radianYAngle=Math.toRadians(yAngle);
		return new ImVector3d((float)-Math.cos(radianYAngle)
				,(float)-Math.sin(radianYAngle),0.0f);
	}

	/** Set hauteur to its initial state */
	public final void clearHauteur()
	{
		hauteur=0.0f;
	}
	
	public final void cleartShotIndex()
	{
		shotIndex = INIT_SHOT_INDEX;
	}
	
	public final void decShotIndex() 
	{
		shotIndex -= DEC_SHOT_INDEX;
	}

	public boolean doneShotIndex() 
	{
		if (shotIndex <= -INIT_SHOT_INDEX)
		{
			return true;
		}
		return false;
	}
	
	public final float getHauteur() 
	{
		return hauteur;
	}
	
	/**
	 * Returns the live field, so changing the returned vector moves the cue.
	 */
	public final Vector3f getPosition() 
	{
		return position;
	}

	public final float getShotIndex() 
	{
		return shotIndex;
	}

	public final float getSpeed() 
	{
		return speed;
	}
	
	public final float getYAngle() 
	{
		return yAngle;
	}

	/**
	 * Sweeps upward and wraps: at 0.72 with a step of 0.05, the height jumps to -0.7 and becomes
	 * -0.65. The value can exceed 0.7 by up to one step before it wraps.
	 */
	public final void incAutoHauteur(final float incValue)
	{
		if (hauteur > MAX_HAUTEUR)
		{
			hauteur = -MAX_HAUTEUR;
		}
		hauteur += incValue;
	}
	
	/**
	 * Java's float % keeps the sign of the left operand, so results stay in (-0.7, 0.7). For
	 * example, 0.65+0.1 gives 0.05 and -0.65-0.1 gives -0.05.
	 */
	public final void incHauteur(final float incValue)
	{
		hauteur = (hauteur+incValue) % MAX_HAUTEUR;
	}

	public boolean isEnabled() 
	{
		return enabled;
	}

	/**
	 * True only while the counter is strictly between -90 and 90, that is, after startShotIndex
	 * and before doneShotIndex turns true.
	 */
	public final boolean isShotIndexAnimated()
	{
		return shotIndex != INIT_SHOT_INDEX && shotIndex < INIT_SHOT_INDEX && shotIndex > -INIT_SHOT_INDEX;
	}
	
	public void moveStick(final float yAngle)
	{
	}

	/**
	 * Leaves shotIndex, position and angle as they are.
	 */
	public final void reset() 
	{
		setSpeed(0.0f);
		clearHauteur();
	}

	public void setEnabled(final boolean enabled) 
	{
		this.enabled = enabled;
	}
	
	public void setPosition(final Tuple3 position) 
	{
		this.position.set(position);
	}

	public final void setSpeed(final float speed)
	{
		this.speed=speed;
	}

	/**
	 * After this the counter is 80; seventeen more decShotIndex calls bring it to -90.
	 */
	public final void startShotIndex() 
	{
		cleartShotIndex();
		decShotIndex();
	}
}
