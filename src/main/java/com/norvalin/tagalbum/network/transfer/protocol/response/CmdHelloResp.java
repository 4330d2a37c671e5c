/*
 * Hello reply; only the sequence constructor echoes the sequence and sets extra to 1, while the
 * no-arg one leaves both alone.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

public class CmdHelloResp extends Response {
    public CmdHelloResp() {
    }

    public CmdHelloResp(int sequence) {
        super(sequence);
        extra = 1;
    }
}
