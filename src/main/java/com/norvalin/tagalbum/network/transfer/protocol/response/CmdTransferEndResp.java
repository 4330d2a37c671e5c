/*
 * Transfer-end response with no fields of its own, tagged extra 10 like its request.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

public class CmdTransferEndResp extends Response {

    public CmdTransferEndResp() {
        extra = 10;
    }
}
