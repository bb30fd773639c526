/*
 * Declares the JNI entry points for the game engine and extends HiARQInterface, which supplies the
 * hiarq-prefixed recognizer calls used by Hiar, Gallery and Tools. Every method here is static and
 * protected, so only same-package classes and subclasses can call them. Every game call here
 * except createGame and setResourcePath takes the handle returned by createGame as its first
 * argument.
 */
package com.cysavan.sdk.core;

public class NativeInterface extends HiARQInterface {

    /**
     * Returns the handle that Engine keeps in ptr; callers treat only positive values as live.
     */
    protected static native long createGame();
    protected static native void setResourcePath(String resPath);
    protected static native void setScene(long ptr, String scene);

    /**
     * Takes model-view and projection matrices, each 4x4 by parameter name, such as the 16-float
     * arrays Tools builds.
     */
    protected static native void updateMatrix(long ptr, float[] modelViewMatrix44, float[] projectMatrix44);
    protected static native void turnOn(long ptr, boolean ok);
    protected static native void openLight(long ptr, boolean open);
    protected static native void setFootRotate(long ptr, boolean isFoot);
    protected static native void setTemperature(long ptr, float temperature);
    protected static native void setCurrentState(long ptr, int state);
    protected static native void touchEvent(long ptr, int index, int x, int y);
    protected static native void scaleModel(long ptr, float scale);
    protected static native void rotateModel(long ptr, float rotate);
    protected static native void translateModel(long ptr, float x, float y);
    protected static native void setPattern(long ptr, int pattern);
    protected static native void windSpeed(long ptr, int speed);

    protected static native void setViewSize(long ptr, int w, int h);
    /**
     * GreeEngine zeroes its own copy of the handle right after this call so that it is not used
     * again.
     */
    protected static native void destroyGame(long ptr);
    protected static native void pauseGame(long ptr);
    protected static native void resumeGame(long ptr);
    /**
     * Luminance and chroma planes are passed as separate arrays.
     */
    protected static native void setYUVPixels(long ptr, int width, int height, byte[] yBuffer, byte[] uvBuffer);
    protected static native void gameRun(long ptr);
    protected static native void frame(long ptr);
    protected static native void switchCameraLabel(long ptr, boolean ok);
    protected static native void switchCameraSanning(long ptr, boolean ok);
    /**
     * The second argument is named texture here, while GreeEngine passes a label index into it.
     */
    protected static native void addCameraLabel(long ptr, int texture, int left, int top, int width, int height);
    protected static native void updateCameraLabel(long ptr, int left, int top, int width, int height);
    protected static native void removeCameraLabel(long ptr);
    protected static native void bindTextureOutGame(long ptr, int texture, int texTarget);
    protected static native void setGLTexture(long ptr, int texTarget, int texture, int channel);
}
