/*
 * File filter, shared through one static instance, that accepts only regular files whose names
 * begin with tagalbum_; directories are rejected.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.SystemPickImageActivity;

import java.io.File;
import java.io.FileFilter;

public final class TagAlbumFileFilter implements FileFilter {

	public static final TagAlbumFileFilter instance = new TagAlbumFileFilter();

	@Override
	public final boolean accept(File file) {
        if(file.isFile()){
            String filename = file.getName();
            // The prefix check is case-sensitive, so a file named TagAlbum_x is rejected.
            return filename.startsWith("tagalbum_");
        }
        return false;
    }

}
