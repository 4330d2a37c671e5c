/*
 * Shows the About screen: version, links, contact, app sharing and reward buttons, each wired in
 * onCreate to the single onClick dispatcher. onCreate reads a payment config from a local file,
 * decides which reward buttons appear, and starts downloads of missing or changed QR-code images.
 * Each download's completion comes back through onResult, which enables the matching button.
 * Reward flows either open the payment app through payLauncher or open in-app activities through
 * rewardBeanLauncher. Some of them block inside a nested Looper loop while a dialog is open.
 * showExpGain animates an experience gain, then updates the stored counters and the menu title set
 * in onCreateOptionsMenu.
 */
package com.norvalin.tagalbum.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ads.BuilderArgument;
import app.ads.AdUtils;
import app.async.AboutDialogListener;
import app.async.AboutLinkListener;
import app.async.ThrowingDismissListener;
import app.callback.CallbackDispatcher;
import app.callback.ServiceCallback;
import app.dialog.ChoiceClickListener;
import app.dialog.ContextHolder;
import app.dialog.ContextHolder2;
import app.dialog.DialogSetupListener;
import app.dialog.RemarkDismissListener;
import app.dialog.RewardConfirmClickListener;
import app.dialog.TitlePaddingListener2;
import app.footprint.NetworkManager;
import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import album.model.Expense;
import album.model.PaymentConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import store.AgreementStatusStore;

/**
 * Receives clicks from every wired view and download results from NetworkManager, whose completion
 * callback is onResult.
 */
public class AboutActivity extends BaseAppCompatActivity implements View.OnClickListener, NetworkManager.Callback {

	/**
	 * Set in onCreateOptionsMenu; the end of the showExpGain animation rewrites its first item's
	 * title, so the menu must exist by then.
	 */
	public Menu menu = null;
	/**
	 * Static and filled in onCreate; the market links in onClick build their details URI from it.
	 */
	public static String packageName;
	/**
	 * Null when registerApp fails in onCreate; shareToWeChat and the WeChat reward check for null
	 * before using it.
	 */
	public IWXAPI wxApi;
	/**
	 * Parsed from the first line of the payConfig file and left null when that line is empty;
	 * onCreate hides both payment buttons in that case.
	 */
	public PaymentConfig rewardConfig;
	/**
	 * Both launchers are registered at the end of onCreate, so they stay null if onCreate returns
	 * early because initialization failed.
	 */
	public ActivityResultLauncher<Intent> rewardBeanLauncher;
	public ActivityResultLauncher<Intent> payLauncher;

