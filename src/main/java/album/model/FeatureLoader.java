/*
 * Runs on its own thread and loads every ".feat" file in a person folder's directory into that
 * folder's features map. Each file must hold 192 big-endian floats. It is stored under the file
 * name cut at the first dot. The map is locked while writing, because PersonFolder.nearestDistance
 * reads it under the same lock.
 */
package album.model;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FeatureLoader extends Thread {
    public final static int DEFAULT_FLAG = 0;

    public final PersonFolder folder;

    public FeatureLoader(PersonFolder folder) {
        super();
        this.folder = folder;
    }

    @Override
    public void run() {
        try{
            File directory = new File(folder.getDirectory());
            final File[] files = directory.listFiles(FeatureFileFilter.FEAT_FILTER);
            // listFiles returns null when the path is not a readable directory, and then nothing
            // is loaded.
            if (files == null) {
                return;
            }

            for (File file : files) {
                String path = file.getAbsolutePath();

                try (DataInputStream input = new DataInputStream(new FileInputStream(path))) {
                    // A file with fewer than 768 bytes throws EOFException. That is caught below,
                    // and only that file is skipped.
                    float[] feature = new float[192];
                    for (int i = 0; i < feature.length; i++) {
                        feature[i] = input.readFloat();
                    }

                    String name = file.getName();
                    // Cuts at the first dot, so "12.v2.feat" is stored as "12".
                    name = name.substring(0, name.indexOf('.'));
                    synchronized (folder.features) {
                        folder.features.put(name, feature);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
