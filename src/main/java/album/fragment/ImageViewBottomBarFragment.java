/*
 * Runs the image viewer's bottom toolbar. Each action works on the image at the activity's
 * currentPosition, while the fragment's item only decides whether the action happens at all.
 * onViewCreated routes all eight buttons to onClick, which switches on the view id and works
 * through the hosting ImageViewActivity, the MainService and AppSettings preferences. Several
 * actions show a tip only once, guarded by a boolean preference that is committed as false after
 * it is shown. setImage swaps the item and moves the selected-state observer from the old item to
 * the new one.
 */
package album.fragment;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ThumbnailFileUtils;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

import album.model.EventFolder;
import album.model.MediaItem;
import album.model.PersonFace;

import app.async.QrCodeDecodeThread;
import app.dialog.OcrTypeDialog;
import store.AgreementStatusStore;

import java.util.ArrayList;
import java.util.Locale;

public class ImageViewBottomBarFragment extends ImageViewBaseFragment implements View.OnClickListener {
    public static final int NONE = 0;
    public ImageView favoriteIcon;

    public ImageViewBottomBarFragment() {
    }

    public ImageViewBottomBarFragment(MainViewModel vm) {
        super(vm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_view_bottom_bar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        favoriteIcon = view.findViewById(R.id.favorite);
        view.findViewById(R.id.btn_rotate).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_favorite).setOnClickListener(this);
        view.findViewById(R.id.btn_head).setOnClickListener(this);
        view.findViewById(R.id.btn_app).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_qrcode).setOnClickListener(this);
        view.findViewById(R.id.btn_ocr).setOnClickListener(this);

