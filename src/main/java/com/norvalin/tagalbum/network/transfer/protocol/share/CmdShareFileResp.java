/*
 * Response reporting two flags, accepted and completed, with a file name string written between
 * them; each flag travels as a 4-byte int, written as 1 or 0, and any nonzero value reads back as
 * true.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.response.Response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdShareFileResp extends Response {

    public boolean accepted;
    public boolean completed;
    public String fileName;

    public CmdShareFileResp() {
        this.extra = 12;
    }

    @Override
    public int getHeaderSize() {
        // The name is measured with CmdBase.getStringSize, so the size varies with its length; the
        // constant terms must grow if an int field is added to writeHeader.
        return CmdBase.getStringSize(this.fileName) + 24 + 4;
    }

    @Override
    public void writeHeader(DataOutputStream dos) throws IOException {
        super.writeHeader(dos);
        dos.writeInt(this.accepted ? 1 : 0);
        CmdBase.writeString(dos, this.fileName);
        dos.writeInt(this.completed ? 1 : 0);
    }

    @Override
    public boolean readHeader(DataInputStream dis) {
        super.readHeader(dis);
        try {
            this.accepted = dis.readInt() != 0;
            this.fileName = CmdBase.readString(dis);
            this.completed = dis.readInt() != 0;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
