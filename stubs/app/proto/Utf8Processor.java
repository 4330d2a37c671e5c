package app.proto;

import com.google.protobuf.Internal;
import java.util.Arrays;

/**
 * Stands for protobuf-lite's Utf8.Processor (package-private in protobuf-javalite), the helper the tree's Utf8 keeps
 * as utf8Helper (the copy names it app.ads.AdProvider, which holds screen sizes): whether bytes[index, limit) are
 * well-formed UTF-8, by protobuf-javalite's Internal.isValidUtf8.
 */
public final class Utf8Processor {
    public boolean isValidUtf8(byte[] bytes, int index, int limit) {
        return Internal.isValidUtf8(Arrays.copyOfRange(bytes, index, limit));
    }
}