	/**
	 * Plays the slide-out exit only when initialized, matching onCreate, which sets up the
	 * slide-in only on that same path.
	 */
	@Override
	public void finish() {
		super.finish();
		if (initialized)
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Dispatches on the clicked view's id; ids without a case are ignored.
	 */
	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.back:
			onBackPressed();
			break;

		// Opens the store page for this package; if no app can handle the market URI,
		// startActivity throws and a dialog offers a fallback through AboutDialogListener.
		case R.id.version_code:
			try {
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setPositiveButton(android.R.string.ok, new AboutDialogListener(AboutActivity.this, 0));
				builder.setNegativeButton(android.R.string.cancel, null);
				AlertDialog dialog = builder.setMessage(R.string.no_app_market).create();
				dialog.show();
			}
			break;

		case R.id.view_privacy:
			AppUtils.openPrivacyPage(this);
			break;

		case R.id.view_agreement:
			AppUtils.openAgreementPage(this);
			break;

		case R.id.icp:
			AppUtils.openUrl(this, "https://beian.miit.gov.cn/");
			break;

		case R.id.email: {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"));
				// EXTRA_EMAIL takes an array even for one recipient; the subject fills the app
				// name into the email_title format string.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
				intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.email_title), getString(R.string.app_name)));
				startActivity(intent);
			}
			catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.send_email_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case R.id.we_chat_friend:
			shareToWeChat(true);
			break;

		case R.id.we_chat_friend_circle:
			shareToWeChat(false);
			break;

		// Same market intent as the version row, but logs a rate event first and uses
		// AboutLinkListener for the fallback dialog's OK button.
		case R.id.appbao: {
			AppUtils.logEvent("$Rate", null);
			try {
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setPositiveButton(android.R.string.ok, new AboutLinkListener(this));
				builder.setNegativeButton(android.R.string.cancel, null);
				AlertDialog dialog = builder.setMessage(R.string.no_app_market2).create();
				dialog.show();
			}
			break;
		}

		// Opens another package's store page; failure is only logged, with no dialog.
		case R.id.my_account: {
			try {
				Uri uri = Uri.parse("market://details?id=com.norvalin.myaccount");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		// Logs the reward type, then opens the ads screen; its result comes back through the
		// CallbackDispatcher registered in onCreate.
		case R.id.reward_by_ads: {
			Bundle params = new Bundle();
			params.putString("Type", "ads");
			AppUtils.logEvent("Reward", params);

			Intent intent = new Intent(this, ViewAdsActivity.class);
			rewardBeanLauncher.launch(intent);

			break;
		}

		case R.id.reward_by_alipay: {
			Bundle params = new Bundle();
			params.putString("Type", "alipay");
			AppUtils.logEvent("Reward", params);

			// Stops before reading rewardConfig when the payment app is absent; the button is only
			// visible when alipayConfig exists and is enabled.
			if (!AppUtils.isPackageInstalled(this, "com.eg.android.AlipayGphone")) {
				Toast.makeText(this, R.string.reward_fail_alipay_not_installed, Toast.LENGTH_SHORT).show();
				return;
			}

			// Values 3, 4 and 2 pick the QR-share, amount-entry and in-app flows; any other value
			// falls to the break and does nothing.
			switch (AgreementStatusStore.ordinal(rewardConfig.alipayConfig.mode)) {
				case 3: {
					// Shares the cached QR image; this returns silently if the URL is empty or the
					// file has not been downloaded yet.
					if (TextUtils.isEmpty(rewardConfig.alipayConfig.qrCode.url))
						return;

					String filePath = AlbumDatabase.AlbumPaths.res + ThumbnailFileUtils.getFileName(rewardConfig.alipayConfig.qrCode.url);
					if (!ThumbnailFileUtils.isFileExists(filePath))
						return;

					try {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						// FileProvider turns the private file into a content URI under the given
						// authority; a configured component pins the target activity.
						intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.norvalin.fileprovider",
								new File(filePath)));
						if (rewardConfig.alipayConfig.qrCode.component != null)
							intent.setComponent(rewardConfig.alipayConfig.qrCode.component);

						payLauncher.launch(intent);
						return;
					}
					catch(Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.reward_fail_common, Toast.LENGTH_SHORT).show();
					}
					break;
				}

				case 4: {
					PaymentConfig.SchemeConfig config = rewardConfig.alipayConfig.scheme;
					// Needs a URI template and a merchant id; without either it skips straight to
					// the failure toast below.
					if (config != null
							&& !TextUtils.isEmpty(config.scheme)
							&& !TextUtils.isEmpty(rewardConfig.alipayConfig.merchantId)) {
						ContextHolder2 holder = new ContextHolder2(this);

						Expense expense = new Expense();

						LayoutInflater inflater = LayoutInflater.from(this);
						@SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.dialog_reward_info, null);

						final EditText editText = dialogView.findViewById(R.id.amount);
						// The preset amount views and the custom entry share one
						// ChoiceClickListener, which gets this id list together with the dialog
						// view and the amount field.
						final int[] editIds = new int[] {R.id.amount_1, R.id.amount_2, R.id.amount_5, R.id.amount_8,
								R.id.amount_10, R.id.amount_15, R.id.amount_20, R.id.amount_custom};

						ChoiceClickListener listener = new ChoiceClickListener(editIds, dialogView, editText, 0);
						for (int editId : editIds) {
							View view = dialogView.findViewById(editId);
							view.setOnClickListener(listener);
						}

						AlertDialog alertDialog = new AlertDialog.Builder(holder.context)
								.setTitle(R.string.dialog_title_enter_reward_amount)
								.setView(dialogView)
								.setPositiveButton(android.R.string.ok, null)
								.setNegativeButton(android.R.string.cancel, null)
								.create();
						// Positive button's listener is replaced after show(), because getButton
						// returns null before the dialog is shown.
						alertDialog.setOnShowListener(new TitlePaddingListener2(holder, alertDialog, dialogView, 1));

						alertDialog.setCanceledOnTouchOutside(false);

						alertDialog.show();

						alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
								new RewardConfirmClickListener(holder, editIds, dialogView, expense, alertDialog, editText)
						);

						// The dismiss listener is set before the nested loop starts, so closing
						// the dialog both fills expense and ends the wait.
						alertDialog.setOnDismissListener(new RemarkDismissListener(expense, dialogView));
						// Blocks here until the dismiss listener ends the loop
						try {
							Looper.loop();
						}
						catch (AppUtils.LoopExitException e) {
							// do nothing
						}

						Log.d("AboutActivity", expense.toString());
						// A cancelled or empty entry leaves amount not above zero, so the flow
						// stops without a toast; the negated comparison also rejects NaN.
						if (!(expense.amount > 0))
							break;

						if (TextUtils.isEmpty(expense.memo))
							expense.memo = getString(R.string.default_reward_memo);

						String appName = getString(R.string.app_name);
						// The app name is added only if the memo does not already contain it, so a
						// memo that already names the app is left unchanged.
						if (!expense.memo.contains(appName))
							expense.memo = AdUtils.appendFourStrings(new StringBuilder(), expense.memo, "(",
									appName, ")");

						try {
							// The placeholders are filled in, with MEMO URI-encoded. AMOUNT uses
							// two decimals with a dot separator, so 5 becomes "5.00". USERID is the
							// configured merchant id.
							Uri uri = Uri.parse(
									rewardConfig.alipayConfig.scheme.scheme.replace("${AMOUNT}",
											String.format(Locale.US, "%.2f", expense.amount))
											.replace("${USERID}", rewardConfig.alipayConfig.merchantId)
											.replace("${MEMO}", Uri.encode(expense.memo))
							);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							// Restricting the intent to the payment app's package keeps another
							// handler from receiving the built URI.
							intent.setPackage("com.eg.android.AlipayGphone");

							payLauncher.launch(intent);
							return;
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					Toast.makeText(this, R.string.reward_fail_common, Toast.LENGTH_SHORT).show();
					break;
				}

				case 2: {
					Intent intent = new Intent(this, RewardBeanActivity.class);
					intent.putExtra("rewardType", "alipay");
					rewardBeanLauncher.launch(intent);
					return;
				}
			}
			break;
		}

		case R.id.reward_by_wx: {
			Bundle params = new Bundle();
			params.putString("Type", "weixin");
			AppUtils.logEvent("Reward", params);

			// wxApi is null when SDK registration failed, which this treats the same as WeChat
			// being absent.
			if (wxApi == null) {
				Toast.makeText(this, R.string.reward_fail_wx_not_installed, Toast.LENGTH_SHORT).show();
				return;
			}

			switch (AgreementStatusStore.ordinal(rewardConfig.weixinConfig.mode)) {
				case 3: {
					// Like the other payment app's QR branch, an empty URL or a missing file ends
					// the click silently.
					if (TextUtils.isEmpty(rewardConfig.weixinConfig.qrCode.url))
						return;

					String filePath = AlbumDatabase.AlbumPaths.res + ThumbnailFileUtils.getFileName(rewardConfig.weixinConfig.qrCode.url);
					if (!ThumbnailFileUtils.isFileExists(filePath))
						return;

					// Copies the QR image into the gallery first, so it is there to scan once
					// WeChat opens after the hint dialog.
					ThumbnailFileUtils.copyToTempGallery(filePath, this);

					ContextHolder holder = new ContextHolder(this);

					final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wechat_scan_qrcode_hint, null);

					AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.warm_hint)
							.setView(dialogView)
							.setPositiveButton(android.R.string.ok, null).create();

					alertDialog.setOnShowListener(new DialogSetupListener(holder, alertDialog, dialogView, 3));

					alertDialog.setCanceledOnTouchOutside(false);

					alertDialog.show();

					// HANDLER_TWO ends the nested loop below when the hint dialog closes, and only
					// then is WeChat launched.
					alertDialog.setOnDismissListener(ThrowingDismissListener.HANDLER_TWO);
					// Blocks here until the dismiss listener ends the loop
					try {
						Looper.loop();
					}
					catch (AppUtils.LoopExitException e) {
						// do nothing
					}

					// Uses the configured component when present; otherwise the package's launcher
					// intent, which is null if WeChat is not installed.
					Intent intent;
					if (rewardConfig.weixinConfig.qrCode.component != null) {
						intent = new Intent();
						intent.setComponent(rewardConfig.weixinConfig.qrCode.component);
					}
					else
						intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");

					// Extra and flags are added on top of either target before the launch.
					intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						payLauncher.launch(intent);
						return;
					}
					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.reward_fail_common, Toast.LENGTH_SHORT).show();
					}

					break;
				}

				case 2: {
					Intent intent = new Intent(this, RewardBeanActivity.class);
					intent.putExtra("rewardType", "weixin");
					rewardBeanLauncher.launch(intent);
					return;
				}
			}
			break;
		}
		}
	}

	/**
	 * Builds the whole screen; everything after the initialized check, including launcher
	 * registration, is skipped when the base class failed to initialize.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!initialized)
			return;

		packageName = getPackageName();

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.common_action_bar);

			TextView titleView = actionBar.getCustomView().findViewById(R.id.title);
			titleView.setText(R.string.title_about);

			actionBar.getCustomView().findViewById(R.id.back).setOnClickListener(this);
		}

		setContentView(R.layout.activity_about);

		// Creating the API object alone is not enough: if registerApp returns false, wxApi is
		// cleared so sharing and WeChat reward fail early.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		if (!wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
			Log.e("AboutActivity", "register to wx failed");
			wxApi = null;
		}

		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;

		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// Underlines the text between the first '(' and the first ')' of version plus the
			// check_update text; if either is missing, setSpan gets a bad range and throws, and
			// the catch leaves the view's text unchanged.
			String versionName = packageInfo.versionName + getResources().getText(R.string.check_update);
			int index1 = versionName.indexOf('(');
			int index2 = versionName.indexOf(')');
			SpannableString spannableString = new SpannableString(versionName);
			spannableString.setSpan(new UnderlineSpan(), index1 + 1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView textView = findViewById(R.id.version_code);
			textView.setText(spannableString);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.version_code).setOnClickListener(this);

		findViewById(R.id.email).setOnClickListener(this);

		findViewById(R.id.appbao).setOnClickListener(this);

		findViewById(R.id.we_chat_friend).setOnClickListener(this);

		findViewById(R.id.we_chat_friend_circle).setOnClickListener(this);

		findViewById(R.id.view_privacy).setOnClickListener(this);

		findViewById(R.id.view_agreement).setOnClickListener(this);

		findViewById(R.id.reward_by_wx).setOnClickListener(this);

		findViewById(R.id.reward_by_alipay).setOnClickListener(this);

		findViewById(R.id.reward_by_ads).setOnClickListener(this);

		findViewById(R.id.my_account).setOnClickListener(this);

		findViewById(R.id.icp).setOnClickListener(this);

		// Packs the date as year*10000 + month*100 + day; Calendar months start at 0, so March 7
		// adds 3*100 + 7 = 307. The value is only logged.
		Calendar calendar = Calendar.getInstance();
		int dayNumber = calendar.get(Calendar.YEAR) * 10000;
		dayNumber += (calendar.get(Calendar.MONTH) + 1) * 100;
		dayNumber += calendar.get(Calendar.DATE);
		Log.d("AboutActivity", "current date: " + dayNumber);

		findViewById(R.id.row_recommend).setVisibility(View.GONE);

		String appId = AppSettings.getInstance().getPocketAppId();
		String rewardId = AppSettings.getInstance().getPocketRewardId();
		// The ads reward needs both ids; either being empty hides its button.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(rewardId))
			findViewById(R.id.reward_by_ads).setVisibility(View.GONE);

		String strPaymentConfig = ThumbnailFileUtils.readFirstLine(AlbumDatabase.AlbumPaths.payConfig);
		if (!TextUtils.isEmpty(strPaymentConfig))
			rewardConfig = PaymentConfig.fromJson(strPaymentConfig);

		// The WeChat button hides for missing or disabled config, or for the channel named here;
		// otherwise it shows, disabled, only while prepareQrCode has a download running, and
		// onResult enables it later.
		if (rewardConfig == null || rewardConfig.weixinConfig == null || rewardConfig.weixinConfig.disabled) {
			findViewById(R.id.reward_by_wx).setVisibility(View.GONE);
		}
		else if (TextUtils.equals(AlbumApplication.channel, "huawei")) {
			findViewById(R.id.reward_by_wx).setVisibility(View.GONE);
		}
		else {
			if (prepareQrCode(rewardConfig.weixinConfig)) {
				findViewById(R.id.reward_by_wx).setVisibility(View.VISIBLE);
				findViewById(R.id.reward_by_wx).setEnabled(false);
			}
		}

		if (rewardConfig == null || rewardConfig.alipayConfig == null || rewardConfig.alipayConfig.disabled) {
			findViewById(R.id.reward_by_alipay).setVisibility(View.GONE);
		}
		else if (TextUtils.equals(AlbumApplication.channel, "huawei")) {
			findViewById(R.id.reward_by_alipay).setVisibility(View.GONE);
		}
		else {
			if (prepareQrCode(rewardConfig.alipayConfig)) {
				findViewById(R.id.reward_by_alipay).setVisibility(View.VISIBLE);
				findViewById(R.id.reward_by_alipay).setEnabled(false);
			}
		}

		// When all three reward buttons are gone, walks up from the WeChat button to the nearest
		// TableRow and hides the whole row; if none is found, nothing is hidden.
		if (findViewById(R.id.reward_by_wx).getVisibility() == View.GONE
				&& findViewById(R.id.reward_by_alipay).getVisibility() == View.GONE
				&& findViewById(R.id.reward_by_ads).getVisibility() == View.GONE) {
			ViewParent parent = findViewById(R.id.reward_by_wx).getParent();
			while (parent != null && !(parent instanceof TableRow))
				parent = parent.getParent();

			if (parent != null)
				((View)parent).setVisibility(View.GONE);
		}

		// Launchers must be registered before the activity starts, which is why this is done in
		// onCreate rather than on click.
		rewardBeanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				new CallbackDispatcher(this, 5));

		payLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				new ServiceCallback(this, 3));
	}

	/**
	 * Overlays a "+gain" label on the my_exp menu view's parent, animates it, and on end credits
	 * the gain to the ads or reward counter. If the view or a FrameLayout ancestor is missing,
	 * nothing happens.
	 */
	@SuppressLint("SetTextI18n")
	public final void showExpGain(final int gain, final boolean byAds) {
		View expView = getWindow().findViewById(R.id.my_exp);
		TextView animatedView = null;
		View parent;
		if (expView != null && (parent = (View)expView.getParent()) != null) {
			View ancestor = (View)parent.getParent();
			while (ancestor != null && !(ancestor instanceof FrameLayout))
				ancestor = (View)ancestor.getParent();

			if (ancestor != null) {
				FrameLayout frame = (FrameLayout)ancestor;
				Rect frameRect = new Rect();
				frame.getGlobalVisibleRect(frameRect);

				Rect rect = new Rect();
				parent.getGlobalVisibleRect(rect);

				final int width = rect.width();
				final int height = rect.height();

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

				animatedView = new TextView(this);
				// Global rects are turned into offsets inside the frame, so the label sits exactly
				// over the parent; a parent at left 300 in a frame at left 20 gets x 280.
				animatedView.setX(rect.left - frameRect.left);
				animatedView.setY(rect.top - frameRect.top);
				animatedView.setTextAppearance(this, R.style.RewardAmountAnimatorTextAppearance);

				frame.addView(animatedView, params);
			}
		}

		if (animatedView == null)
			return;

		animatedView.setText("+" + gain);

		animatedView.setGravity(Gravity.CENTER);

		animatedView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

		animatedView.getPaint().setFakeBoldText(true);

		final TextView animatedView2 = animatedView;

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)animatedView.getLayoutParams();

		Log.d("AboutActivity", AdUtils
				.newBuilder("view rect: (").append(animatedView.getX()).append(",").append(animatedView.getY())
				.append(",").append(layoutParams.width).append(",").append(layoutParams.height)
				.append(")").toString());

		// false gives each child its own interpolator; scale and fade-in run 0 to 1000 ms, then
		// the fade-out runs from 1000 to 1500 ms.
		AnimationSet animationSet = new AnimationSet(false);

		// ABSOLUTE pivots are in the view's own pixels, so a 200-by-80 label grows from its center
		// at (100, 40).
		float pivotX = layoutParams.width / 2f;
		float pivotY = layoutParams.height / 2f;

		Animation animation1 = new ScaleAnimation(0, 1, 0, 1,
				ScaleAnimation.ABSOLUTE, pivotX, ScaleAnimation.ABSOLUTE, pivotY);
		animation1.setDuration(1000);
		animationSet.addAnimation(animation1);

		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(1000);
		animationSet.addAnimation(alphaAnim);

		alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(500);
		alphaAnim.setStartOffset(1000);
		animationSet.addAnimation(alphaAnim);

		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((ViewGroup)animatedView2.getParent()).removeView(animatedView2);

				AppSettings settings = AppSettings.getInstance();
				if (byAds) {
					// Reads the stored value, adds the gain and commits at once; the menu title
					// then shows the total that BuilderArgument reports.
					int exp = settings.getExpByAds() + gain;
					settings.editor.putInt("expByAds", exp).commit();
				}
				else {
					int exp = settings.getExpByReward() + gain;
					settings.editor.putInt("expByReward", exp).commit();
				}

				menu.getItem(0).setTitle(getString(R.string.ab_menu_item_my_exp, BuilderArgument.getInstance().getExp()));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		animatedView.startAnimation(animationSet);
	}

	/**
	 * Shares the app guide page as a WeChat web-page card, to a chat when toFriend is true or to
	 * the timeline otherwise.
	 */
	public final void shareToWeChat(boolean toFriend) {
		if (wxApi == null) {
			AppUtils.showAlertDialog(this, 0, R.string.share_fail, false);
			return;
		}

		final String U_REFERENCE = "http://www.tagalbum.example/tagalbum/guide/?source=wxshare";
		Bundle params = new Bundle();
		params.putString("$Channel", toFriend ? "friend" : "circle");
		params.putString("$Entry", "about");
		AppUtils.logEvent("$ShareApp", params);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = U_REFERENCE;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.wx_share_title);
		msg.description = getString(R.string.share_content);

		// The launcher icon is PNG-encoded as the card thumbnail; the bitmap is recycled once its
		// bytes are in the stream.
		Bitmap bitmap = AppUtils.loadDrawableBitmap(this, R.mipmap.ic_launcher);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		bitmap.recycle();
		byte[] buffer = output.toByteArray();
		try {
			output.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		msg.thumbData = buffer;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Transaction is "share" plus the current milliseconds, which gives each request its own
		// tag.
		req.transaction = AdUtils.newBuilder("share").append(System.currentTimeMillis()).toString();
		req.message = msg;
		req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		wxApi.sendReq(req);
	}

	/**
	 * Called when a QR download finishes; object2 is the channel config passed to downloadFile,
	 * and identity against weixinConfig picks the button. The update runs on the UI thread, and a
	 * failed download leaves the button disabled.
	 */
	@Override
	public void onResult(boolean success, Object object1, Object object2) {
		if (object2 != null) {
			PaymentConfig.ChannelConfig config = rewardConfig.weixinConfig;
			// The QR code of that channel is here: its button, disabled while it downloaded, works now.
			runOnUiThread(() -> findViewById(object2 == config ? R.id.reward_by_wx : R.id.reward_by_alipay).setEnabled(success));
		}
	}

	/**
	 * Keeps the menu in the field for later title updates and shows the current experience total
	 * in its first item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("AboutActivity", "onCreateOptionsMenu");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.about_exp, menu);
		this.menu = menu;

		menu.getItem(0).setTitle(getString(R.string.ab_menu_item_my_exp, BuilderArgument.getInstance().getExp()));

		return true;
	}

	/**
	 * The experience item only shows an explanation dialog; every item still goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.my_exp) {
			AppUtils.showAlertDialog(this, R.string.warm_hint, R.string.accum_points_hint, false);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("AboutActivity", "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Returns true only when a download was started: the QR info is complete and the local file's
	 * MD5 differs from the configured one. Missing info or a matching file returns false, and the
	 * caller then leaves the button as it is. The config is passed as the download tag so onResult
	 * can tell the channels apart.
	 */
	public final boolean prepareQrCode(PaymentConfig.ChannelConfig config) {
		if (config.qrCode == null || TextUtils.isEmpty(config.qrCode.url) || TextUtils.isEmpty(config.qrCode.md5))
			return false;

		String filePath = AlbumDatabase.AlbumPaths.res + ThumbnailFileUtils.getFileName(config.qrCode.url);
		String md5 = ThumbnailFileUtils.getFileMd5(filePath);
		if (!AppUtils.isSameText(md5, config.qrCode.md5))
			NetworkManager.getInstance().downloadFile(config.qrCode.url, true, filePath, this, config);
		else
			return false;

		return true;
	}
}
