/*
 * Response subclass whose constructor gives every new instance an inherited extra value of 13.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import com.norvalin.tagalbum.network.transfer.protocol.response.Response;

public class CmdShareImageResp extends Response {

    public CmdShareImageResp() {
        this.extra = 13;
    }
}
