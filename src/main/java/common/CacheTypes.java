package common;

/**
 * Names of the image viewer's page kinds for its log lines: 1 an image, 2 the first-image hint,
 * 3 the last-image hint, 4 the out-of-memory hint, 5 a missing image.
 */
public final class CacheTypes {
    private CacheTypes() {
    }

    public static String nameOf(int type) {
        switch (type) {
            case 1:
                return "IMAGE";
            case 2:
                return "FIRST_IMAGE_HINT";
            case 3:
                return "LAST_IMAGE_HINT";
            case 4:
                return "OUT_OF_MEMORY_HINT";
            case 5:
                return "NOT_EXIST";
            default:
                return "null";
        }
    }
}
