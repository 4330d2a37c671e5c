/*
 * Lists images that have no tags, persons, faces or labels. Once a fragment view is created, a
 * lifecycle callback starts UntaggedScanThread, which walks MainService's images off the UI thread
 * and inserts matches into the list fragment's MainViewModel, then posts a BindRunnable to the UI
 * thread. A MainService listener adds new images to the list and removes deleted ones; onDestroy
 * removes it, cancels the scan and joins the thread. A dismissible tip stores its hidden state in
 * AppSettings.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gallery.FolderActionListener;

import app.folders.ListChangeViewModel;

import album.fragment.MainFragment;

import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;

import app.ads.BindRunnable;

import app.util.AppUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class UntaggedImageActivity extends BaseAppCompatActivity implements FolderActionListener, View.OnClickListener {
    /**
     * Exists for the activity's whole life; the scan thread, service listener and long-press
     * handler all read its viewModel.
     */
    public final MainFragment imageListFragment = new MainFragment(false, false, this, null);
    public TextView titleView;
    public TextView noUntaggedTip;
    /**
     * Replaced each time a fragment view is created; onDestroy cancels and joins the current one.
     */
    public UntaggedScanThread scanThread;

    public static class UntaggedScanThread extends Thread {
        /**
         * Volatile so that a flag set on the UI thread in onDestroy is seen by the loop, which
         * checks it before each image.
         */
        public volatile boolean cancelled;
        /**
         * Weak references let the activity and model be collected mid-scan: a missing model stops
         * the scan at the start, and a missing activity skips the final bind.
         */
        public final WeakReference<UntaggedImageActivity> activityRef;
        public final WeakReference<MainViewModel> modelRef;

        public UntaggedScanThread(UntaggedImageActivity act, MainViewModel vm) {
            this.activityRef = new WeakReference<>(act);
            this.modelRef = new WeakReference<>(vm);
        }

        @Override
        public void run() {
            MainViewModel viewModel = modelRef.get();
            if (viewModel == null) return;

            MainService mainService = AppUtils.getMainService();
            List<MediaItem> allImages = mainService.getImages();
            for (MediaItem item : allImages) {
                if (cancelled) return;

                // An image counts as untagged only when all four lists are empty by
                // AppUtils.isListEmpty; each match is appended at the current end of the model's
                // list.
                if (AppUtils.isListEmpty(item.tagIds)
                        && AppUtils.isListEmpty(item.personIds)
                        && AppUtils.isListEmpty(item.faces)
                        && AppUtils.isListEmpty(item.labels)) {
                    viewModel.insertImage(viewModel.getItemCount(), item, true);
                }
            }

            UntaggedImageActivity activity = activityRef.get();
            if (activity != null) {
                MainViewModel activityViewModel = activity.imageListFragment.viewModel;
                // The bind is posted once, after the whole scan, with the fragment's current view
                // model rather than the one captured at start.
                activity.runOnUiThread(new BindRunnable(activity, activityViewModel, 6));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The closing slide reverses the opening one and is applied only when the base class
        // finished its setup.
        if (initialized) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.close) {
            // Closing the tip hides it and commits showNewImageTips as false, so later launches
            // start with it hidden.
            View layout = findViewById(R.id.layout_tips);
            layout.setVisibility(View.GONE);
            AppSettings settings = AppSettings.getInstance();
            settings.editor.putBoolean("showNewImageTips", false);
            settings.editor.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is set up while the base class reports it is not initialized; onDestroy and
        // finish check the same flag.
        if (!initialized) return;

        // Set transition effects
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);

        // Relaunched from history: go through the startup screen instead
        Intent intent = getIntent();
        // Applies only on a fresh start from recents (no saved state): it opens StartupActivity
        // instead. super.finish is called so this class's finish transition is skipped.
        if (savedInstanceState == null && intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            intent = new Intent(this, StartupActivity.class);
            startActivity(intent);
            super.finish();
            return;
        }

        setContentView(R.layout.activity_untagged_image);

        // setup action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.common_action_bar);
        View customView = actionBar.getCustomView();

        titleView = customView.findViewById(R.id.title);
        titleView.setText(R.string.ab_title_untagged_images);

        customView.findViewById(R.id.back).setOnClickListener(this);

        AppSettings settings = AppSettings.getInstance();
        // The tip shows by default until the user closes it once.
        boolean showNewImageTips = settings.preferences.getBoolean("showNewImageTips", true);
        if (!showNewImageTips) {
            findViewById(R.id.layout_tips).setVisibility(View.GONE);
        } else {
            findViewById(R.id.close).setOnClickListener(this);
        }

        noUntaggedTip = findViewById(R.id.no_untagged_image_tip);

        // Callbacks are registered before the fragment is added so that creating this fragment's
        // view starts the scan.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_list, imageListFragment)
                .commitNow();

        AppUtils.getMainService().addListener(serviceCallback);
    }

    @Override
    public void onResume() {
        super.onResume();

        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!initialized) return;

        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        AppUtils.getMainService().removeListener(serviceCallback);
        // The UI thread waits for the scan to reach its next cancelled check, so onDestroy can
        // block for one model insert.
        if (scanThread != null && scanThread.isAlive()) {
            scanThread.cancelled = true;

            try {
                scanThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final MainService.ScanListener serviceCallback = new MainService.ScanListener() {
        @Override
        public void onImageAdded(MediaItem item) {
            // Events that arrive while the fragment has no view model are dropped.
            MainViewModel viewModel = imageListFragment.viewModel;
            if (viewModel == null) return;
            viewModel.addLocalImage(item);
        }

        @Override
        public void onImageRemoved(MediaItem item) {
            MainViewModel viewModel = imageListFragment.viewModel;
            if (viewModel == null) return;
            // A deleted image leaves this list.
            viewModel.removeImage(item, false);
        }

        @Override
        public void onImageChanged(MediaItem item) {

        }

        @Override
        public void onStoryAdded(MediaItem item) {

        }

        @Override
        public void onStoryRemoved(MediaItem item, Label f) {

        }

        @Override
        public void onStoryChanged(MediaItem item, Label f) {

        }

        @Override
        public void onImageFavorited(MediaItem item) {
        }

        @Override
        public void onScanFinished() {

        }

        @Override
        public void onStateChanged() {

        }

        @Override
        public void onEvent(FolderType type, Object data, ListChangeViewModel.DataChange.ChangeType changeType) {

        }

        @Override
        public void onRefresh() {

        }
    };

    public final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            String action = UntaggedImageActivity.this.getIntent().getAction();
            // Runs for every fragment view created in this activity, and each time starts a fresh
            // scan into imageListFragment's model.
            scanThread = new UntaggedScanThread(UntaggedImageActivity.this, imageListFragment.viewModel);
            scanThread.start();
        }
    };

    @Override
    public void onFolderClick(View view, int position, MediaItem item) {
    }

    @Override
    public void onFolderLongClick(View view, int position, MediaItem item) {
        Intent intent = new Intent(UntaggedImageActivity.this, ImageViewActivity.class);
        // The whole current list goes to the viewer through AlbumApplication.pendingItems with
        // only the position in the intent, so the viewer opens on the long-pressed image.
        List<MediaItem> items = imageListFragment.viewModel.imagesLiveData.getValue();
        AlbumApplication.instance.pendingItems = items;
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onFolderChanged(int position, MediaItem current) {

    }

    @Override
    public void onFolderCheckChanged(View view, int position, MediaItem item, boolean isChecked) {

    }

}
