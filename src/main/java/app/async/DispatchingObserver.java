/*
 * Routes observer change callbacks to one of three targets, picked by the kind code fixed at
 * construction. The target and the incoming value are cast to the types that code implies, so a
 * wrong pairing fails with ClassCastException. Kind 0 passes a new image list to
 * ImageViewActivity. Kind 1 lays out a MainFragment grid again and fully refreshes it. Any other
 * kind updates a highlight decoration's selected date and redraws the affected range of visible
 * thumbnails.
 */
package app.async;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import album.fragment.MainFragment;
import album.model.MediaItem;
import app.util.AppUtils;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import java.util.List;

public final class DispatchingObserver implements Observer
{
    public final int kind;
    public final Object target;

    public DispatchingObserver(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value)
    {
        switch (this.kind)
        {
            case 0:
                final ImageViewActivity     iA0 = (ImageViewActivity) this.target;
                final List                  itemList0 = (List) value;

                Log.d("ImageViewActivity", "image list change observed");
                iA0.onImageListChanged(itemList0, null);
                break;

            case 1:
                final MainFragment          mF1 = (MainFragment) this.target;
                final List                  itemList1 = (List) value;
                final int                   iterationValue1 = MainFragment.START_INDEX;

                // Only the change event matters here, not the list. Spans are recomputed first so
                // that the full rebind that follows uses the new layout.
                mF1.layoutSpans();
                mF1.adapter.notifyDataSetChanged();
                break;

            default:
                final MainFragment.HighlightDecoration hD2 = (MainFragment.HighlightDecoration) this.target;
                final Integer               selectedDate = (Integer) value;

                Log.d("DefaultFragment", "date changed to: " + selectedDate);
                hD2.timeBucket = selectedDate;
                // For a positive date, scan the children attached to the RecyclerView and record
                // the smallest and largest adapter positions whose MediaItem date key matches. For
                // example, attached positions 4 to 9 with matches at 5, 6 and 7 give lastIndex 5
                // and pendingIndex 7, and then a refresh of 3 items starting at 5.
                if (selectedDate.intValue() > 0)
                {
                    // Find the first and last visible adapter positions taken on the selected date
                    int selectedDatePlaceIndImgFull = Integer.MAX_VALUE;
                    int selectedDatePlaceLastImgFull2 = -1;
                    for (int day2 = 0; day2 < hD2.fragment.recyclerView.getChildCount(); day2++)
                    {
                        // A child without a MediaItem tag keeps key 0, which cannot match because
                        // selectedDate is positive in this branch.
                        int currentViewDateInt = 0;
                        View thumbView = hD2.fragment.recyclerView.getChildAt(day2);
                        MediaItem mI = (MediaItem) thumbView.getTag();
                        if (mI != null)
                        {
                            currentViewDateInt = AppUtils.getDateKey(mI.dateTaken * 1000L);
                        }
                        if (currentViewDateInt == selectedDate.intValue())
                        {
                            int position2 = hD2.fragment.recyclerView.getChildAdapterPosition(thumbView);
                            if (position2 < selectedDatePlaceIndImgFull)
                            {
                                selectedDatePlaceIndImgFull = position2;
                            }
                            if (position2 > selectedDatePlaceLastImgFull2)
                            {
                                selectedDatePlaceLastImgFull2 = position2;
                            }
                        }
                    }
                    hD2.fragment.lastIndex = selectedDatePlaceIndImgFull;
                    hD2.fragment.pendingIndex = selectedDatePlaceLastImgFull2;
                }
                else if (hD2.fragment.lastIndex < 0 || hD2.fragment.pendingIndex < hD2.fragment.lastIndex)
                {
                    break;
                }
                // A non-positive date reuses the range stored by the previous selection, so those
                // thumbnails are rebound. The break above skips this when no valid range was
                // stored.
                hD2.fragment.adapter.notifyItemRangeChanged(hD2.fragment.lastIndex, (hD2.fragment.pendingIndex - hD2.fragment.lastIndex) + 1);
        }
    }
}
