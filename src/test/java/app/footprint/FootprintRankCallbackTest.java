/*
 * Builds gzip replies in memory and passes them to FootprintRankCallback.onResult. The listener's
 * float array and its two booleans are captured in fields, which the tests then check.
 */
package app.footprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/** The footprint rank reply (gzip of "f|f|f|i|i") reaches the RankListener only when it has five fields. */
@RunWith(RobolectricTestRunner.class)
public class FootprintRankCallbackTest {
    private float[] rank;
    /**
     * flags[0] holds the listener's cur argument and flags[1] its last argument; both stay false
     * if the listener is never called.
     */
    private final boolean[] flags = new boolean[2];

    /**
     * The try-with-resources closes the gzip stream before the bytes are read, which writes the
     * gzip trailer; without it the array would be incomplete.
     */
    private static byte[] gzip(String s) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private FootprintRankCallback callback() {
        FootprintRankCallback callback = new FootprintRankCallback();
        callback.mRankListener = (values, cur, last) -> {
            rank = values;
            flags[0] = cur;
            flags[1] = last;
        };
        return callback;
    }

    @Test
    public void aFiveFieldReplyGivesTheRanksAndFlags() throws Exception {
        // In 1.5|2|3|1|0 the first three fields become the floats, and 1 and 0 become true and
        // false.
        callback().onResult(true, gzip("1.5|2|3|1|0"), null);
        assertArrayEquals(new float[]{1.5f, 2f, 3f}, rank, 0f);
        assertTrue(flags[0]);
        assertFalse(flags[1]);
    }

    @Test
    public void aReplyWithAnotherFieldCountIsDropped() throws Exception {
        callback().onResult(true, gzip("1.5|2|3|1"), null);
        assertNull(rank);
    }
}
