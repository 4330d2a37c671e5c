/*
 * Requests footprint rank figures by starting a StatUploader thread with this object as its
 * network callback, then decodes the reply in onResult. A failed request is retried once per
 * instance. A successful body is gunzipped, read as UTF-8 text and split on '|', and exactly five
 * fields yield three floats and two flags for the listener.
 */
package app.footprint;

import android.util.Log;

import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class FootprintRankCallback implements NetworkManager.Callback {
    /**
     * Cleared before the retry and never set again, so at most one retry happens per callback
     * instance.
     */
    public boolean mRetry = true;
    public RankListener mRankListener;

    public void requestRank(RankListener rankListener) {
        mRankListener = rankListener;
        StatUploader uploader = new StatUploader(this);
        uploader.start();
    }

    @Override
    public void onResult(boolean success, Object obj, Object param) {
        if (!success) {
            Log.d("QueryFootprintRank", "query footprint rank failed");
            if (mRetry) {
                mRetry = false;
                requestRank(mRankListener);
            }
            return;
        }

        byte[] bytes = (byte[])obj;
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] byteArray = new byte[1024];
            int len;
            while ((len = in.read(byteArray)) != -1) {
                out.write(byteArray, 0, len);
            }
            in.close();

            String responseStr = new String(out.toByteArray(), "utf-8");
            ArrayList<String> list = (ArrayList<String>) AppUtils.splitToList(responseStr, '|');
            // Example: "12.5|40|3.2|1|0" gives rank {12.5, 40, 3.2}, cur true and last false; any
            // other field count is ignored, and a parse failure is only printed.
            if (5 == list.size()) {
                float[] rank = new float[0x3];
                rank[0x0] = Float.parseFloat(list.get(0x0));
                rank[0x1] = Float.parseFloat(list.get(0x1));
                rank[0x2] = Float.parseFloat(list.get(0x2));

                boolean cur = 0 != Integer.parseInt(list.get(0x3));
                boolean last = 0 != Integer.parseInt(list.get(0x4));

                if (null != mRankListener) {
                    mRankListener.onValuesUpdated(rank, cur, last);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RankListener {
        void onValuesUpdated(float[] rank, boolean cur, boolean last);
    }
}
