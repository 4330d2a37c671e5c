/*
 * Observer whose kind picks both the branch and the cast applied to target. Kind 0 treats target
 * as a MainFragment and the value as a new span count, then rebuilds its grid sizing. Any other
 * kind treats target as a StoryFragment and stacks its items into columns. The constructor accepts
 * any BaseGalleryFragment, so the caller must pass the subclass that matches kind.
 */
package album.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import album.model.MediaItem;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;

import app.util.AppUtils;

import gallery.StaggeredGalleryAdapter;

public final class GalleryObserver implements Observer {
    public final Object target;
    public final int kind;

    public GalleryObserver(BaseGalleryFragment fragment, int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch(kind) {
            default:
                StoryFragment target1 = (StoryFragment)target;

                // Every item is scaled to half the screen width, read from AppUtils.screenSize.
                int startX = AppUtils.screenSize[0] / 2;
                int col = 0;
                for (int i = 0; i < target1.viewModel.getItemCount(); i++) {
                    MediaItem item = target1.viewModel.getItem(i);
                    if (item != null) {
                        // Greedy column packing: sortIndex records the current bottom of the
                        // chosen column, that column grows by the item's scaled height, and the
                        // next item goes to the column with the smallest bottom, with ties going
                        // to the lowest index. For example, bottoms {0, 0} plus an item of height
                        // 300 give {300, 0}, so the next item lands in column 1. Null items are
                        // skipped and leave the column unchanged.
                        item.sortIndex = target1.columnBottoms[col];
                        target1.columnBottoms[col] += AppUtils.scaleDimension(item.orientation,
                                item.duration, startX, item.path == null);
                        // continue in the shortest column
                        int minBottom = Integer.MAX_VALUE;
                        for (int j = 0; j < target1.columnBottoms.length; j++) {
                            if (target1.columnBottoms[j] < minBottom) {
                                minBottom = target1.columnBottoms[j];
                                col = j;
                            }
                        }
                    }
                }

                // An empty model hides the list and shows the no-story message; otherwise the
                // reverse. The adapter is notified in both cases.
                if (target1.viewModel.getItemCount() == 0) {
                    target1.imageList.setVisibility(View.INVISIBLE);
                    target1.infoText.setVisibility(View.VISIBLE);
                    target1.infoText.setText(R.string.no_story_info);
                } else {
                    target1.infoText.setVisibility(View.INVISIBLE);
                    target1.imageList.setVisibility(View.VISIBLE);
                }
                target1.adapter.notifyDataSetChanged();
                break;
            case 0:
                MainFragment target2 = (MainFragment)target;
                Integer ivalue = (Integer)value;
                // Zero or negative span counts are ignored entirely.
                if (ivalue > 0) {
                    target2.layoutManager.setSpanCount(ivalue);
                    StaggeredGalleryAdapter adapter = target2.adapter;
                    // Runs before AppUtils.screenSize[0] is read in the width calculation below.
                    AppUtils.getScreenSize(adapter.context);
                    // fit the date label to the new item width
                    adapter.textSize = AppUtils.fitTextSize((adapter.imageWidth = AppUtils.screenSize[0]
                            / AlbumApplication.currentColumn
                            - AppUtils.getDimensionPixel(adapter.context, R.dimen.image_border) * 2)
                            - adapter.context.getResources().getDimensionPixelSize(R.dimen.gallery_item_date_padding) * 2,
                            AppUtils.formatDateKey(20221228, adapter.context), R.dimen.dateText);
                    // Recomputed after imageWidth is reassigned just above. That width is
                    // screenSize[0] / currentColumn minus two borders, for example 1080 / 3 - 2 *
                    // 4 = 352 px. The date text is then fitted into 352 minus two date paddings.
                    adapter.imagesPerScreen = adapter.computeColumnCount();
                    adapter.setData(adapter.viewModel.imagesLiveData.getValue(), true);

                    adapter.notifyDataSetChanged();
                    // The list jumps to the top after the data reset. The paints of item
                    // decoration 0, which is cast to HighlightDecoration, are rebuilt before the
                    // spans are laid out again.
                    target2.recyclerView.scrollToPosition(0);
                    ((MainFragment.HighlightDecoration)target2.recyclerView.
                            getItemDecorationAt(0)).initPaints();
                    target2.layoutSpans();
                }
                break;
        }
    }
}
