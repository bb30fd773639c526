/*
 * Wraps a native game instance held in ptr and forwards run, view-size, frame, pause and resume
 * calls to NativeInterface. Every call is skipped while ptr is zero or negative. frame draws only
 * after resume has set fitFrame, and pause clears that flag before the native pause.
 */
package com.cysavan.sdk.core;

import com.cysavan.sdk.log.SdkLogger;

public class Engine {

    /**
     * Starts false, so frame does nothing until resume is called.
     */
    protected boolean fitFrame = false;
    protected long ptr;

    public void run(){
        if(ptr > 0) {
            SdkLogger.log("game pre run");
            NativeInterface.gameRun(ptr);
            SdkLogger.log("game last run");
        }
    }

    public void setViewSize(int w, int h) {
        if(ptr > 0) {
            SdkLogger.log("game pre setViewSize: width" + w + " height: " + h);
            NativeInterface.setViewSize(ptr, w, h);
            SdkLogger.log("game last setViewSize");
        }
    }

    public void frame() {
        if(fitFrame && ptr > 0) {
            NativeInterface.frame(ptr);
        }
    }

    public void pause() {
        fitFrame = false;
        if(ptr > 0) {
            SdkLogger.log("game pre pause");
            NativeInterface.pauseGame(ptr);
            SdkLogger.log("game last pause");
        }
    }

    public void resume() {
        fitFrame = true;
        if(ptr > 0) {
            SdkLogger.log("game pre resume");
            NativeInterface.resumeGame(ptr);
            SdkLogger.log("game last resume");
        }
    }
}
