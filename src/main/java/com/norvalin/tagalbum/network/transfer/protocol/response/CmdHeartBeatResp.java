/*
 * Heartbeat reply; only the sequence constructor echoes the sequence and sets extra to 2, while
 * the no-arg one leaves both alone.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

public class CmdHeartBeatResp extends Response {

    public CmdHeartBeatResp() {
    }

    public CmdHeartBeatResp(int sequence) {
        super(sequence);
        extra = 2;
    }
}
