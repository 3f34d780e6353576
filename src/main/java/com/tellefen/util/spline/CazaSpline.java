package com.tellefen.util.spline;

import com.tellefen.gl.loader.GLModelWrapper;
import com.tellefen.v3d.Tuple3;

import java.util.List;

/**
 * A path through control points that a model follows while the spline is enabled. The whole path
 * takes duration seconds; a path that does not cycle turns itself off at its end and stops the
 * model's move.
 */
public class CazaSpline {

	private String name;
	private SplineType type;
	private final List<Tuple3> controlPoints;
	private final float duration;
	private final boolean cycle;
	private boolean enabled;
	private boolean keepDisplayedAfterMoveAndNoCycle;
	private boolean arrived;
	private long startTime;
	private float totalLength;

	public CazaSpline(final SplineType type, final List<Tuple3> controlPoints, final float duration, final boolean cycle) {
		this.type = type;
		this.controlPoints = controlPoints;
		this.duration = duration;
		this.cycle = cycle;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setType(final SplineType type) {
		this.type = type;
	}

	public void addControlPoint(final Tuple3 point) {
		controlPoints.add(point);
	}

	/**
	 * The live list: callers move the points in place before a move.
	 */
	public List<Tuple3> getControlPoints() {
		return controlPoints;
	}

	public void computeTotalLentgh() {
		totalLength = 0;
		for (int i = 1; i < controlPoints.size(); i++) {
			totalLength += Tuple3.distance(controlPoints.get(i), controlPoints.get(i - 1));
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		if (enabled && !this.enabled) {
			startTime = System.currentTimeMillis();
			arrived = false;
		}
		this.enabled = enabled;
	}

	public boolean isKeepDisplayedAfterMoveAndNoCycle() {
		return keepDisplayedAfterMoveAndNoCycle;
	}

	public void setKeepDisplayedAfterMoveAndNoCycle(final boolean keep) {
		this.keepDisplayedAfterMoveAndNoCycle = keep;
	}

	/**
	 * The point reached now. Once the last point has been given, a path that does not cycle is
	 * turned off, the wrapper's move is stopped and null is returned.
	 */
	public Tuple3 interpolatePosition(final GLModelWrapper wrapper) {
		if (controlPoints.isEmpty()) {
			return null;
		}
		float t = (System.currentTimeMillis() - startTime) / (1000f * duration);
		if (t >= 1) {
			if (cycle) {
				t -= (float) Math.floor(t);
			} else if (arrived) {
				setEnabled(false);
				wrapper.stopMove();
				return null;
			} else {
				arrived = true;
				return controlPoints.get(controlPoints.size() - 1).copy();
			}
		}
		float along = t * totalLength;
		for (int i = 1; i < controlPoints.size(); i++) {
			final Tuple3 from = controlPoints.get(i - 1);
			final Tuple3 to = controlPoints.get(i);
			final float length = Tuple3.distance(to, from);
			if (along <= length && length > 0) {
				final Tuple3 point = to.copy();
				point.sub(from);
				point.scale(along / length);
				point.add(from);
				return point;
			}
			along -= length;
		}
		return controlPoints.get(controlPoints.size() - 1).copy();
	}

	@Override
	public String toString() {
		return "CazaSpline[" + name + ", " + type + ", " + controlPoints + "]";
	}
}
