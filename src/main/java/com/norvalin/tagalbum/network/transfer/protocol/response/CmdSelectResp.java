/*
 * Selection response with four ints after the status header, read and written in declaration
 * order.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdSelectResp extends Response {

    /**
     * A plain int; nothing here ties it to the Type enum below, and all four fields default to 0.
     */
    public int selectType = 0;
    public int selectedCount = 0;
    public int selectedIndex = 0;
    public int selectedFlags = 0;

    public CmdSelectResp() {
        extra = 3;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        try {
            // A read that fails midway leaves the earlier fields updated and the later ones at
            // their previous values.
            selectType = x.readInt();
            selectedCount = x.readInt();
            selectedIndex = x.readInt();
            selectedFlags = x.readInt();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        // 20 + 16 = 36 bytes.
        return super.getHeaderSize() + 4 + 4 + 4 + 4;
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        x.writeInt(selectType);
        x.writeInt(selectedCount);
        x.writeInt(selectedIndex);
        x.writeInt(selectedFlags);
    }

    /**
     * Ordinals run from 0 (UNDEFINED) to 6 (OTHER).
     */
    public enum Type {
        UNDEFINED,
        CUSTOM_HOLIDAY,
        LOCATION,
        EVENT,
        PERSON,
        STORY,
        OTHER
    }
}
