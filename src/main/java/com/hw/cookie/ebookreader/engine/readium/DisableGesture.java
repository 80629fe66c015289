/*
 * Maps each gesture category to the lowercase string that names it, and turns such a string back
 * into its constant by a linear scan, returning null when nothing matches.
 */
package com.hw.cookie.ebookreader.engine.readium;

import util.CommonUtils;

public enum DisableGesture {

    ALL("all"),
    SWIPE("swipe"),
    PINCH("pinch"),
    DRAG("drag"),
    TAP("tap"),
    EDGE_TAP("edge-tap");

    public final String name;

    DisableGesture(String name) {
        this.name = name;
    }

    public static DisableGesture findByName(String name) {
        for (DisableGesture disableGesture : values()) {
            if (CommonUtils.equal(disableGesture.name, name)) {
                return disableGesture;
            }
        }
        return null;
    }
}
