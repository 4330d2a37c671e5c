package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's overlay options base: builds the overlay addOverlay adds. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