        // The OCR button also gets a long-press handler, a LongPressListener bound to this
        // fragment, besides the click routed through onClick.
        view.findViewById(R.id.btn_ocr).setOnLongClickListener(new LongPressListener(this));
    }

    @Override
    public void onClick(View v) {
        MainService service;
        ImageViewActivity activity;
        MediaItem anImage;
        Uri imageUri;
        SubsamplingScaleImageView imageView;
        CharSequence str;
        int currentImageIdx, deg;
        ArrayList<Uri> uriList;

        activity = (ImageViewActivity) getActivity();
        // A detached fragment has no activity, so clicks that arrive then are ignored.
        if (null == activity) return;

        switch (v.getId()) {
            case R.id.btn_share:
                AppUtils.logEvent("ShareImage", null);
                if(null != item) {
                    // The image comes from the activity's current page, not from item; item only
                    // has to be non-null.
                    anImage = activity.getImageAt(activity.currentPosition);
                    imageUri = ImageUtils.getImageContentUri(
activity, anImage.path);
                    // Without a content Uri for the path, nothing is shared and no message is
                    // shown.
                    if(null != imageUri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        String mineType = null;
                        try {
                            // inJustDecodeBounds makes decodeFile read only the header, so
                            // outMimeType is filled without allocating the bitmap.
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(anImage.path, options);

                            if(!TextUtils.isEmpty(options.outMimeType)) {
                                mineType = options.outMimeType;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This fallback runs when decoding gave no type. The extension is compared
                        // case-insensitively against dotted forms: photo.JPG gives image/jpeg, and
                        // an unknown extension leaves the type unset.
                        if(TextUtils.isEmpty(mineType)) {
                            String ext = ThumbnailFileUtils.getExtension(anImage.path);
                            if(ext != null) {
                                if(0 == ext.compareToIgnoreCase(".png")) {
                                    mineType = "image/png";
                                }
                                else if(0 == ext.compareToIgnoreCase(".jpg")
                                        || 0 == ext.compareToIgnoreCase(".jpeg")) {
                                    mineType = "image/jpeg";
                                }
                                else if(0 == ext.compareToIgnoreCase(".webp")) {
                                    mineType = "image/webp";
                                }
                            }
                        }
                        // With no type found, the intent goes out without one and only the stream
                        // extra identifies the content.
                        if(!TextUtils.isEmpty(mineType)) {
                            shareIntent.setType(mineType);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_title)));
                    }
                }
                break;
            case R.id.btn_delete:
                AppUtils.logEvent("DeleteImage", null);

                // Placeholder pages are never deleted.
                if(null != item && !activity.showingPlaceholder) {
                    // From API 30 the system shows its own confirmation for the MediaStore delete
                    // request, and the outcome reaches deleteRequestLauncher instead of being
                    // handled here.
                    if (Build.VERSION.SDK_INT >= 30) {
                        // delete MediaStore from Android 11
                        anImage = activity.getImageAt(activity.currentPosition);
                        imageUri = ImageUtils.getImageContentUri(
activity, anImage.path);
                        if(imageUri != null) {
                            uriList = new ArrayList<Uri>();
                            uriList.add(imageUri);
                            PendingIntent pi = MediaStore.createDeleteRequest(activity.getContentResolver(), uriList);
                            IntentSenderRequest isr = new IntentSenderRequest.Builder(pi).build();
                            activity.deleteRequestLauncher.launch(isr);
                        } else {
                            // With no Uri a failure toast is shown, and onClick returns at once.
                            str = activity.getText(R.string.delete_image_failed);
                            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // Original handle
                        activity.handler.handler.removeMessages(17);

                        if (null != activity.revokedImage) {
                            // first delete last revoked
                            service = AppUtils.getMainService();
                            service.deleteImageFile(activity.revokedImage);
                        }

                        // An open undo popup belongs to the previous image, so it is closed before
                        // a new one is shown.
                        if (null != activity.revokePopup && activity.revokePopup.isShowing()) {
                            activity.revokePopup.dismiss();
                        }

                        final MediaItem revokedImage = activity.getImageAt(activity.currentPosition);
                        activity.revokedImage = revokedImage;
                        // The viewer index is stored in sortIndex before onImageDeleted is called
                        // for the image.
                        revokedImage.sortIndex = activity.currentPosition;
                        activity.onImageDeleted(revokedImage);
                        activity.showRevokePopup();
                    }
                }
                break;
            case R.id.btn_favorite:
                AppUtils.logEvent("Add2Favorite", null);
                if(null != item) {
                    anImage = activity.getImageAt(activity.currentPosition);

                    service = AppUtils.getMainService();

                    // The image counts as a favorite only when a favorite album exists and its
                    // folderId is among the image's tagIds. A null or empty tag list means it is
                    // not a favorite.
                    boolean isInFavorite = false;
                    if (service.favoriteAlbum != null && !AppUtils.isListEmpty(anImage.tagIds)) {
                        isInFavorite = anImage.tagIds.contains(service.favoriteAlbum.folderId);
                    }

                    EventFolder event;
                    if(isInFavorite) {
                        event = service.favoriteAlbum;
                        if(null == event) return;

                        service.removeImageFromAlbum(event, anImage, true);

                        anImage.setSelected(false);
                    }
                    else {
                        if(null == service.favoriteAlbum) {
                            service.ensureFavoriteAlbum();
                        }
                        service.addImageToAlbum(service.favoriteAlbum, anImage);
                        // The selected state mirrors membership: it is set false after a removal
                        // above and true after an add here.
                        anImage.setSelected(true);

                        // The explanation dialog appears only on the first add. The flag defaults
                        // to true and is committed as false afterwards.
                        if(AppSettings.getInstance().preferences.getBoolean("firstUseFavorite", true)) {
                            AppUtils.showAlertDialog(activity, R.string.title_tips, R.string.add_to_favorite_desc, true);
                            AppSettings favoriteSettings = AppSettings.getInstance();
                            favoriteSettings.editor.putBoolean("firstUseFavorite", false);
                            favoriteSettings.editor.commit();
                        }
                    }
                } // if
                break;
            case R.id.btn_head:
                AppUtils.logEvent("MoveHead", null);

                if(null != item) {
                    // showMoveHeadTips is cleared on every press, while the firstShowMoveHead
                    // dialog appears only once.
                    AppSettings headSettings = AppSettings.getInstance();
                    headSettings.editor.putBoolean("showMoveHeadTips", false);
                    headSettings.editor.commit();
                    if(AppSettings.getInstance().preferences.getBoolean("firstShowMoveHead", true)) {
                        AppUtils.showAlertDialog(activity, R.string.title_tips, R.string.move_head_desc, true);
                        AppSettings firstShowSettings = AppSettings.getInstance();
                        firstShowSettings.editor.putBoolean("firstShowMoveHead", false);
                        firstShowSettings.editor.commit();
                    }
                    anImage = activity.getImageAt(activity.currentPosition);
                    // The result toast depends only on the boolean returned by copyToTempGallery.
                    if(ThumbnailFileUtils.copyToTempGallery(anImage.path, activity)) {
                        str = activity.getText(R.string.move_head_succ);
                    }
                    else {
                        str = activity.getText(R.string.move_head_fail);
                    }
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                } // if
                break;
            case R.id.btn_qrcode:
                AppUtils.logEvent("DetectQrcode", null);

                if(null != item) {
                    // Loading is turned on here, and QrCodeDecodeThread does the decoding on its
                    // own thread.
                    activity.showLoading(true);

                    QrCodeDecodeThread thread = new QrCodeDecodeThread(activity);
                    thread.start();
                }
                break;
            case R.id.btn_ocr:
                if(null != item) {
                    String ocrType = AppSettings.getInstance().getOcrType();
                    // The prompt runs only on the first OCR press. The flag is cleared, the type
                    // dialog is shown, and the type is read again afterwards so that the toast and
                    // the dispatch below use the stored value.
                    boolean showOcrTips = AppSettings.getInstance().preferences.getBoolean("showOcrPrompt", true);
                    if(showOcrTips) {
                        AppSettings ocrSettings = AppSettings.getInstance();
                        ocrSettings.editor.putBoolean("showOcrPrompt", false);
                        ocrSettings.editor.commit();
                        new OcrTypeDialog(activity).showOcrTypeDialog();
                        ocrType = AppSettings.getInstance().getOcrType();
                        String ocrName = activity.getString(R.string.ocr_name_default);
                        // Any type string other than the two checked values gets the default
                        // display name.
                        if (ocrType.equals("huawei"))
                            ocrName = activity.getString(R.string.ocr_name_huawei);
                        else if (ocrType.equals("tencent"))
                            ocrName = activity.getString(R.string.ocr_name_tencent);
                        Toast.makeText(activity,
                                String.format(Locale.getDefault(), activity.getString(R.string.select_ocr_type_in_settings), ocrName),
                                Toast.LENGTH_SHORT).show();

                        // The chosen type is logged only on that first press.
                        Bundle params = new Bundle();
                        params.putString("OcrType", ocrType);
                        AppUtils.logEvent("Ocr", params);
                    }
                    // The type string is parsed into a provider and mapped to 0, 1 or 2. Any other
                    // index runs no OCR.
                    switch (AgreementStatusStore.indexOf(app.ads.AppUtils.parseProviderType(ocrType))) {
                        case 0:
                            activity.ocrByMlKit();
                            break;
                        case 1:
                            // Branch 1 first checks that a required package is installed. If it is
                            // missing, a blocking dialog asks, and on confirmation the package's
                            // store listing is opened through a market Uri.
                            if (AppUtils.isPackageInstalled(activity, "com.huawei.hwid")) {
                                activity.ocrByHuawei();
                            } else {
                                if (AppUtils.showBlockingDialog(activity, activity.getResources().getString(R.string.hms_not_installed))) {
                                    try {
                                        Uri uri = Uri.parse("market://details?id=com.huawei.hwid");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        case 2:
                            activity.ocrByTencent();
                            break;
                    }
                }
                break;
            case R.id.btn_app:
                AppUtils.logEvent("OpenWith", null);
                if(null != item) {
                    // Opening with another app uses a chooser over ACTION_VIEW on the image's
                    // content Uri. With no Uri nothing happens.
                    anImage = activity.getImageAt(activity.currentPosition);
                    imageUri = ImageUtils.getImageContentUri(
activity, anImage.path);
                    if(null != imageUri) {
                        Intent scanIntent = new Intent(Intent.ACTION_VIEW, imageUri);
                        Intent chooseIntent = Intent.createChooser(scanIntent, activity.getString(R.string.open_with_title));
                        activity.startActivity(chooseIntent);
                    }
                }
                break;
            case R.id.btn_rotate:
                AppUtils.logEvent("RotateImage", null);

                if(null != item) {
                    // A null page view means rotation does nothing for this press.
                    imageView = activity.pagerAdapter.getPageView(activity.currentPosition);
                    if(null != imageView) {
                        // Each press adds 90 degrees, treating an orientation of -1 as 0 and
                        // wrapping at 360: 270 becomes 360 and then 0.
                        deg = imageView.getOrientation();
                        deg = ((deg == -1) ? 0 : deg) + 90;
                        deg = deg % 360;
                        imageView.setOrientation(deg);

                        // update face rects
                        final boolean rotate = (deg == 0 || deg == 180);
                        currentImageIdx = activity.currentPosition;
                        anImage = activity.getImageAt(currentImageIdx);
                        // rotate is true when the new angle is 0 or 180, which selects
                        // anImage.orientation as width. At 90 or 270, anImage.duration is used
                        // instead.
                        int width = rotate ? anImage.orientation : anImage.duration;
                        if(!AppUtils.isListEmpty(anImage.faces)) {
                            for (PersonFace face : anImage.faces) {
                                int[] rect = new int[4];
                                // Each face rect is replaced by a new array built from the old one
                                // and width: with width 100, {10, 20, 30, 40} becomes {60, 10, 80,
                                // 30}. The faces change only in memory here.
                                rect[0] = width - face.rect[2 + 1];
                                rect[1] = face.rect[0];
                                rect[2] = width - face.rect[1];
                                rect[3] = face.rect[2];
                                face.rect = rect;
                            }
                        }

                        // Any angle other than 0 turns auto-rotate off for the activity, and
                        // returning to 0 turns it back on.
                        activity.pageChangePending = (deg != 0);
                        if (activity.pageChangePending) {
                            activity.disableAutoRotate();
                        } else {
                            activity.enableAutoRotate();
                        }
                    }
                } // if

                break;
        } // switch
    } // onClick

    /**
     * Observers this fragment registered on the old item's selectedState are removed before the
     * switch, so the old item can no longer update this toolbar. A null image only clears item and
     * leaves no observer.
     */
    public void setImage(MediaItem anImage) {
        MediaItem lastImage = item;
        item = anImage;

        if(null != lastImage) {
            // remove observer first
            lastImage.selectedState.removeObservers(this);
        }
        if(null == anImage) {
            return;
        }
        // observe(this, ...) ties the observer to this fragment's lifecycle.
        ObserverDispatcher observer = new ObserverDispatcher(this, 1);
        anImage.selectedState.observe(this, observer);
    }
}
