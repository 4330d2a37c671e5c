/*
 * Response carrying a timestamp and seven revised place strings after the status header.
 * readHeader and writeHeader handle them in the same fixed order, and getHeaderSize counts 8 for
 * the long plus each string's size on top of the base 20.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdLocationReviseResp extends Response {

    public long timestamp;
    public String reviseNameChs;
    public String reviseNameEng;
    public String reviseNameLocal;
    public String reviseIsoCode;
    public String reviseParent;
    public String reviseDistrict;
    public String reviseCountry;

    public CmdLocationReviseResp() {
        extra = 8;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        try {
            // This order is the wire order; swapping two string reads swaps their values without
            // any error, since all seven are strings.
            timestamp = x.readLong();
            reviseNameChs = readString(x);
            reviseNameEng = readString(x);
            reviseNameLocal = readString(x);
            reviseIsoCode = readString(x);
            reviseParent = readString(x);
            reviseDistrict = readString(x);
            reviseCountry = readString(x);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        // Example: if every string sized s, the total would be 8 + 20 + 7s.
        return 8 + super.getHeaderSize()
                + getStringSize(reviseNameChs)
                + getStringSize(reviseNameEng)
                + getStringSize(reviseNameLocal)
                + getStringSize(reviseIsoCode)
                + getStringSize(reviseParent)
                + getStringSize(reviseDistrict)
                + getStringSize(reviseCountry);
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        // The long goes first, ahead of the strings, matching readHeader.
        x.writeLong(timestamp);
        writeString(x, reviseNameChs);
        writeString(x, reviseNameEng);
        writeString(x, reviseNameLocal);
        writeString(x, reviseIsoCode);
        writeString(x, reviseParent);
        writeString(x, reviseDistrict);
        writeString(x, reviseCountry);
    }
}
