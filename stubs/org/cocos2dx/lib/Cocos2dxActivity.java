/*
 * Stand-in for the Cocos2d-x engine's host activity, which is not rebuilt here: it shows the view
 * that onCreateView() gives and runs GL-thread work on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x itself queues this task on the GL thread, so it runs later there, not at once
        // on the caller's thread.
        runnable.run();
    }
}
