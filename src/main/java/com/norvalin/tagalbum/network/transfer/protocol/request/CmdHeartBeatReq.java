/*
 * Heartbeat request with no header fields of its own, tagged extra 2.
 */
package com.norvalin.tagalbum.network.transfer.protocol.request;

public class CmdHeartBeatReq extends Request {

    public CmdHeartBeatReq() {
        extra = 2;
    }
}
