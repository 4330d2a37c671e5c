/*
 * Hello request with no header fields of its own, tagged extra 1.
 */
package com.norvalin.tagalbum.network.transfer.protocol.request;

public class CmdHelloReq extends Request {

    public CmdHelloReq() {
        extra = 1;
    }
}
