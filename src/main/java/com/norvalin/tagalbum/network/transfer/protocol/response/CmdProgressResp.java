/*
 * Progress response holding a current and a total count as two ints after the status header.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdProgressResp extends Response {

    public int current;
    /**
     * Starts at Integer.MAX_VALUE, not 0, until set or read from the stream.
     */
    public int total = Integer.MAX_VALUE;


    public CmdProgressResp() {
        extra = 9;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        try {
            current = x.readInt();
            // If this read fails, current is already updated while total keeps its previous value.
            total = x.readInt();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        // 20 + 4 + 4 = 28 bytes.
        return super.getHeaderSize() + 4 + 4;
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        x.writeInt(current);
        x.writeInt(total);
    }
}
