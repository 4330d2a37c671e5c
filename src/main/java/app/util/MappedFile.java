/*
 * Opens a file read-write, creating its parent directories, and lets the caller map its first
 * length bytes into memory through mapBuffer. Both steps set failed on error, and mapBuffer
 * returns null when no channel is open.
 */
package app.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MappedFile
{
    public boolean failed = false;
    public FileChannel channel;
    public MappedByteBuffer buffer;

    public MappedFile(String path)
    {
        try
        {
            File file = new File(ThumbnailFileUtils.getParentPath(path));
            file.mkdirs();
            // Mode "rw" creates the file if it is absent and keeps existing content.
            RandomAccessFile raf = new RandomAccessFile(path, "rw");
            channel = raf.getChannel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            failed = true;
        }
    }

    public ByteBuffer mapBuffer(long length)
    {
        if (channel == null)
        {
            return null;
        }

        try
        {
            // A READ_WRITE mapping longer than the file grows it to length. The buffer is kept in
            // the field as well as returned.
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, length);
            return buffer;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            failed = true;
            return null;
        }
    }
}
