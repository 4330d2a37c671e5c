/*
 * Response carrying an extra int status2, a device name, a device id and a port, in that order
 * after the inherited header; the second constructor also passes a status to Response before
 * setting extra.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.response.Response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdShareHelloResp extends Response {

    public String deviceId;
    public String deviceName;
    public int port;
    public int status2;

    public CmdShareHelloResp() {
        this.extra = 11;
    }

    public CmdShareHelloResp(int status) {
        super(status);
        this.extra = 11;
    }

    @Override
    public int getHeaderSize() {
        // Two variable-length strings plus fixed terms for the status2 and port ints; keep this in
        // step with writeHeader whenever fields change.
        return CmdBase.getStringSize(this.deviceName) + 24 + CmdBase.getStringSize(this.deviceId) + 4;
    }

    @Override
    public void writeHeader(DataOutputStream dos) throws IOException {
        super.writeHeader(dos);
        dos.writeInt(this.status2);
        CmdBase.writeString(dos, this.deviceName);
        CmdBase.writeString(dos, this.deviceId);
        dos.writeInt(this.port);
    }

    @Override
    public boolean readHeader(DataInputStream dis) {
        super.readHeader(dis);
        try {
            // status2 is read before the strings because writeHeader emits it first, and every
            // later read depends on that position.
            this.status2 = dis.readInt();
            this.deviceName = CmdBase.readString(dis);
            this.deviceId = CmdBase.readString(dis);
            this.port = dis.readInt();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
