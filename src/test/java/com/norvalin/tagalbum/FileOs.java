package com.norvalin.tagalbum;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowOs;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The device's file descriptor calls that Robolectric doesn't carry out on the JVM, for Start and every test
 * (robolectric.properties): its ShadowOs only pretends to seek and dup gives null. Here lseek moves the file's real
 * offset and dup opens the descriptor's file again. A stream made over a descriptor closes it when closed on the JVM
 * (on Android only the descriptor's owner closes it), so a descriptor seen here and closed so is opened on its file
 * again when next sought. ExifInterface saves attributes through a content URI's descriptor so.
 */
@Implements(Os.class)
public class FileOs {
    private static final Map<FileDescriptor, String> files = Collections.synchronizedMap(new WeakHashMap<>());

    @Implementation
    protected static long sysconf(int name) throws Exception {
        Method robolectrics = ShadowOs.class.getDeclaredMethod("sysconf", int.class);
        robolectrics.setAccessible(true);
        return (long) robolectrics.invoke(null, name);
    }

    @Implementation
    protected static long lseek(FileDescriptor fd, long offset, int whence) throws ErrnoException {
        try {
            open(fd);
            FileChannel channel = new FileInputStream(fd).getChannel();
            long base = whence == OsConstants.SEEK_CUR ? channel.position() : whence == OsConstants.SEEK_END ? channel.size() : 0;
            channel.position(base + offset);
            return base + offset;
        } catch (Exception e) {
            throw new ErrnoException("lseek", OsConstants.EBADF);
        }
    }

    @Implementation
    protected static FileDescriptor dup(FileDescriptor fd) throws Exception {
        open(fd);
        return new RandomAccessFile(files.get(fd), "r").getFD();
    }

    /** Notes the file of an open descriptor; a descriptor closed by a stream is opened on its file again. */
    private static void open(FileDescriptor fd) throws Exception {
        Field number = FileDescriptor.class.getDeclaredField("fd");
        number.setAccessible(true);
        if (fd.valid()) {
            files.putIfAbsent(fd, Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString());
            return;
        }
        FileDescriptor again = new RandomAccessFile(files.get(fd), "rw").getFD();
        Method unregister = FileDescriptor.class.getDeclaredMethod("unregisterCleanup");
        unregister.setAccessible(true);
        unregister.invoke(again); // the number passes to fd, which closes it
        number.setInt(fd, number.getInt(again));
        Field closed = FileDescriptor.class.getDeclaredField("closed");
        closed.setAccessible(true);
        closed.setBoolean(fd, false);
    }
}
