/*
 * Response describing one place: an int type, names in several forms, an ISO code, a list of
 * parent names and two more ints. readHeader, writeHeader and getHeaderSize walk the fields in the
 * same order after the status header.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import app.ads.AdUtils;

import androidx.annotation.NonNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class CmdLocationResp extends Response {
    /**
     * 0, UNDEFINED's ordinal; type itself is carried as a plain int.
     */
    public static final int DEFAULT_TYPE = Type.UNDEFINED.ordinal();

    public int type;
    public String nameChs;
    public String nameEng;
    public String nameLocal;
    public String isoCode;

    public List<String> parents;
    public int baiduId;
    public boolean isTaiwan;

    public CmdLocationResp() {
        extra = 6;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        try {
            type = x.readInt();
            nameChs = readString(x);
            nameEng = readString(x);
            nameLocal = readString(x);
            isoCode = readString(x);
            parents = readStringList(x);
            baiduId = x.readInt();
            // Only exactly 1 reads as true; writeHeader emits 1 or 0.
            isTaiwan = x.readInt() == 1;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        // 20 from the base, 4 for type, the four strings and the parents list, then 8 for the last
        // two ints.
        return 4 + super.getHeaderSize()
                + getStringSize(nameChs)
                + getStringSize(nameEng)
                + getStringSize(nameLocal)
                + getStringSize(isoCode)
                + getStringListSize(parents)
                + 4 // baiduId;
                + 4; // isTaiwan
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        x.writeInt(type);
        writeString(x, nameChs);
        writeString(x, nameEng);
        writeString(x, nameLocal);
        writeString(x, isoCode);
        writeStringList(x, parents);
        x.writeInt(baiduId);
        x.writeInt(isTaiwan ? 1 : 0);
    }

    @NonNull
    @Override
    public String toString() {
        // Debug text listing every field.
        return AdUtils.newBuilder("Type=").append(type).append(",nameChs=").append(nameChs)
                .append(",nameEng=").append(nameEng).append(",nameLocal=").append(nameLocal)
                .append(",isoCode=").append(isoCode).append(",parent=").append(parents)
                .append(",baiduId=").append(baiduId).append(",isTaiwan=").append(isTaiwan)
                .toString();
    }

    /**
     * Ordinals give the int codes, as DEFAULT_TYPE shows; reordering or inserting constants
     * changes those codes and DEFAULT_TYPE with them.
     */
    public enum Type {
        UNDEFINED,
        COUNTRY,
        CITY,
        DISTRICT,
        SPOT
    }
}
