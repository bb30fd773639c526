package com.cysavan.sdk.part;

/**
 * A receiver of taps on the parts of the AR model, called by EngineController.
 */
public interface ClickablePart {

    void onHead();

    void onBody();

    void onFoot();
}
