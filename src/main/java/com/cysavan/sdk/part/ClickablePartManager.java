package com.cysavan.sdk.part;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of ClickableParts, in registration order. The list may be read while parts
 * are added or removed.
 */
public class ClickablePartManager {

    private static final ClickablePartManager INSTANCE = new ClickablePartManager();
    private final List<ClickablePart> parts = new CopyOnWriteArrayList<>();

    public static ClickablePartManager getInstance() {
        return INSTANCE;
    }

    public void addPart(ClickablePart part) {
        if (part != null && !parts.contains(part)) {
            parts.add(part);
        }
    }

    public void removePart(ClickablePart part) {
        parts.remove(part);
    }

    public List<ClickablePart> getParts() {
        return parts;
    }
}
