/*
 * Base of the transfer protocol's binary commands. The header is 16 bytes: four big-endian ints
 * for length, flags, sequence and extra. Helpers read and write length-prefixed UTF-8 strings and
 * count-prefixed string lists. Subclasses extend readHeader, writeHeader and getHeaderSize and
 * must call the base versions. Commands built for sending take the next number from a process-wide
 * counter, while received ones get theirs from readHeader.
 */
package com.norvalin.tagalbum.network.transfer.protocol;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CmdBase {
    /**
     * Starts at 0, so the first command built for sending gets sequence 1.
     */
    public static final AtomicInteger sequenceCounter = new AtomicInteger();

    /**
     * Total message size in bytes, header included.
     */
    public int length;
    public int flags = 0;
    public int sequence;
    public int extra;
    public int bodyLength;

    public CmdBase(boolean send) {
        if (send) {
            sequence = sequenceCounter.incrementAndGet();
        }
    }

    /**
     * Matches writeString: a 4-byte length plus the UTF-8 bytes, so "héllo" takes 4 + 6 = 10, and
     * null or empty takes only the 4-byte zero.
     */
    public static int getStringSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return 4;
        }
        return 4 + value.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Matches writeStringList: a 4-byte count, then each entry as writeString lays it out, so
     * ["ab", "c"] gives 4 + 6 + 5 = 15.
     */
    public static int getStringListSize(List<String> list) {
        if (AppUtils.isListEmpty(list)) {
            return 4;
        }
        int size = 4;
        for (String value : list) {
            size += 4 + value.getBytes(StandardCharsets.UTF_8).length;
        }
        return size;
    }

    public static String readString(DataInputStream inputStream) throws IOException {
        int length = inputStream.readInt();
        if (length > 0) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reads in chunks of at most 8192 bytes, so a large declared length never allocates a
            // buffer of that size up front. The loop repeats because read may return fewer bytes
            // than asked.
            byte[] buffer = new byte[Math.min(length, 8192)];
            int remaining = length;
            while (remaining > 0) {
                int read = inputStream.read(buffer, 0, Math.min(remaining, buffer.length));
                if (read < 0) {
                    throw new EOFException();
                }
                outputStream.write(buffer, 0, read);
                remaining -= read;
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        }
        // Zero or negative lengths return an empty string, so a null written by writeString comes
        // back empty rather than null.
        return "";
    }

    public static void writeString(DataOutputStream outputStream, String value) throws IOException {
        if (TextUtils.isEmpty(value)) {
            outputStream.writeInt(0);
        } else {
            byte[] cache = value.getBytes(StandardCharsets.UTF_8);
            outputStream.writeInt(cache.length);
            outputStream.write(cache);
        }
    }

    @CallSuper
    public boolean readHeader(DataInputStream inputStream) {
        try {
            length = inputStream.readInt();
            flags = inputStream.readInt();
            sequence = inputStream.readInt();
            extra = inputStream.readInt();
            // Body size is the total minus the fixed 16-byte header, so length 40 leaves 24 body
            // bytes.
            bodyLength = length - 16;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads only the header from a full message buffer; subclasses with bodies extend readHeader.
     */
    public boolean parse(byte[] cache) {
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(cache);
        DataInputStream dataInputStream = new DataInputStream(arrayInputStream);
        try {
            return readHeader(dataInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @CallSuper
    public int getHeaderSize() {
        return 16;
    }

    public List<String> readStringList(DataInputStream inputStream) throws IOException {
        int count = inputStream.readInt();
        if (0 == count) {
            // A zero count yields null rather than an empty list, so empty and null lists both
            // arrive as null.
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            list.add(readString(inputStream));
        }
        return list;
    }

    @CallSuper
    public void writeHeader(DataOutputStream outputStream) throws IOException {
        // An unset length becomes the header size, so a header-only command reports its own size;
        // commands with a body need length set before writing.
        if (0 == length) {
            length = getHeaderSize();
        }
        outputStream.writeInt(length);
        outputStream.writeInt(flags);
        outputStream.writeInt(sequence);
        outputStream.writeInt(extra);
    }

    /**
     * Serializes through writeHeader, which subclasses extend; returns null if writing fails.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(outputStream);
        try {
            writeHeader(stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return outputStream.toByteArray();
    }

    public void writeStringList(DataOutputStream outputStream, List<String> list) throws IOException {
        if (AppUtils.isListEmpty(list)) {
            outputStream.writeInt(0);
        } else {
            outputStream.writeInt(list.size());
            for (String value : list) {
                writeString(outputStream, value);
            }
        }
    }
}
