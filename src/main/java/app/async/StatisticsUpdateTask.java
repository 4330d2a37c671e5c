/*
 * Runnable that applies a selection response to the client transfer screen. It ticks or unticks
 * the checkbox matching the response type. When both figures are given, it also writes the item
 * count and the formatted total size into the statistics line.
 */
package app.async;

import android.widget.CheckBox;

import app.util.AppUtils;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;

import java.util.Locale;
import java.util.Objects;

public final class StatisticsUpdateTask implements Runnable {

    public final DataTransferClientActivity.TransferListener activity;

    public final CmdSelectResp.Type type;

    public final boolean checked;

    public final int count;

    public final int total;

    public StatisticsUpdateTask(DataTransferClientActivity.TransferListener activity, CmdSelectResp.Type type, boolean checked, int count, int total) {
        this.activity = activity;
        this.type = type;
        this.checked = checked;
        this.count = count;
        this.total = total;
    }

    @Override
    public final void run() {
        DataTransferClientActivity.TransferListener activity = this.activity;
        CmdSelectResp.Type type = this.type;
        boolean checked = this.checked;
        int count = this.count;
        int total = this.total;
        int id = 0;
        Objects.requireNonNull(activity);
        // Ordinals 1 to 6 select the holiday, location, event, person, story and other boxes.
        // Ordinal 0 or any higher ordinal leaves id at 0, so no box changes.
        switch(type.ordinal()){
            case 6:
                id = R.id.option_other;
                break;
            case 5:
                id = R.id.option_story;
                break;
            case 4:
                id = R.id.option_person;
                break;
            case 3:
                id = R.id.option_event;
                break;
            case 2:
                id = R.id.option_location;
                break;
            case 1:
                id = R.id.option_holiday;
        }
        // This test relies on generated resource ids always being positive, so 0 can only mean no
        // match.
        if(id > 0) ((CheckBox)activity.client.findViewById(id)).setChecked(checked);
        // A value of -1 in count or total means there are no statistics to show. A total of 0
        // prints the literal 0 instead of a formatted size, so count 12 with total 0 shows 12 and
        // 0.
        if(count != -1 && total != -1)
            activity.client.statisticsView.setText(
                    String.format(Locale.getDefault(), activity.client.getString(R.string.transfer_statistics),
                            count, total == 0 ? "0" : AppUtils.formatFileSize(total)));
    }

}
