/*
 * Base of the request commands; passes true to CmdBase, where Response passes false.
 */
package com.norvalin.tagalbum.network.transfer.protocol.request;

import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;

public abstract class Request extends CmdBase {

    public Request() {
        super(true);
    }
}
