/*
 * AbstractGLSurfaceView ties the Android view lifecycle and touch input to a GLRenderer, while
 * subclasses supply touch gating, preferences, menus and toasts. setRenderer must run first; until
 * then glRenderer is null and most methods check for that. Pause goes through doPause, which
 * pauses the renderer and then opens the menu. Resume reloads preferences before the GL thread
 * restarts. Touches are copied into the renderer's shared padEvent, downTouch and lastPadEvent
 * tuples, with the event time in z.
 */
package com.tellefen.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tellefen.IToast;
import com.tellefen.gl.GLRenderer;
import com.tellefen.util.ResourceBundle;

public abstract class AbstractGLSurfaceView extends GLSurfaceView implements View.OnClickListener {
    protected GLRenderer glRenderer;

    public AbstractGLSurfaceView(Context context) {
        super(context);
    }

    public AbstractGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        Log.d("AbstractGLSurfaceView", "init");
    }

    public void setRenderer(GLRenderer renderer) {
        // The renderer is kept as a GLRenderer so the pause, touch and reset calls below can reach
        // it.
        super.setRenderer(renderer);
        glRenderer = renderer;
    }

    public boolean isPauseHandled() {
        return glRenderer != null ? glRenderer.isPauseHandled() : false;
    }

    protected final void enableView(int id, boolean enabled) {
        // INVISIBLE hides the view but keeps its layout space, unlike GONE.
        setVisibility(id, enabled ? View.VISIBLE : View.INVISIBLE);
    }

    protected final String getBundle(int id) {
        return getResources().getString(id);
    }

    protected final String getBundle(String str) {
        return ResourceBundle.getBundle(str);
    }

    public abstract IToast buildMessageToast();


    public final void onClickPause() {
        Log.d("AbstractGLSurfaceView", "onClickPause");
        doPause(false);
    }

    protected final boolean detectOpenGLES20() {
        // The view's context must be an Activity here and in the methods below, or the cast
        // throws.
        ActivityManager am =
                (ActivityManager) ((Activity) getContext()).getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion puts the major version in the upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0.
        return (info.reqGlEsVersion >= 0x20000);
    }

    public final void setVisibility(final int viewId, final int visibility) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                View v = findViewById_aux(viewId);
                if (v != null) v.setVisibility(visibility);
            }
        });
    }

    public final void setTextView(final int viewId, final String text) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                View v = findViewById_aux(viewId);
                if (v != null) ((TextView) v).setText(text);
            }
        });
    }

    public final View findViewById_aux(int id) {
        // Looks up the id in the whole activity layout, not only under this view.
        return ((Activity) getContext()).findViewById(id);
    }

    public final void handlePause() {
        Log.d("AbstractGLSurfaceView", "handlePause");
        if (glRenderer != null)
            if (!glRenderer.isPauseHandled()) {
                Log.d("AbstractGLSurfaceView", "doPause failed: Poolrendered not initialized");
            } else {
                glRenderer.handlePause();
            }
    }

    protected void doPause(boolean disableGamePlay) {
        if (glRenderer != null)
            if (!glRenderer.isPauseHandled()) {
                Log.d("AbstractGLSurfaceView", "doPause failed: Poolrendered not initialized");
            } else {
                // Pauses only if not already paused, then opens the menu only if the renderer
                // reports it is paused.
                if (!glRenderer.inPause()) glRenderer.doPause();
                if (glRenderer.inPause()) startMenu(disableGamePlay);
            }
    }

    @Override
    public final void onPause() {
        super.onPause();
        doPause(false);
    }

    @Override
    public final void onResume() {
        Log.d("AbstractGLSurfaceView", "onResume");
        // Preferences are reloaded before super.onResume, so they are in place when rendering
        // resumes.
        reloadPreferences();
        super.onResume();
    }

    public final void doResume() {
        Log.d("AbstractGLSurfaceView", "doResume");
        if (glRenderer != null) {
            glRenderer.doResume();
            enableMenu(false);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When the subclass refuses touches, the event is still consumed but nothing reaches the
        // renderer.
        boolean b = controlTouch();
        if (b) {
            glRenderer.padEvent.x = event.getX();
            glRenderer.padEvent.y = event.getY();
            glRenderer.padEvent.z = event.getEventTime();


            // getAction is not masked, so multi-pointer actions match no case and dispatch
            // nothing, though the pad tuples are still updated.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    glRenderer.downTouch.x = event.getX();
                    glRenderer.downTouch.y = event.getY();
                    glRenderer.downTouch.z = event.getEventTime();
                    glRenderer.onTouchDown(glRenderer.padEvent);
                    break;
                case MotionEvent.ACTION_UP:
                    glRenderer.onTouchUp(glRenderer.padEvent);
                    break;

                case MotionEvent.ACTION_MOVE:
                    glRenderer.onTouchMove(glRenderer.padEvent);
                    break;
            }


            // Updated after dispatch, so handlers can still compare the current event against the
            // previous one.
            glRenderer.lastPadEvent.x = event.getX();
            glRenderer.lastPadEvent.y = event.getY();
            glRenderer.lastPadEvent.z = event.getEventTime();
        }
        // Returning true consumes every event, so ACTION_MOVE and ACTION_UP keep arriving after a
        // down.
        return true;
    }

    public final void freeRenderer() {
        if (glRenderer != null) {
            // After this, the null-checked methods do nothing.
            glRenderer = null;
        }
    }

    public void startGLGame() {

        requestFocus();
        setFocusableInTouchMode(true);
        // Calls the single-argument View method on this view itself, not the id-based overload
        // above.
        setVisibility(View.VISIBLE);
        glRenderer.reset();
    }

    public abstract void reloadPreferences();

    public abstract boolean controlTouch();

    public abstract void enableMenu(boolean enabled);

    public abstract void startMenu(boolean disableGamePlay);

    /**
     * Animation listener that hides the view with the given id once the animation ends.
     */
    protected class DisableButton implements Animation.AnimationListener {
        int id;

        public DisableButton(int id) {
            this.id = id;
        }

        public void onAnimationEnd(Animation animation) {
            enableView(id, false);

        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
}
