/*
 * Request carrying a version int followed by device name and device id strings after the inherited
 * header; readHeader must consume them in exactly the order writeHeader emits them.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdShareHelloReq extends Request {

    public String deviceId;
    public String deviceName;
    public int version;

    public CmdShareHelloReq() {
        this.extra = 11;
    }

    @Override
    public int getHeaderSize() {
        // Both strings are measured with CmdBase.getStringSize, so the result changes with their
        // lengths; the constant covers the fixed-width parts, including the version int.
        return CmdBase.getStringSize(this.deviceName) + 20 + CmdBase.getStringSize(this.deviceId);
    }

    @Override
    public void writeHeader(DataOutputStream dos) throws IOException {
        super.writeHeader(dos);
        dos.writeInt(this.version);
        CmdBase.writeString(dos, this.deviceName);
        CmdBase.writeString(dos, this.deviceId);
    }

    @Override
    public boolean readHeader(DataInputStream dis) {
        super.readHeader(dis);
        try {
            this.version = dis.readInt();
            this.deviceName = CmdBase.readString(dis);
            this.deviceId = CmdBase.readString(dis);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
