/*
 * Filters directory listings by extension. FEAT_FILTER accepts feature files and FACE_FILTER
 * accepts face files.
 */
package album.model;

import java.io.File;
import java.io.FilenameFilter;

public final class FeatureFileFilter implements FilenameFilter{
	public static final FeatureFileFilter FEAT_FILTER = new FeatureFileFilter(0);
	public static final FeatureFileFilter FACE_FILTER = new FeatureFileFilter(1);
	public final int kind;

	public FeatureFileFilter(int kind) {
		this.kind = kind;
	}

	@Override
	public final boolean accept(File file, String name) {
		// Kind 0 accepts ".feat", and every other kind accepts ".face".
		switch (kind){
			case 0:
				return name.endsWith(".feat");
			default:
				return name.endsWith(".face");
		}
	}
}
