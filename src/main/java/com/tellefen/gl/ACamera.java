/*
 * Abstract orbit camera that keeps an eye position, a look-at center and an up vector, and mirrors
 * the eye in spherical coordinates around the center. The constructor derives the spherical triple
 * from the starting eye and center, and rotate() and applySphericalToCartesian() rebuild the eye
 * from it, so edits to the spherical values only move the eye once one of them runs. A separate
 * center target lets decTransitionCenter() glide the center toward it frame by frame, while
 * velocityTouch holds a decaying 2D velocity for the caller to apply. gluLookAt() pushes the
 * resulting view to GL.
 */
package com.tellefen.gl;

import android.opengl.GLU;

import com.tellefen.util.Utils2;
import com.tellefen.v3d.Tuple3;
import com.tellefen.v3d.Vector3f;
import com.tellefen.v3d.VectorUtil;

import javax.microedition.khronos.opengles.GL10;

public abstract class ACamera
{

    public static final Tuple3 THREE_SIXTY = new Vector3f(360.0F, 360.0F, 360.0F);
    protected float speed;
    protected float deceleration;
    /**
     * The eye, center and up objects passed to the constructor are kept by reference, so in-place
     * changes here also reach the caller's objects, and the reverse.
     */
    private Tuple3 eye;
    private Tuple3 currentCenter;
    private Tuple3 centerTarget;
    private Tuple3 spherical;
    private Tuple3 up;
    public final Tuple3 paintDeltaPosition;
    public Tuple3 velocityTouch;

    /**
     * Scratch vector reused by decTransitionCenter() each frame to hold the x/y step toward the
     * target.
     */
    private final Tuple3 diffP_Centers;

    {
        speed = 3.5F;
        deceleration = 0.9F;
        paintDeltaPosition = new Vector3f();
        velocityTouch = new Vector3f();
        diffP_Centers = new Vector3f();
    }

    public ACamera(Tuple3 pEye, Tuple3 pCurrentCenter, Tuple3 pUp)
    {
        eye = pEye;
        currentCenter = pCurrentCenter;
        up = pUp;

        // Spherical and target must be allocated before setCenterTarget() and the spherical
        // conversion below write into them.
        spherical = new Vector3f();
        centerTarget = new Vector3f();

        setCenterTarget(pCurrentCenter);
        VectorUtil.cartesianZToSpherical(diffEyeCenter(), spherical);

        // reset() runs inside this constructor, before any subclass field initializers have run.
        reset();
    }

    public void setDefaultCameraVelocity()
    {
        clearCameraVelocity();
        velocityTouch.x = speed;
    }

    public void clearCameraVelocity()
    {
        velocityTouch.clear();
    }

    public final void gluLookAt(GL10 gl)
    {
        GLU.gluLookAt(gl, eye.x, eye.y, eye.z, currentCenter.x, currentCenter.y, currentCenter.z, up.x, up.y, up.z);
    }

    public void applySphericalToCartesian()
    {
        VectorUtil.sphericalToCartesianZ(spherical, eye);
        // The spherical conversion yields an offset, so the center is added to place the eye
        // around it.
        eye.add(currentCenter);
    }

    public void controlRotation()
    {
        // Wrapping y and z with Utils2.modulateAngle after every rotation stops the angles growing
        // without bound as rotations pile up.
        spherical.y = Utils2.modulateAngle(spherical.y);
        spherical.z = Utils2.modulateAngle(spherical.z);
    }

    public final Tuple3 diffEyeCenter()
    {
        return VectorUtil.sub(eye, currentCenter);
    }

    public final float distance()
    {
        return Tuple3.distance(eye, currentCenter);
    }

    public final float getFocale()
    {
        return getSpherical().x;
    }

    public void init()
    {
    }

    public void rotate(Tuple3 rotation)
    {
        spherical.add(rotation);
        controlRotation();
        applySphericalToCartesian();
    }

    public abstract void reset();

    public void setFocale(float pFocale)
    {
        getSpherical().x = pFocale;
    }

    public Tuple3 getEye()
    {
        return eye;
    }

    public Tuple3 getCurrentCenter()
    {
        return currentCenter;
    }

    public void setCurrentCenter(Tuple3 newCenter)
    {
        currentCenter.set(newCenter);
    }

    public Tuple3 getUp()
    {
        return up;
    }

    public void setUp(Tuple3 pUp)
    {
        up.set(pUp);
    }

    public Tuple3 getSpherical()
    {
        return spherical;
    }

    /**
     * Tests the sum of the x and y components, not each one separately.
     */
    public boolean hasVelocity()
    {
        return (velocityTouch.x + velocityTouch.y != 0);
    }

    public Tuple3 getCenterTarget()
    {
        return centerTarget;
    }

    public void setCenterTarget(Tuple3 newCenter)
    {
        centerTarget.set(newCenter);
    }

    private static final float epsilon = 0.2F;

    public boolean continueTransitionCenter()
    {
        // Callers loop on decTransitionCenter() while this is true; at 0.2 or less the center
        // counts as arrived.
        return centerTarget.distance(currentCenter) > epsilon;
    }

    public void decelerateCameraVelocity()
    {
        // Scaling by 0.9 per call takes a default x speed of 3.5 to 3.15, then 2.835; after 34
        // calls it is about 0.097 and the check below sets it to 0.
        velocityTouch.scale2d(deceleration);
        if (Math.abs(velocityTouch.x) <= 0.1)
            velocityTouch.x = 0;
        if (Math.abs(velocityTouch.y) <= 0.1)
            velocityTouch.y = 0;
    }

    public void setStartingCamera()
    {
        // Eye stays where it was until applySphericalToCartesian() or rotate() is called.
        getSpherical().z = 65;
        getSpherical().y = 180;
    }

    /**
     * Moves the current center one step towards the center target, snapping to it once close enough.
     */
    public void decTransitionCenter()
    {
        // Only x and y are stepped; the center's z is left as it is.
        diffP_Centers.x = centerTarget.x - currentCenter.x;
        diffP_Centers.y = centerTarget.y - currentCenter.y;

        float normalizedDistance = 1f;
        float distance = diffP_Centers.length2D();
        // Step size shrinks in bands as the center nears the target; any distance below 1 falls
        // into the last band.
        if (distance > 15)
            normalizedDistance = 1f;
        else if (distance > 12)
            normalizedDistance = 0.9f;
        else if (distance >= 8)
            normalizedDistance = 0.8f;
        else if (distance >= 6)
            normalizedDistance = 0.7f;
        else if (distance >= 4)
            normalizedDistance = 0.6f;
        else if (distance >= 2)
            normalizedDistance = 0.4f;
        else if (distance >= 1)
            normalizedDistance = 0.2f;
        else if (distance < 1)
            normalizedDistance = 0.1f;

        // The direction is normalized and scaled to half the band value, so a distance of 10 gives
        // band 0.8 and a step of 0.4, while under 1 the step is 0.05, well inside the 0.2 snap
        // radius.
        float factor = normalizedDistance / 2f;
        diffP_Centers.normalize();
        diffP_Centers.scale(factor);
        currentCenter.add(diffP_Centers);

        // Snapping to the exact target once within epsilon ends the transition without leaving a
        // residual offset.
        if (!continueTransitionCenter())
            currentCenter.set(centerTarget);
    }
}
