/*
 * Base screen for a list of images whose contents, title and empty-state text a subclass supplies
 * through loadImages, getTitleText and getNoImageText. onCreate sets up the action bar, registers
 * fragment lifecycle callbacks and then installs a MainFragment. When a fragment view is created,
 * an ImageLoadThread calls loadImages off the main thread. A main-service listener removes deleted
 * images from the fragment's view model, and onDestroy undoes these registrations and waits for
 * the loader to finish.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.a_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import app.folders.ListChangeViewModel;

import album.fragment.MainFragment;
import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

import gallery.FolderActionListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Show a list of images.
 */
public abstract class ShowImageListActivity extends BaseAppCompatActivity implements FolderActionListener, View.OnClickListener {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Holds the activity weakly so a waiting thread does not keep it alive. If the activity has
     * already been collected, run returns without loading.
     */
    public static class ImageLoadThread extends Thread {

        public WeakReference<ShowImageListActivity> activityRef;

        public ImageLoadThread(ShowImageListActivity activity, MainViewModel viewModel) {
            activityRef = new WeakReference<>(activity);

            new WeakReference<>(viewModel);
        }

        @Override
        public void run() {
            ShowImageListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.loadImages();
        }
    }

    public final MainFragment listFragment = new MainFragment(false, false, this, null);
    public ImageLoadThread loadingThread;
    public TextView noImageTip;

    public abstract void loadImages();

    public final MainService.ScanListener serviceListener = new MainService.ScanListener() {
        @Override
        public void onRefresh() {
            //do nothing;
        }

        @Override
        public void onImageChanged(MediaItem image) {
            //do nothing;
        }

        @Override
        public void onStateChanged() {

        }

        @Override
        public void onImageAdded(final MediaItem image) {
            //nothing to do
        }

        // A deleted image leaves this list.
        @Override
        public void onImageRemoved(MediaItem image) {
            // The view model may not exist yet, for example before the fragment is set up, and
            // then the removal is skipped.
            MainViewModel viewModel = listFragment.viewModel;
            if (viewModel != null) {
                viewModel.removeImage(image, false);
            }
        }

        @Override
        public void onScanFinished() {

        }

        @Override
        public void onImageFavorited(MediaItem image){
        }

        @Override
        public void onEvent(FolderType viewType, Object parent, ListChangeViewModel.DataChange.ChangeType event) {

        }

        @Override
        public void onStoryAdded(MediaItem image) {

        }

        @Override
        public void onStoryRemoved(MediaItem image, Label label) {

        }

        @Override
        public void onStoryChanged(MediaItem image, Label label) {
            //do nothing
        }
    };

    /**
     * A new loader starts for every fragment view created through this manager, since the fragment
     * argument is not checked.
     */
    public final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);

            loadingThread = new ImageLoadThread(ShowImageListActivity.this, listFragment.viewModel);
            loadingThread.start();
        }
    };

    /**
     * The exit animation is applied only to initialized instances. The history branch in onCreate
     * calls super.finish to bypass this override.
     */
    @Override
    public void finish() {
        super.finish();
        if (initialized) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialized comes from the base class. When it is false, none of this setup runs, and
        // onDestroy skips its matching cleanup.
        if (!initialized) {
            return;
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);

        Intent intent = getIntent();
        // When opened from the recents list with no saved state, the activity sends the user to
        // StartupActivity instead of showing a list.
        if (savedInstanceState == null && intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Intent home = new Intent(ShowImageListActivity.this, StartupActivity.class);
            startActivity(home);
            super.finish();
            return;
        }

        setContentView(R.layout.activity_show_image_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.common_action_bar);
        View headerView = actionBar.getCustomView();

        TextView titleView = headerView.findViewById(R.id.title);
        titleView.setText(getTitleText());

        View backBtn = headerView.findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        noImageTip = findViewById(R.id.no_image_tip);
        noImageTip.setText(getNoImageText());

        FragmentManager fm = getSupportFragmentManager();
        // Callbacks are registered before commitNow so the fragment's view creation, which starts
        // the loader, is observed. false limits them to fragments of this manager, not nested
        // ones.
        fm.registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
        fm.beginTransaction().replace(R.id.image_list, listFragment).commitNow();

        MainService service = AppUtils.getMainService();
        service.addListener(serviceListener);
    }

    public abstract String getTitleText();

    public abstract String getNoImageText();

    @Override
    public void onResume() {
        super.onResume();
        // The scene is set again on resume so returning from another screen restores the
        // image-list mode.
        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!initialized) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        MainService service = AppUtils.getMainService();
        service.removeListener(serviceListener);

        // Blocks until loadImages returns, so the loader does not outlive the activity's teardown.
        if (loadingThread != null && loadingThread.isAlive()) {
            try {
                loadingThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFolderChanged(int position, final MediaItem image) {
        //do nothing
    }

    @Override
    public void onFolderCheckChanged(View folderView, int position, MediaItem image, boolean checked) {

    }

    @Override
    public void onFolderClick(View folderView, int position, MediaItem image) {
        //do nothing
    }

    @Override
    public void onFolderLongClick(View folderView, int position, MediaItem image) {
        Intent intent = new Intent(this, ImageViewActivity.class);
        // The list is handed over through AlbumApplication.pendingItems rather than the intent,
        // with only the position as an extra.
        List<MediaItem> images = listFragment.viewModel.imagesLiveData.getValue();
        AlbumApplication.instance.pendingItems = images;
        intent.putExtra("position", position);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * Returns false when the image is already in the view model's list, compared with equals.
     * Otherwise it adds the image, posts follow-up work to the UI thread and returns true. A null
     * list counts as not containing the image.
     */
    public boolean addImage(MediaItem image) {
        List<MediaItem> models = listFragment.viewModel.imagesLiveData.getValue();
        if (models != null && models.contains(image)) {
            return false;
        }

        listFragment.viewModel.addLocalImage(image);
        runOnUiThread(new a_2(this, 7));

        return true;
    }
}
