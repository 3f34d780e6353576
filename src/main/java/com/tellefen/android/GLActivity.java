/*
 * GLActivity is a base activity holding the GL view and renderer. On resume it forwards to the
 * view's own resume so the view reloads preferences and restarts rendering.
 */
package com.tellefen.android;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tellefen.gl.GLRenderer;

public class GLActivity extends FragmentActivity {

    protected AbstractGLSurfaceView glSurfaceView;
    protected GLRenderer glRenderer;


    @Override
    protected void onResume() {
        Log.d("GLActivity", "onResume");
        super.onResume();
        // The view may still be unset when the first resume arrives.
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }
}
