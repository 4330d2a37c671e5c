/*
 * Response carrying a DateFilter of holiday names plus type and date ints. After the status header
 * the wire form is a name count, each name, then type and date. readHeader builds a fresh
 * DateFilter, and getHeaderSize and writeHeader need holidays and its names list set beforehand.
 */
package com.norvalin.tagalbum.network.transfer.protocol.response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import album.model.DateFilter;

public class CmdHolidayResp extends Response {

    public DateFilter holidays;

    public CmdHolidayResp() {
        extra = 4;
    }

    @Override
    public boolean readHeader(DataInputStream x) {
        super.readHeader(x);
        holidays = new DateFilter();
        holidays.names = new ArrayList<>();
        try {
            // A zero or negative count yields an empty names list.
            int count = x.readInt();
            for (int i = 0; i < count; i++) {
                holidays.names.add(readString(x));
            }

            holidays.type = x.readInt();
            holidays.date = x.readInt();
            // negated is not on the wire; every decoded filter gets true.
            holidays.negated = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderSize() {
        // 32 is Response's 20 plus 4 each for the count, type and date, so the base size is folded
        // in rather than taken from super.getHeaderSize().
        int size = 32;
        for (String name : holidays.names) {
            size += getStringSize(name);
        }

        return size;
    }

    @Override
    public void writeHeader(DataOutputStream x) throws IOException {
        super.writeHeader(x);
        x.writeInt(holidays.names.size());
        for (String holiday : holidays.names) {
            writeString(x, holiday);
        }
        x.writeInt(holidays.type);
        x.writeInt(holidays.date);
    }
}
