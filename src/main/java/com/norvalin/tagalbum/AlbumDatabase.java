package com.norvalin.tagalbum;

/**
 * App-wide constants: the layout modes that keep their own image column setting, the fill colours
 * of the galleries, and the storage paths that AlbumApplication.onCreate fills.
 */
public class AlbumDatabase {
    /**
     * The screens that keep their own column count; AppSettings stores it under
     * "imageColumn_" + name().
     */
    public enum LayoutMode {
        DEFAULT,
        SELECT,
        IMAGE_LIST,
        EVENT_MANAGER
    }

    /**
     * Cell fills of the collage thumbnails and the timeline/story placeholders (at least four, and
     * at least one per column).
     */
    public static final int[] colors = {
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D,
            0xFFBA68C8, 0xFF4DB6AC, 0xFFF06292, 0xFF90A4AE
    };

    /** Column border colours of the story grid, one per column. */
    public static final int[] columnColors = {0xFFE0E0E0, 0xFFBDBDBD};

    /** Background of a gallery cell until its thumbnail is decoded. */
    public static final int[] placeholderColors = {0xFFEEEEEE, 0xFFE0E0E0, 0xFFF5F5F5, 0xFFD6D6D6};

    /**
     * Directory paths end with '/', so they join by plain concatenation. Everything lies under
     * root (the app's external files dir) except publicPictures and transferDir.
     */
    public static class AlbumPaths {
        public static String root;
        public static String deviceIdPath;
        public static String thumbnails;
        public static String nationalFlags;
        public static String covers;
        public static String countryCovers;
        public static String cityCovers;
        public static String districtCovers;
        public static String spotCovers;
        public static String eventCovers;
        public static String folderCovers;
        public static String personCovers;
        public static String storyCovers;
        public static String timeline;
        public static String dayTimeline;
        public static String monthTimeline;
        public static String yearTimeline;
        public static String tempDirectory;
        public static String publicPictures;
        public static String lock;
        public static String imageScanLock;
        public static String mmap;
        public static String story;
        public static String face;
        public static String payConfig;
        public static String res;
        public static String transferDir;

        /** The work folder of the versions before 8, moved under root by DataMigrator. */
        public static class ExternalPaths {
            public static String externalPath;
            public static String thumbnailPath;
            public static String deviceIdPath;
        }
    }
}
