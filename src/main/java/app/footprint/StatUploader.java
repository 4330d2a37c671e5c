/*
 * Background thread that reads this year's, last year's and all-time scores from the main service.
 * When any score is non-zero, it posts them as a gzipped query string to the configured server,
 * with the FootprintRankCallback as the result target. Nothing is sent if the service is
 * unavailable, all scores are zero, or compression fails.
 */
package app.footprint;

import app.util.AppUtils;
import geocode.TranslateUtil;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.MainService;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;

public class StatUploader extends Thread {
    @Override
    public void run() {
        MainService mainService = AlbumApplication.instance.getMainService(
                null, false);
        if (null == mainService) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int thisYear = calendar.get(Calendar.YEAR);
        int lastYear = thisYear - 1;
        // -1 is the year value passed to getYearScore for the all-time score.
        int allYear = -1;

        // Scores are truncated to int before use.
        int scoreThisYear = (int)mainService.getYearScore(thisYear);
        int scoreLastYear = (int)mainService.getYearScore(lastYear);
        int scoreAll = (int)mainService.getYearScore(allYear);

        if ((0 == scoreThisYear) && (0 == scoreLastYear) && (0 == scoreAll)) {
            return;
        }

        String request = "version=" + AlbumApplication.instance.versionCode;
        request += "&deviceId=" + AlbumApplication.deviceId;

        request += "&score_this_year=" + scoreThisYear;
        request += "&score_last_year=" + scoreLastYear;
        request += "&score_all=" + scoreAll;

        // checksum1 is a random float in hex, so 0.5f gives 0x1.0p-1. checksum2 is computed over
        // the whole string including checksum1, so it must be appended last.
        request += "&checksum1=" + Float.toHexString((float)Math.random());
        String checksum2 = AppUtils.md5Hex(request);
        request += "&checksum2=" + checksum2;

        byte[] bytes = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(request.getBytes());
            gzip.close();

            bytes = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((null != bytes) && (0 < bytes.length)) {
            NetworkManager manager = NetworkManager.getInstance();
            NetworkManager.PostTask task = new NetworkManager.PostTask(System.getProperty(TranslateUtil.SERVER_SETTING)
                    + "/tagalbum/v2/fp_stat.php", true, bytes, mTarget, null);
            manager.executor.execute(task);
        }
    }

    public final FootprintRankCallback mTarget;

    public StatUploader(FootprintRankCallback target) {
        mTarget = target;
    }
}
