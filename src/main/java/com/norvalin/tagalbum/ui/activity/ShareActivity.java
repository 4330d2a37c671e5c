/*
 * Receives an image shared from another app, shows a downscaled preview, finds nearby devices and
 * sends the image, with optional label and location data, to the one the user picks. onCreate
 * decodes and displays the stream and then binds the main service. loadImageFromUri turns the URI
 * into a library MediaItem and starts a DiscoverClient. Found devices arrive as handler messages
 * that fill the destinations list, which DestinationAdapter shows as single-choice checkboxes.
 * Pressing share stops discovery, queues hello, file, location, image and end requests on an
 * ImageShareClient and starts sending, while status and progress callbacks are posted back through
 * uiHandler.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.BindRunnable;
import app.ads.DispatchRunnable;
import app.ads.AdUtils;


import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.j_2;
import androidx.camera.core.impl.utils.futures.a_2;

import app.async.AspectRatioLayoutListener;
import app.async.ShareProgressRunnable;
import app.async.ShareStateRunnable;

import app.folders.ListChangeViewModel;

import app.util.AppUtils;
import app.util.CancelableHandler;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.EventFolder;
import album.model.FolderType;
import album.model.Label;
import album.model.LocationFolder;
import album.model.MediaItem;
import album.model.PlainFolder;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareEndReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareFileReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareImageReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareLocationReq;
import com.norvalin.tagalbum.service.MainService;

import transfer.DiscoverClient;
import transfer.ImageShareClient;
import transfer.ShareEventListener;
import transfer.TransferState;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Send image to other device.
 */
