/*
 * UTF-8 helpers working directly on char sequences and byte arrays. encodedLength sizes the
 * output, and encodeUtf8 writes it into a region of the caller's array. partialCodePoint packs an
 * incomplete multi-byte sequence at the end of a buffer into one int, and isValidUtf8 forwards to
 * the shared Utf8Processor. encodedLength and encodeUtf8 both reject unpaired surrogates with
 * BadSurrogateException.
 */
package app.proto;

import app.wire.UnsafeUtil;

public final class Utf8 {
    /**
     * Shared validator; LazyStringArrayList.get also uses it to decide whether decoded bytes may
     * be cached.
     */
    public static final Utf8Processor utf8Helper;
    static {
        if (UnsafeUtil.hasArrayAccess && UnsafeUtil.hasMemoryAccess) {
            int baseOffset = UnsafeUtil.BYTE_BASE;
        }
        utf8Helper = new Utf8Processor();
    }

    /**
     * Packs the byte before index with the 0 to 2 bytes from index up to limit into one int,
     * returning -1 when any byte fails its range check; three or more remaining bytes raise an
     * AssertionError. Bytes are xored in at shifts 0, 8 and 16, and for two negative bytes the
     * high sign bits cancel: first -30 and second -126 give -30 ^ -32256 = 32226.
     */
    public static int partialCodePoint(byte[] bytes, int index, int limit) {
        int first = bytes[index - 1];
        int remaining = limit - index;
        if (remaining == 0) {
            if (first <= -12) {
                return first;
            }
            return -1;
        } else if (remaining == 1) {
            byte second = bytes[index];
            if (first > -12 || second > -65) {
                return -1;
            }
            return first ^ (second << 8);
        } else if (remaining == 2) {
            byte second = bytes[index];
            byte third = bytes[index + 1];
            if (first > -12 || second > -65 || third > -65) {
                return -1;
            }
            return (second << 8) ^ (first ^ (third << 16));
        } else {
            throw new AssertionError();
        }
    }

    public static int encodedLength(CharSequence sequence) {
        int utf16Length = sequence.length();
        int index = 0;
        // Skips the ASCII prefix; those chars already count as one byte each, because utf8Length
        // starts at the UTF-16 length.
        while (index < utf16Length && sequence.charAt(index) < '\u0080') {
            index++;
        }
        int utf8Length = utf16Length;
        while (true) {
            if (index >= utf16Length) {
                break;
            }
            char c = sequence.charAt(index);
            if (c < '\u0800') {
                // (127 - c) >>> 31 is 1 for c above 127 and 0 otherwise, adding the second byte;
                // for é (233), 127 - 233 is negative, so one byte is added.
                utf8Length += (127 - c) >>> 31;
                index++;
            } else {
                // From the first char at 0x800 or above, this inner loop counts the rest of the
                // sequence. A 3-byte char adds 2, and a surrogate pair adds 2 across its two chars
                // for 4 bytes in total. A surrogate that forms no pair throws. Example "aé€": 3 +
                // 1 + 2 = 6.
                int sequenceLength = sequence.length();
                int extra = 0;
                while (index < sequenceLength) {
                    char next = sequence.charAt(index);
                    if (next < 2048) {
                        extra += (127 - next) >>> 31;
                    } else {
                        extra += 2;
                        if (55296 <= next && next <= 57343) {
                            int codePoint = Character.codePointAt(sequence, index);
                            if (codePoint < 65536) {
                                throw new BadSurrogateException(index, sequenceLength);
                            }
                            // The low surrogate belongs to this code point.
                            index++;
                        }
                    }
                    index++;
                }
                utf8Length += extra;
            }
        }
        // A total below the UTF-16 length means the int wrapped, so 2^32 is added back to report
        // the true count.
        if (utf8Length >= utf16Length) {
            return utf8Length;
        }
        long overflowed = ((long) utf8Length) + 4294967296L;
        StringBuilder sb = new StringBuilder(54);
        sb.append("UTF-8 length does not fit in int: ");
        sb.append(overflowed);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Writes into bytes from offset up to offset + length and returns the index just past the last
     * byte written; "abc" at offset 5 fills bytes 5 to 7 and returns 8.
     */
    public static int encodeUtf8(CharSequence sequence, byte[] bytes, int offset, int length) {
        int utf16Length = sequence.length();
        int limit = offset + length;
        int index;
        // Fast path for leading ASCII characters.
        for (index = 0; index < utf16Length; index++) {
            int position = index + offset;
            if (position >= limit) {
                break;
            }
            char c = sequence.charAt(index);
            if (c >= '\u0080') {
                break;
            }
            bytes[position] = (byte) c;
        }
        // Every char was ASCII and fit, so the fast path already wrote everything.
        if (index == utf16Length) {
            return offset + utf16Length;
        }
        int position = offset + index;
        for (; index < utf16Length; index++) {
            char c = sequence.charAt(index);
            // Each branch checks for room for its 1, 2, 3 or 4 bytes before writing. Chars below
            // 0x800 take two bytes, other non-surrogates three, and a surrogate pair four,
            // consuming both chars.
            if (c < '\u0080' && position < limit) {
                bytes[position++] = (byte) c;
            } else if (c < '\u0800' && position <= limit - 2) {
                bytes[position++] = (byte) ((c >>> 6) | 960);
                bytes[position++] = (byte) ((c & 63) | 128);
            } else if ((c < 55296 || 57343 < c) && position <= limit - 3) {
                bytes[position++] = (byte) ((c >>> 12) | 480);
                bytes[position++] = (byte) (((c >>> 6) & 63) | 128);
                bytes[position++] = (byte) ((c & 63) | 128);
            } else if (position <= limit - 4) {
                // Only a surrogate reaches here, since any other char with room would have matched
                // an earlier branch.
                int nextIndex = index + 1;
                if (nextIndex != sequence.length()) {
                    char low = sequence.charAt(nextIndex);
                    if (Character.isSurrogatePair(c, low)) {
                        int codePoint = Character.toCodePoint(c, low);
                        bytes[position++] = (byte) ((codePoint >>> 18) | 240);
                        bytes[position++] = (byte) (((codePoint >>> 12) & 63) | 128);
                        bytes[position++] = (byte) (((codePoint >>> 6) & 63) | 128);
                        bytes[position++] = (byte) ((codePoint & 63) | 128);
                        index = nextIndex;
                        continue;
                    }
                    index = nextIndex;
                }
                throw new BadSurrogateException(index - 1, utf16Length);
            } else {
                // Out of room: an unpaired surrogate is still reported as BadSurrogateException;
                // otherwise ArrayIndexOutOfBoundsException names the char and the write position.
                if (55296 <= c && c <= 57343) {
                    int nextIndex = index + 1;
                    if (nextIndex == sequence.length() || !Character.isSurrogatePair(c, sequence.charAt(nextIndex))) {
                        throw new BadSurrogateException(index, utf16Length);
                    }
                }
                StringBuilder sb = new StringBuilder(37);
                sb.append("Failed writing ");
                sb.append(c);
                sb.append(" at index ");
                sb.append(position);
                throw new ArrayIndexOutOfBoundsException(sb.toString());
            }
        }
        return position;
    }

    public static boolean isValidUtf8(byte[] bytes, int index, int limit) {
        return utf8Helper.isValidUtf8(bytes, index, limit);
    }
}
