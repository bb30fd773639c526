/*
 * Sends head, body and foot clicks to every part held by the ClickablePartManager singleton, and
 * logs once for each part it notifies.
 */
package com.cysavan.sdk.core;

import com.cysavan.sdk.part.ClickablePart;
import com.cysavan.sdk.part.ClickablePartManager;
import com.cysavan.sdk.log.SdkLogger;

import java.util.List;

public class EngineController {

    private void clickHead() {
        List<ClickablePart> clickablePartList = ClickablePartManager.getInstance().getParts();
        // An empty part list means no callback and no log line.
        for(ClickablePart part : clickablePartList){
            part.onHead();
            SdkLogger.log("clickHead");
        }
    }

    private void clickBody() {
        List<ClickablePart> clickablePartList = ClickablePartManager.getInstance().getParts();
        for(ClickablePart part : clickablePartList){
            part.onBody();
            SdkLogger.log("clickBody");
        }
    }

    private void clickFoot() {
        List<ClickablePart> clickablePartList = ClickablePartManager.getInstance().getParts();
        for(ClickablePart part : clickablePartList){
            part.onFoot();
            SdkLogger.log("clickFoot");
        }
    }
}
