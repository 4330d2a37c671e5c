/*
 * Plays a short bundled beep and a 200 ms vibration as feedback, creating its media player lazily.
 * The constructor and onError both go through ensureInitialized, which builds a player from the
 * raw resource only when none exists and fetches the vibrator service only while it is null. After
 * a player error, close releases the player and ensureInitialized immediately builds a new one.
 * playBeep and vibrate start false, so playBeepAndVibrate does nothing until a caller sets them.
 */
package feedback;

import com.king.zxing.util.LogUtils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.norvalin.tagalbum.R;

import java.io.Closeable;

public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

    public final Context context;

    public MediaPlayer mediaPlayer;

    public boolean playBeep;

    public boolean vibrate;

    public Vibrator vibrator;

    public BeepManager(Context context) {
        this.context = context;
        mediaPlayer = null;
        ensureInitialized();
    }

    public synchronized void playBeepAndVibrate() {
        // The player is null when createMediaPlayer failed, so the beep is then skipped without
        // any error.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate && vibrator.hasVibrator()) {
            // API 26 and later use a one-shot VibrationEffect at the default amplitude; older
            // versions fall back to the plain millisecond overload, with the same 200 ms length.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
    }

    public final synchronized void ensureInitialized() {
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer(context);
        }
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        close();
        ensureInitialized();
        // Returning true marks the error as handled, so the failed player is not reported further.
        return true;
    }

    @Override
    public synchronized void close() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Clearing the field is what lets ensureInitialized create a fresh player
                // afterwards.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public final MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer result = new MediaPlayer();
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxl_beep);
            try {
                result.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor is closed as soon as the data source is set, even if
                // setDataSource throws.
                file.close();
            }
            result.setOnErrorListener(this);
            result.setAudioStreamType(AudioManager.STREAM_MUSIC);
            result.setLooping(false);
            // Preparing happens synchronously here; any failure in the block releases the player
            // and returns null.
            result.prepare();
        } catch (Exception e) {
            Log.w(LogUtils.TAG, Log.getStackTraceString(e));
            result.release();
            result = null;
        }
        return result;
    }
}
