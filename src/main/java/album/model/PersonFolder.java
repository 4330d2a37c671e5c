/*
 * Person folder holding face feature vectors keyed by name. FeatureLoader fills these vectors from
 * the folder's directory. nearestDistance finds how close a queried vector is to any stored
 * vector. Reads and writes of the features map both lock the map itself.
 */
package album.model;

import androidx.annotation.NonNull;

import com.norvalin.tagalbum.AlbumDatabase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PersonFolder extends Folder {
    public String name;
    public final Map<String, float[]> features;

    /**
     * Returns the smallest Euclidean distance to any stored vector of the same length. For
     * example, vectors (0, 0) and (3, 4) give 5. The result stays Float.MAX_VALUE when the map is
     * empty, queried is null, or no vector has the same length.
     */
    public float nearestDistance(float[] queried) {
        float nearest = Float.MAX_VALUE;

        synchronized (features) {
            for (float[] base : features.values()) {
                if (base != null && queried != null && base.length == queried.length) {
                    float distance = 0;
                    for (int j = 0; j < base.length; j++) {
                        float dv = base[j] - queried[j];
                        distance += dv * dv;
                    }
                    distance = (float) Math.sqrt(distance);

                    if (distance < nearest) {
                        nearest = distance;
                    }
                }
            }
        }
        return nearest;
    }


    public PersonFolder() {
        super(FolderType.FOLDER_PERSON);
        features = new HashMap<>();
    }

    public String getDirectory() {
        // The folder id is appended to AlbumDatabase.AlbumPaths.face, followed by a trailing
        // slash.
        return AlbumDatabase.AlbumPaths.face + folderId + "/";
    }

    @NonNull
    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "id=%d,name=%s,count=%d", folderId, name, items.size());
    }
}
