package app.wire;

/**
 * Stands for protobuf-lite's RawMessageInfo (not public in protobuf-javalite): a message's
 * default instance with its schema string and the objects the string refers to; the syntax and message-set
 * format read from the flags that open the string.
 */
public final class RawMessageInfo implements MessageLayout {
    public final GeneratedMessageBase defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(GeneratedMessageBase defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }

    @Override
    public GeneratedMessageBase defaultInstance() {
        return defaultInstance;
    }

    @Override
    public int syntaxKind() {
        int flags = flags();
        return (flags & 1) != 0 ? 1 : (flags & 4) != 0 ? 3 : 2;
    }

    @Override
    public boolean usesMessageSetFormat() {
        return (flags() & 2) != 0;
    }

    /** The string's first number: one char below 0xD800, else 13 bits a char until such a char. */
    private int flags() {
        int value = info.charAt(0);
        if (value < 0xD800) {
            return value;
        }
        int result = value & 0x1FFF;
        int shift = 13;
        int position = 1;
        while ((value = info.charAt(position++)) >= 0xD800) {
            result |= (value & 0x1FFF) << shift;
            shift += 13;
        }
        return result | (value << shift);
    }
}
