/*
 * A file-transfer request whose header carries a file name and a flag, read and written in that
 * order after the base header.
 */
package com.norvalin.tagalbum.network.transfer.protocol.request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Transfer file */
public class CmdFileReq extends Request {

    public String fileName;
    public boolean withExtra;

    public CmdFileReq() {
        extra = 7;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        try {
            fileName = readString(x);
            // Any nonzero int reads as true; writeHeader only emits 1 or 0.
            withExtra = x.readInt() != 0;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        // Adds a fixed 16 plus 4 for the withExtra int to the name's size, without calling
        // super.getHeaderSize().
        return getStringSize(fileName) + 16 + 4;
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        writeString(x, fileName);
        x.writeInt(withExtra ? 1 : 0);
    }
}
