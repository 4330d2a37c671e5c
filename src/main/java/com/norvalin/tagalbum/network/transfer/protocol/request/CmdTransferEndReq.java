/*
 * Transfer-end request with no header fields of its own, tagged extra 10.
 */
package com.norvalin.tagalbum.network.transfer.protocol.request;

public class CmdTransferEndReq extends Request {

    public CmdTransferEndReq() {
        extra = 10;
    }
}
