/*
 * Request describing one file by path, an int size and a second string, written after the
 * inherited header in that order and read back in the same order.
 */
package com.norvalin.tagalbum.network.transfer.protocol.share;

import android.text.TextUtils;

import com.norvalin.tagalbum.network.transfer.protocol.CmdBase;
import com.norvalin.tagalbum.network.transfer.protocol.request.Request;

import app.util.ThumbnailFileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmdShareFileReq extends Request {

    public String filePath;
    public int fileSize;
    public String mimeType;

    public CmdShareFileReq() {
        this.extra = 12;
    }

    @Override
    public int getHeaderSize() {
        // Unlike writeHeader, getHeaderSize fills fileSize and mimeType from the file at filePath
        // when they are unset, so call it first or set both fields yourself; a genuine size of 0
        // triggers this lookup again on every call.
        if (this.fileSize == 0) {
            this.fileSize = ThumbnailFileUtils.getFileSize(this.filePath);
        }
        if (TextUtils.isEmpty(this.mimeType)) {
            // mimeType is filled from ThumbnailFileUtils.getFileMd5, not from a MIME type lookup.
            this.mimeType = ThumbnailFileUtils.getFileMd5(this.filePath);
        }
        return CmdBase.getStringSize(this.filePath) + 16 + 4 + CmdBase.getStringSize(this.mimeType);
    }

    @Override
    public void writeHeader(DataOutputStream dos) throws IOException {
        super.writeHeader(dos);
        CmdBase.writeString(dos, this.filePath);
        dos.writeInt(this.fileSize);
        CmdBase.writeString(dos, this.mimeType);
    }

    @Override
    public boolean readHeader(DataInputStream dis) {
        super.readHeader(dis);
        try {
            this.filePath = CmdBase.readString(dis);
            this.fileSize = dis.readInt();
            this.mimeType = CmdBase.readString(dis);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
