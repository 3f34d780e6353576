/*
 * A Vector3f whose clear, normalize, scaleAdd, scaleAddScale_opti and sub throw a
 * RuntimeException, each with its own message, instead of changing the vector.
 */
package com.tellefen.v3d;

public class ImVector3d extends Vector3f {

	public ImVector3d() {
		super();
	}

	public ImVector3d(float x, float y, float z) {
		super(x, y, z);
	}

	public ImVector3d(Tuple3 v) {
		super(v.x, v.y, v.z);
	}
	
	@Override
	public void clear() {
	    throw new RuntimeException("--6--");
	}

	@Override
	public Vector3f normalize() {
	    throw new RuntimeException("--5--");
	}

	public void scaleAdd(double s, Tuple3 v) {
	    throw new RuntimeException("--7--");
	}

	public void scaleAddScale_opti(double s1, Tuple3 v, double s2) {
	    throw new RuntimeException("--8--");
	}
	

	/**
	 * set is still allowed and overwrites the components through Vector3f.
	 */
	@Override
	public void set(Tuple3 v) {

	    
	    super.set(v);
	}

        @Override
	public Tuple3 sub(Tuple3 v) {
	    throw new RuntimeException("--15--");
	}

}
