/*
 * Request with no added fields; its constructor only sets the inherited extra to 17.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import com.norvalin.tagalbum.network.transfer.protocol.request.Request;

public class CmdShareEndReq extends Request {

    public CmdShareEndReq() {
        this.extra = 17;
    }
}
