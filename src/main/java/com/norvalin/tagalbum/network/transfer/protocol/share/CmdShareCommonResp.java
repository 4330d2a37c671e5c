/*
 * Response that adds no fields; its constructor only sets the inherited extra to 16.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import com.norvalin.tagalbum.network.transfer.protocol.response.Response;

public class CmdShareCommonResp extends Response {

    public CmdShareCommonResp() {
        this.extra = 16;
    }
}
