package app.model;

/**
 * Stands for the protobuf enum of Version's versionCode field (ML Kit's; not in the tree, not served) as R8 leaves
 * its forNumber in the app: a number's constant as a small int, 0 where the enum has none. Version.getVersionCode
 * and ChannelVerifier call it; which numbers the enum takes is not known.
 */
public final class VersionCodeEnum {
    private VersionCodeEnum() {
    }

    public static int fromNumber(int number) {
        throw new UnsupportedOperationException("not known: which numbers the enum of Version's versionCode field takes");
    }
}
