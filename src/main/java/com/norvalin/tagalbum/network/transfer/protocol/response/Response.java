/*
 * Base of the response commands: adds a 4-byte status int after CmdBase's header, and a fixed size
 * of 20 for subclasses to build on.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import androidx.annotation.CallSuper;

import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Response extends CmdBase {
    /**
     * Defaults to 0 until set or read.
     */
    public int status = 0;

    public Response() {
        super(false);
    }

    public Response(int sequence) {
        super(false);
        // sequence is inherited from CmdBase; this constructor sets it after super(false).
        this.sequence = sequence;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        try {
            status = x.readInt();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    @CallSuper
    public int getHeaderSize() {
        // @CallSuper asks overrides to add their own sizes onto this fixed 20.
        return 20;
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        x.writeInt(status);
    }
}
