/*
 * Declares an empty public class with no members of its own.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

public class ShareProtocolClass {}
