package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's gesture settings: kept, nothing to rotate or tilt. */
public class UiSettings {
    boolean rotateGestures = true;
    boolean overlookingGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }
}
