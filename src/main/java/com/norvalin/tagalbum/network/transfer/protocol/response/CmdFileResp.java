/*
 * File response carrying a name, an int and a second string after the status header. getHeaderSize
 * fills the int and the string from ThumbnailFileUtils when they are unset, so it has to run
 * before writeHeader for those values to be written. readHeader reads the three fields back in
 * write order.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import android.text.TextUtils;

import app.util.ThumbnailFileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdFileResp extends Response {
    public String fileName;
    public int fileCrc;
    public String mimeType;

    public CmdFileResp() {
        extra = 7;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        try {
            fileName = readString(x);
            fileCrc = x.readInt();
            mimeType = readString(x);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        // A zero fileCrc counts as unset and is replaced by
        // ThumbnailFileUtils.getFileSize(fileName), so a real 0 is recomputed on each call.
        if (fileCrc == 0) {
            fileCrc = ThumbnailFileUtils.getFileSize(fileName);
        }
        // A null or empty mimeType is replaced by ThumbnailFileUtils.getFileMd5(fileName).
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = ThumbnailFileUtils.getFileMd5(fileName);
        }
        return super.getHeaderSize() + getStringSize(fileName) + 4 + getStringSize(mimeType);
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        writeString(x, fileName);
        x.writeInt(fileCrc);
        writeString(x, mimeType);
    }
}
