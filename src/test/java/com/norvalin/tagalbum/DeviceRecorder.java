package com.norvalin.tagalbum;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The device's microphone recorder, for Start and every test (robolectric.properties): Robolectric's MediaRecorder
 * writes nothing. Here stop() writes what was held, from start to stop on the device's clock, to the output file as
 * AMR-NB (its header, then one 12.2 kbit/s frame of zero bits per 20 ms), and the media player and the metadata
 * retriever report that length for the file.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int held = (int) (SystemClock.uptimeMillis() - started);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            byte[] frame = new byte[32];
            frame[0] = 0x3C; // frame type 7 (12.2 kbit/s), quality bit set
            for (int at = 0; at < held; at += 20) {
                out.write(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e); // as MediaRecorder.stop() fails
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(held, 0));
        ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(held));
    }
}
