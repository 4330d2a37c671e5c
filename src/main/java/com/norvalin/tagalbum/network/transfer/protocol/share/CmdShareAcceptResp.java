/*
 * Response carrying one yes/no answer after the inherited header, encoded as a 4-byte int: 1 for
 * true, 0 for false when written, and any nonzero value read back as true.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import com.norvalin.tagalbum.network.transfer.protocol.response.Response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdShareAcceptResp extends Response {

    public boolean accepted;

    public CmdShareAcceptResp() {
        this.extra = 12;
    }

    @Override
    public int getHeaderSize() {
        // The size is a constant because the only field added here is one fixed-width int.
        return 24;
    }

    @Override
    public void writeHeader(DataOutputStream dos) throws IOException {
        super.writeHeader(dos);
        dos.writeInt(this.accepted ? 1 : 0);
    }

    @Override
    public boolean readHeader(DataInputStream dis) {
        super.readHeader(dis);
        try {
            this.accepted = dis.readInt() != 0;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