public class ShareActivity extends BaseAppCompatActivity implements View.OnClickListener, ShareEventListener, Handler.Callback, DiscoverClient.Listener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * A found device: path is passed to ImageShareClient when sharing, name is the list label and
     * the status text, and checked marks the user's choice, which DestinationAdapter keeps to at
     * most one.
     */
    public static class Destination {
        public boolean checked;
        public String path;
        public String name;

        public Destination(final String path, final String name, int timeoutInSecond, String defaultPhone) {
            this.path = path;
            this.name = name;
        }
    }

    /**
     * Callbacks from the discovery and transfer clients post their view work through this handler
     * instead of touching views from the callback's thread.
     */
    public final CancelableHandler uiHandler = new CancelableHandler(this);
    public DiscoverClient searchTask;
    public ImageShareClient transferTask;
    public TextView statusView;
    public ProgressDialog progressDialog;
    public Uri imageUri;
    public MediaItem selectedImage;
    /**
     * Guarded by synchronizing on the list itself, because handleMessage adds to it while the
     * adapter and onClick read and change the checked flags.
     */
    public final List<Destination> destinations = new ArrayList<>();
    public Destination selectedDestination;

    public final DestinationAdapter destinationAdapter = new DestinationAdapter();

    /**
     * Only onRefresh reacts. It expects progressDialog to be non-null, since it dismisses it
     * without a check and then clears the field.
     */
    public final MainService.ScanListener serviceCallback = new MainService.ScanListener() {
        @Override
        public void onRefresh() {
            progressDialog.dismiss();
            progressDialog = null;
            uiHandler.handler.post(uiHandler.enqueue(new j_2(this, 11)));
        }

        @Override
        public void onImageChanged(MediaItem image) {}

        @Override
        public void onStateChanged() {}

        @Override
        public void onImageAdded(final MediaItem image) {}

        @Override
        public void onImageRemoved(MediaItem image) {}

        @Override
        public void onScanFinished() {}

        @Override
        public void onImageFavorited(MediaItem image) {}

        @Override
        public void onEvent(FolderType viewType, Object parent, ListChangeViewModel.DataChange.ChangeType event) {}

        @Override
        public void onStoryAdded(MediaItem image) {}

        @Override
        public void onStoryRemoved(MediaItem image, Label label) {}

        @Override
        public void onStoryChanged(MediaItem image, Label label) {}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Without a stream extra there is nothing to share, so the activity closes.
        imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri == null) {
            finish();
            return;
        }

        boolean success = false;
        try {
            ContentResolver resolver = getContentResolver();
            InputStream stream = resolver.openInputStream(imageUri);
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions, so the sample size can be chosen
            // before any pixels are allocated.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(stream, null, options);
            } finally {
                stream.close();
            }
            // Called for its side effect of filling AppUtils.screenSize, which the next line
            // reads.
            AppUtils.getScreenSize(this);
            // Integer division of image width by screen width. A 4000-pixel-wide image on a
            // 1080-pixel screen gives 3, and a 500-pixel image gives 0, which BitmapFactory treats
            // as 1, so images narrower than the screen decode at full size.
            options.inSampleSize = options.outWidth / AppUtils.screenSize[0];
            // RGB_565 takes two bytes per pixel instead of four and drops alpha, which is enough
            // for a preview.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // The first stream has been read and closed, so a fresh one is opened for the real
            // decode.
            stream = resolver.openInputStream(imageUri);
            options.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } finally {
                stream.close();
            }

            //read orientation from the uri
            int orientation = 0;
            // The orientation column holds a rotation in degrees. It stays 0 when the provider
            // returns no cursor or no rows, and then no rotation is done.
            try(Cursor cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.ORIENTATION},
                    null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    orientation = cursor.getInt(0);
                }
            }

            Log.d("ShareActivity", "orientation: " + orientation);
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                // For example, 90 degrees turns a 1000x750 bitmap into a 750x1000 one. The true
                // flag filters the result.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated == null) {
                    bitmap.recycle();
                    finish();
                    return;
                }

                // createBitmap may return the source itself, so the original is recycled only when
                // a new bitmap was made.
                if (rotated != bitmap) {
                    bitmap.recycle();
                }

                bitmap = rotated;
            }

            ImageView imageView = findViewById(R.id.image);
            imageView.setImageBitmap(bitmap);
            imageView.addOnLayoutChangeListener(new AspectRatioLayoutListener(this, imageView));

            success = true;
        } catch (Exception e) {
            app.ads.AppUtils.logException(e, AdUtils.newBuilder("decode uri stream: "), "ShareActivity");
        }

        if (!success) {
            finish();
            return;
        }

        statusView = findViewById(R.id.status);
        ListView destList = findViewById(R.id.dest_list);
        destList.setAdapter(destinationAdapter);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        // Services are started only when no main service instance exists yet. The bind that
        // follows runs in both cases.
        if (AlbumApplication.instance.getMainService(null, false) == null) {
            AlbumApplication.instance.startServices();
        }

        AlbumApplication app = AlbumApplication.instance;
        app.mainServiceHolder.bind(app, new a_2(this, 5), true);
    }

    /**
     * Maps the shared URI to the library's MediaItem: the DATA column gives the file path, and the
     * hash of that path keys the lookup in the main service, which must be available because it is
     * used without a check. A missing path or unknown item closes the activity with a toast.
     * Otherwise a one-time hint may show, and discovery starts with this activity as listener.
     */
    public final void loadImageFromUri(Uri imageUri) {
        String path = null;
        try(Cursor cursor = getContentResolver().query(imageUri, new String[] {MediaStore.Images.Media.DATA},
                null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(0);
            }
        }

        MediaItem image = null;
        if (!TextUtils.isEmpty(path)) {
            MainService service = AppUtils.getMainService();
            image = service.getImageByHash(AppUtils.hashString(path));
        }
        selectedImage = image;

        if (selectedImage == null) {
            Toast.makeText(this, R.string.image_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The hint shows once: the flag defaults to true and is committed as false right after the
        // dialog opens.
        if (AppSettings.getInstance().preferences.getBoolean("showShareHint", true)) {
            AppUtils.showAlertDialog(this, R.string.warm_hint, R.string.share_hint, false);
            AppSettings settings = AppSettings.getInstance();
            settings.editor.putBoolean("showShareHint", false);
            settings.editor.commit();
        }

        findViewById(R.id.searching_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.searching_text).setVisibility(View.VISIBLE);

        searchTask = new DiscoverClient(getApplicationContext(), this);
        searchTask.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Either client may still be null: discovery starts only after the image is found, and a
        // transfer starts only after share is pressed.
        if (searchTask != null) {
            searchTask.stop(false);
        }
        if (transferTask != null) {
            transferTask.stop(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.share:
                AppUtils.logEvent("FastShare", null);

                // The first checked destination wins, and DestinationAdapter keeps at most one
                // checked anyway. The list lock is held so that handleMessage cannot append during
                // the loop.
                synchronized (destinations) {
                    for (Destination dest : destinations) {
                        if (dest.checked) {
                            selectedDestination = dest;
                            transferTask = new ImageShareClient(this, dest.path, 9258, this);
                            break;
                        }
                    }
                }

                // When nothing is checked, transferTask stays null and the click does nothing.
                if (transferTask != null) {
                    searchTask.stop(false);
                    findViewById(R.id.select_share_destination).setVisibility(View.GONE);
                    findViewById(R.id.dest_list).setVisibility(View.GONE);
                    findViewById(R.id.share_progress).setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(getString(R.string.sharing_image, selectedDestination.name));
                    // Share is disabled here so that a second press cannot build another transfer.
                    findViewById(R.id.share).setEnabled(false);

                    MediaItem image = selectedImage;
                    boolean optTags = ((CheckBox)findViewById(R.id.opt_tags)).isChecked();

                    AlbumApplication app = AlbumApplication.instance;
                    // Requests are queued in this order: hello, the image file, optional label
                    // files and locations, the image record, and finally the end request. sendNext
                    // is called only after the whole queue is built.
                    CmdShareHelloReq helloReq = new CmdShareHelloReq();
                    helloReq.version = app.versionCode;
                    // The Bluetooth name fills both the id field and the name field.
                    helloReq.deviceId = AppUtils.getBluetoothName(app);
                    helloReq.deviceName = AppUtils.getBluetoothName(app);
                    transferTask.requestQueue.add(helloReq);

                    CmdShareFileReq fileReq = new CmdShareFileReq();
                    fileReq.filePath = image.path;
                    fileReq.fileSize = image.videoWidth;
                    transferTask.requestQueue.add(fileReq);

                    // With the tags option off, only hello, file, image and end requests are
                    // queued, and the image request carries no location, event or tag names.
                    if (optTags) {
                        if (!AppUtils.isListEmpty(image.labels)) {
                            // Each label adds its own file request, with the label text as its
                            // path and a size of 0.
                            for (Label label : image.labels) {
                                CmdShareFileReq labelReq = new CmdShareFileReq();
                                labelReq.filePath = label.text;
                                // Label files are queued with size 0.
                                labelReq.fileSize = 0;
                                transferTask.requestQueue.add(labelReq);
                            }
                        }

                        MainService service = AppUtils.getMainService();
                        // Location requests go from coarsest to finest: type 1 for the country,
                        // type 2 for the city, then district and spot looked up with levels 3 and
                        // 4. Each one is skipped when its id is 0 or less or the lookup returns
                        // null.
                        if (image.countryId > 0) {
                            CountryFolder country = service.getCountryById(image.countryId);
                            if (country != null) {
                                CmdShareLocationReq locationReq = new CmdShareLocationReq();
                                locationReq.type = 1;
                                locationReq.nameChs = country.name;
                                locationReq.nameEng = country.englishName;
                                locationReq.nameLocal = country.isoCode;
                                locationReq.isoCode = country.flagUrl;
                                locationReq.baiduId = country.sortOrder;
                                transferTask.requestQueue.add(locationReq);
                            }
                        }

                        if (image.cityId > 0) {
                            CityFolder city = service.getCityById(image.cityId);
                            if (city != null) {
                                CmdShareLocationReq locationReq = new CmdShareLocationReq();
                                locationReq.type = 2;
                                locationReq.nameChs = city.countryName;
                                locationReq.nameEng = city.stateName;
                                locationReq.nameLocal = city.abbreviation;
                                locationReq.isTaiwan = city.hidden;
                                // The city request carries its parent country's localized label as
                                // a one-element parent list. Without a country, the parent field
                                // is left unset.
                                CountryFolder country = AppUtils.getMainService().getCountryById(city.parentId);
                                if (country != null) {
                                    ArrayList<String> parentNames = new ArrayList<>();
                                    locationReq.parent = parentNames;
                                    parentNames.add(AppUtils.pickLocalizedLabel(AlbumApplication.instance, country));
                                }
                                locationReq.baiduId = city.photoCount;
                                transferTask.requestQueue.add(locationReq);
                            }
                        }

                        if (image.districtId > 0) {
                            LocationFolder place = service.getLocationById(image.districtId, 3);
                            if (place != null) {
                                transferTask.requestQueue.add(new CmdShareLocationReq(place, true));
                            }
                        }

                        if (image.spotId > 0) {
                            LocationFolder area = service.getLocationById(image.spotId, 4);
                            if (area != null) {
                                transferTask.requestQueue.add(new CmdShareLocationReq(area, false));
                            }
                        }
                    }

                    // The image request repeats the location names, this time localized, and adds
                    // event and tag names resolved from their ids. Ids whose folder is not found
                    // are dropped, so the name lists can be shorter than the id lists.
                    CmdShareImageReq imageReq = new CmdShareImageReq();
                    imageReq.imageInfo = image;
                    imageReq.hasLocation = optTags;
                    MainService service = AppUtils.getMainService();
                    if (optTags) {
                        AlbumApplication context = AlbumApplication.instance;
                        if (image.countryId > 0) {
                            CountryFolder country = service.getCountryById(image.countryId);
                            if (country != null) {
                                imageReq.country = AppUtils.pickLocalizedLabel(context, country);
                            }
                        }

                        if (image.cityId > 0) {
                            CityFolder city = service.getCityById(image.cityId);
                            if (city != null) {
                                imageReq.city = AppUtils.pickLocalizedName(context, city);
                            }
                        }

                        if (image.districtId > 0) {
                            LocationFolder place = service.getLocationById(image.districtId, 3);
                            if (place != null) {
                                imageReq.district = AppUtils.pickLocalizedText(context, place);
                            }
                        }

                        if (image.spotId > 0) {
                            LocationFolder area = service.getLocationById(image.spotId, 4);
                            if (area != null) {
                                imageReq.spot = AppUtils.pickLocalizedText(context, area);
                            }
                        }

                        if (!AppUtils.isListEmpty(image.tagIds)) {
                            imageReq.events = new ArrayList<>(image.tagIds.size());
                            for (Integer id : image.tagIds) {
                                EventFolder event = service.getAlbumById(id);
                                if (event != null) {
                                    imageReq.events.add(event.name);
                                }
                            }
                        }

                        if (!AppUtils.isListEmpty(image.personIds)) {
                            imageReq.tags = new ArrayList<>(image.personIds.size());
                            for (Integer id : image.personIds) {
                                PlainFolder folder = service.getTagById(id);
                                if (folder != null) {
                                    imageReq.tags.add(folder.name);
                                }
                            }
                        }
                    }
                    transferTask.requestQueue.add(imageReq);
                    transferTask.requestQueue.add(new CmdShareEndReq());
                    transferTask.sendNext();

                    //Disable screen lock and auto sleep
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                break;
        }
    }

    @Override
    public void onStatus(StatusCode status) {
        // Runs on the transfer client's side, so the status is handed to a runnable posted through
        // uiHandler rather than applied here.
        uiHandler.handler.post(uiHandler.enqueue(new BindRunnable(this, status, 5)));
    }

    @Override
    public void onProgress(int total, int progress) {
        AdUtils.logDebug("progress: ", total, "ShareActivity");

        // Caps the value at 100, so 150 becomes 100 and 42 stays 42, before it is posted to the
        // UI.
        final int percent = total > 100 ? 100 : total;
        uiHandler.handler.post(uiHandler.enqueue(new ShareProgressRunnable(this, percent)));
    }

    @Override
    public void onSelect(CmdSelectResp.Type type, boolean success, int index, int total) {

    }

    @Override
    public void onError(TransferState error) {

    }

    @Override
    public void onItemChanged(final MediaItem item) {

    }

    public void postError(String error) {
        uiHandler.handler.post(uiHandler.enqueue(new DispatchRunnable(this, error, 10)));
    }

    /**
     * Shows the message in the status line in the error color and hides the searching spinner and
     * text. It touches views directly, so it must run on the UI thread.
     */
    public final void showError(String error) {
        statusView.setText(error);
        statusView.setTextColor(getResources().getColor(R.color.text_error));
        statusView.setVisibility(View.VISIBLE);

        findViewById(R.id.searching_progress).setVisibility(View.GONE);
        findViewById(R.id.searching_text).setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Message 1000 carries a newly found Destination in obj. The destination is appended under
        // the list lock and the adapter is refreshed. Returning false tells the Handler the
        // message is not fully handled, so the Handler's own handleMessage still runs.
        switch (msg.what) {
            case 1000:
                uiHandler.handler.post(uiHandler.enqueue(new ShareStateRunnable(this, 0)));
                synchronized (destinations) {
                    destinations.add((Destination) msg.obj);
                }

                destinationAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Shows each destination as a CheckBox and keeps the choice single-select. Every access to the
     * list locks on it, matching handleMessage.
     */
    public class DestinationAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        @Override
        public int getCount() {
            synchronized (destinations) {
                return destinations.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (destinations) {
                return destinations.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, which is harmless while stable ids stay off, as is the
            // BaseAdapter default.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Destination dest;
            synchronized (destinations) {
                dest = destinations.get(position);
            }

            // Rows are plain CheckBoxes, so a recycled view is reused as it is.
            CheckBox cb = (CheckBox) convertView;
            if (cb == null) {
                cb = new CheckBox(ShareActivity.this);
            }

            // The tag is set before setChecked. On a recycled box whose listener is still
            // attached, any callback then updates the new destination with its own value, not the
            // old one.
            cb.setTag(dest);
            cb.setChecked(dest.checked);
            cb.setText(dest.name);
            cb.setOnCheckedChangeListener(this);

            return cb;
        }

        @Override
        public void onCheckedChanged(CompoundButton cb, boolean checked) {
            // Checking a box clears every other destination's flag and redraws the list. The
            // comparison is by identity, since Destination keeps Object.equals. Unchecking leaves
            // the others alone.
            Destination dest = (Destination) cb.getTag();
            dest.checked = checked;

            boolean shareEnabled = false;
            if (checked) {
                synchronized (destinations) {
                    for (Destination other : destinations) {
                        if (!other.equals(dest)) {
                            other.checked = false;
                        }
                    }
                }

                //update views to clear other check marks
                notifyDataSetChanged();
            }

            // Share is enabled only while some destination is checked, so unchecking the only
            // choice disables it again.
            synchronized (destinations) {
                for (Destination other : destinations) {
                    if (other.checked) {
                        shareEnabled = true;
                        break;
                    }
                }
            }

            findViewById(R.id.share).setEnabled(shareEnabled);
        }
    }
}
