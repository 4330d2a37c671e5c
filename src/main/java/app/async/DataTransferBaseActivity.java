/*
 * Base transfer screen that drives its status line through its own Handler callback. Two
 * self-rescheduling messages run on timerHandler: one counts the remaining time down each second,
 * and one flips every two seconds between the latest status text and that countdown. statusType
 * records what the line shows (0 nothing yet, 1 status text, 2 countdown), and setStatusText,
 * resetStatusTimers and handleMessage all read or change it.
 */
package app.async;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.ads.AdUtils;
import store.AgreementStatusStore;
import app.util.AppUtils;
import app.util.CancelableHandler;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity;
import transfer.TransferState;

import java.util.Locale;

public abstract class DataTransferBaseActivity extends BaseAppCompatActivity implements Handler.Callback {

	public TextView statusView;
	public ProgressBar progressBar;
	public TextView statisticsView;

	public TransferState serverInfo;
	/**
	 * Integer.MAX_VALUE means no remaining time is known yet, and the flip to the countdown waits
	 * until a real value is stored.
	 */
	public int remainingSeconds = Integer.MAX_VALUE;

	public int statusType = 0;
	public String statusText;
	public final CancelableHandler timerHandler = new CancelableHandler(this);

	@Override
	public boolean handleMessage(@NonNull Message msg) {
		int index = msg.what;
		// msg.what is an index into the array from AdUtils.getArrayOfTwentyThree, and the ordinal
		// of that entry picks the branch. Indexes outside the array return false, so the message
		// is left unconsumed.
		if (index >= 0 && index < AdUtils.getArrayOfTwentyThree().length) {
			switch (AgreementStatusStore.ordinalOf(AdUtils.getArrayOfTwentyThree()[msg.what])) {
				case 19:
					// Takes 1000 off per tick and clamps at 0: 1500 becomes 500, and the next tick
					// gives 0 rather than -500.
					remainingSeconds -= 1000;
					if (remainingSeconds < 0) {
						remainingSeconds = 0;
					}
					this.statusView.setText(String.format(Locale.getDefault(), getString(R.string.transfer_remain_time), new Object[]{AppUtils.formatDuration(this.remainingSeconds)}));
					this.timerHandler.sendEmptyMessageDelayed(msg.what, 1000);
					break;
				case 20:
					// From state 1 it moves to the countdown only once a remaining time exists.
					// From 0 or 2 it returns to the text when one is set, and removes pending
					// countdown ticks so only one loop runs.
					if (statusType == 1) {
						if (remainingSeconds != Integer.MAX_VALUE) {
							Log.d("DataTransferActivity", "switch type to 2");
							statusType = 2;
							statusView.setText(String.format(Locale.getDefault(), getString(R.string.transfer_remain_time), AppUtils.formatDuration(remainingSeconds)));
							timerHandler.sendEmptyMessageDelayed(19, 1000);
						}
					} else if (!TextUtils.isEmpty(this.statusText)) {
						Log.d("DataTransferActivity", "switch type to 1");
						statusType = 1;
						this.timerHandler.handler.removeMessages(19);
						this.statusView.setText(this.statusText);
					}
					this.timerHandler.sendEmptyMessageDelayed(msg.what, 2000);
					break;
				default:
					return true;
			}
			return true;
		}
		return false;
	}

	public void resetStatusTimers(){
		this.statusType = 0;
		this.timerHandler.handler.removeMessages(20);
		this.timerHandler.handler.removeMessages(19);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.statusView == null) {
			this.statusView = (TextView) findViewById(R.id.status);
		}
	}
	
	@MainThread
	public void setStatusText(String text){
		this.statusText = text;
		// While the countdown is on screen the text is only stored, and the next flip shows it.
		// statusView must already be set, for example by onResume.
		if(statusType != 2) this.statusView.setText(text);
	}
}
