/*
 * Accumulates points into an axis-aligned box held as upper and lower corners. rationalise then
 * turns the box into a center plus half-extents, so that intersects can compare boxes by the
 * distance between centers. Before the first add, undefined makes that point replace both corners;
 * later points widen them through extendUpTo and extendDownTo. The center stays at zero until
 * rationalise, setCenter or moveCenter sets it, and intersects reads upper as a half-extent.
 */
package com.tellefen.v3d;

public class Bounds {

	private Tuple3 upper = new Vector3f(0, 0, 0);
	private Tuple3 lower = new Vector3f(0, 0, 0);
	private Tuple3 center = new Vector3f(0, 0, 0);
        
	public void add(float x, float y, float z) {
		add(new Vector3f(x, y, z));
	}
        
	private boolean undefined;

	public Bounds() {
		undefined = true;
	}

	/**
	 * Marks the copy as defined, so a later add widens the copied corners instead of replacing
	 * them.
	 */
	public Bounds(Bounds old) {
		upper = old.getUpper().copy();
		lower = old.getLower().copy();
                center = old.getCenter().copy();
		undefined = false;
	}

	public void add(Tuple3 pt) {

		if (undefined) {
			upper = pt.copy();
			lower = pt.copy();
			undefined = false;
		} else {
			upper.extendUpTo(pt);
			lower.extendDownTo(pt);
		}
	}

        public Tuple3 getCenter() {
                return center;
        }

        public Tuple3 getLower() {
		return lower;
	}

	public Tuple3 getUpper() {
		return upper;
	}

        /**
         * Boxes touch or overlap when, on every axis, the gap between centers is at most the sum
         * of the half-extents. For example, centers 0 and 3 on x with half-widths 1 and 2 give 3
         * <= 3, which is true.
         */
        public boolean intersects(Bounds other) {
                Tuple3 vecu1 = other.center.copy();
                vecu1.sub(center);
                
                float w1 = upper.x;
                float h1 = upper.y;
                float d1 = upper.z;

                float w2 = other.upper.x;
                float h2 = other.upper.y;
                float d2 = other.upper.z;
                
                float xdif = (float) (Math.abs(w2) + Math.abs(w1));
                float ydif = (float) (Math.abs(h2) + Math.abs(h1));
                float zdif = (float) (Math.abs(d2) + Math.abs(d1));
        
                return Math.abs(vecu1.x) <= xdif && 
                       Math.abs(vecu1.y) <= ydif &&
                       Math.abs(vecu1.z) <= zdif;
        }
        
        public void moveCenter(Tuple3 move) {
                center.add(move);
        }
       
        /**
         * Corners (4,2,0) and (0,-2,0) give center (2,0,0), upper (2,2,0) and lower (-2,-2,0).
         * center becomes a new object, so earlier getCenter results no longer follow it.
         */
        public Tuple3 rationalise() {
                float px = upper.x * 0.5f + lower.x * 0.5f;
                float py = upper.y * 0.5f + lower.y * 0.5f;
                float pz = upper.z * 0.5f + lower.z * 0.5f;
        
                float cx = Math.abs(upper.x - lower.x) / 2.0f;
                float cy = Math.abs(upper.y - lower.y) / 2.0f;
                float cz = Math.abs(upper.z - lower.z) / 2.0f;
        
                center = new Vector3f(px, py, pz);
                
                upper = new Vector3f(cx, cy, cz);
                lower = new Vector3f(-cx, -cy, -cz);
                
                return center;
	}
        
        public void setCenter(Tuple3 center) {
                this.center.x = center.x;
                this.center.y = center.y;
                this.center.z = center.z;
        }
        
        @Override
	public String toString() {
		return "[" + upper + "-" + lower + "]";
	}
}
