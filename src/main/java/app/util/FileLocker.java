/*
 * Opens an output stream on path, creating parent directories as needed, and keeps its channel.
 * Any failure sets failed to true and leaves channel null.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker
{
    public String path;
    public boolean failed = false;
    public FileChannel channel = null;
    public FileLock lock = null;

    public FileLocker(String path)
    {
        this.path = path;
        try
        {
            File file = new File(ThumbnailFileUtils.getParentPath(path));
            file.mkdirs();
            // FileOutputStream creates the file, or truncates an existing one to zero length.
            FileOutputStream fos = new FileOutputStream(path);
            channel = fos.getChannel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            failed = true;
        }
    }
}
