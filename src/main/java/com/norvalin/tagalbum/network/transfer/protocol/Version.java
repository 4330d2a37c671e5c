/*
 * Protocol versions known to this code; only VERSION_0 is defined.
 */
package com.norvalin.tagalbum.network.transfer.protocol;

public enum Version {
    VERSION_0,
}
