/*
 * Singleton subclass of Engine that creates the native game and exposes scene, model, lighting,
 * camera-label and texture controls on it. init must run first: it destroys any earlier game, sets
 * the resource path, then stores the new handle in ptr. Every other method except setResourcePath
 * is a no-op until ptr is positive. destroy sets ptr back to zero, so later calls are skipped
 * again.
 */
package com.cysavan.sdk.core;

import com.cysavan.sdk.log.SdkLogger;

public class GreeEngine extends Engine{

    /**
     * Holder idiom: class initialization creates the instance lazily on the first call, and only
     * once.
     */
    public static GreeEngine Instance(){
        return SingletonHolder.INSTANCE;
    }

    public void init(String resPath) {
        // Releases the previous native game so that repeated init calls do not leave an old one
        // alive.
        destroy();

        SdkLogger.log("game pre create");
        // Takes no handle, so it works before the game exists and is set ahead of createGame.
        setResourcePath(resPath);

        // A result of zero or below leaves every guarded method inert.
        ptr = NativeInterface.createGame();
        SdkLogger.log("game last create ptr: " + ptr);
    }

    public void setScene(String path){
        if(ptr > 0) {
            SdkLogger.log("game pre setScene");
            NativeInterface.setScene(ptr, path);
            SdkLogger.log("game last setScene");
        }
    }

    /**
     * Not guarded by ptr, because it passes only the path to native code; it can be called before
     * init.
     */
    public void setResourcePath(String path) {
        SdkLogger.log("game pre setResourcePath:" + path);
        NativeInterface.setResourcePath(path);
        SdkLogger.log("game last setResourcePath");
    }

    public void updateMatrix(float[] modelView, float[] projection){
        if(ptr > 0) {
            NativeInterface.updateMatrix(ptr, modelView, projection);
        }
    }

    public void turnOn(boolean ok){
        if(ptr > 0) {
            NativeInterface.turnOn(ptr, ok);
        }
    }

    public void openLight(boolean open){
        if(ptr > 0) {
            NativeInterface.openLight(ptr, open);
        }
    }

    public void setFootRotate(boolean isFoot){
        if(ptr > 0) {
            NativeInterface.setFootRotate(ptr, isFoot);
        }
    }

    public void setTemperature(float temperature){
        if(ptr > 0) {
            NativeInterface.setTemperature(ptr, temperature);
        }
    }

    public void setCurrentState(int state){
        if(ptr > 0) {
            NativeInterface.setCurrentState(ptr, state);
        }
    }

    public void touchEvent(int index, int x, int y){
        if(ptr > 0) {
            NativeInterface.touchEvent(ptr, index, x, y);
        }
    }

    public void scaleModel(float scale){
        if(ptr > 0) {
            NativeInterface.scaleModel(ptr, scale);
        }
    }

    public void rotateModel(float rotate){
        if(ptr > 0) {
            NativeInterface.rotateModel(ptr, rotate);
        }
    }

    public void translateModel(float x, float y){
        if(ptr > 0) {
            NativeInterface.translateModel(ptr, x, y);
        }
    }

    public void setPattern(int pattern){
        if(ptr > 0) {
            NativeInterface.setPattern(ptr, pattern);
        }
    }

    public void windSpeed(int speed){
        if(ptr > 0) {
            NativeInterface.windSpeed(ptr, speed);
        }
    }

    public void destroy(){
        if(ptr > 0) {
            SdkLogger.log("game pre destroy");
            NativeInterface.destroyGame(ptr);
            SdkLogger.log("game last destroy");
            // Zeroing ptr after the native destroy makes a second destroy, and every guarded call,
            // do nothing.
            ptr = 0;
        }
    }

    public void switchCameraLabel(boolean ok) {
        if(ptr > 0) {
            NativeInterface.switchCameraLabel(ptr, ok);
        }
    }

    public void switchCameraSanning(boolean cameraSanning) {
        if(ptr > 0) {
            NativeInterface.switchCameraSanning(ptr, cameraSanning);
        }
    }

    /**
     * index is passed into the native parameter named texture.
     */
    public void addCameraLabel(int index, int left, int top, int width, int height) {
        if(ptr > 0) {
            NativeInterface.addCameraLabel(ptr, index, left, top, width, height);
        }
    }

    public void updateCameraLabel(int left, int top, int width, int height) {
        if(ptr > 0) {
            NativeInterface.updateCameraLabel(ptr, left, top, width, height);
        }
    }

    public void removeCameraLabel() {
        if(ptr > 0) {
            NativeInterface.removeCameraLabel(ptr);
        }
    }

    public void bindTextureOutGame(int texture, int texTarget) {
        if(ptr > 0) {
            NativeInterface.bindTextureOutGame(ptr, texture, texTarget);
        }
    }


    /**
     * Holds the single instance and is loaded only when Instance is first called.
     */
    private static class SingletonHolder{
        private static final GreeEngine INSTANCE = new GreeEngine();
    }


}
