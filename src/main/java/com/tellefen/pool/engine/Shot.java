/*
 * Holds a shot's direction vector and pitch as a mutable pair, starting from VectorUtil.NULL_3F
 * and zero pitch, with getters, setters and a bracketed text form.
 */
package com.tellefen.pool.engine;

import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

public class Shot
{
	private Vector3f shotVector3f;
	private float pitch;

	public Shot()
	{
		this(VectorUtil.NULL_3F, 0);
	}

	private Shot(Vector3f shotVector3f, float pitch)
	{
		this.shotVector3f = shotVector3f;
		this.pitch = pitch;
	}

	public final float getPitch()
	{
		return pitch;
	}

	public final Vector3f getShotVector3f()
	{
		return shotVector3f;
	}

	public final void setPitch(float pitch)
	{
		this.pitch = pitch;
	}

	/**
	 * Stores the given reference as is, so a caller that keeps the same vector sees later changes
	 * to it.
	 */
	public final void setShotVector3f(Vector3f shotVector3f)
	{
		this.shotVector3f = shotVector3f;
	}

	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("Vector3f[");
		s.append("shotVector3f = " + shotVector3f);
		s.append(", pitch = " + pitch);
		s.append("]");
		return s.toString();
	}
}
