/*
 * Drives the SDK's promotional UI by asking ApiClient for ad positions and for the count of
 * unclaimed tasks. Response handlers call back into the static helpers here to show dialogs,
 * replace the cached splash or record which bubbles were shown. The splash is kept as
 * files/douyusdk/splash.jpg, with its source URL under "splash_url" in the "douyusdk" preferences,
 * and SplashCallback and SplashSaver keep that pair in step. Bubble ids already shown go into the
 * "expose_bubbles" set, which pickBubble skips. Bubble buttons branch on a numeric action code to
 * the live SDK, an external app or a web page.
 */
package com.evmeto.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.bean.DetailBean;
import com.evmeto.gamesdk.bean.PosBean;
import com.evmeto.gamesdk.h5.page.DefaultWebActivity;
import com.evmeto.gamesdk.http.ApiClient;
import com.evmeto.gamesdk.http.HttpClient;
import com.evmeto.gamesdk.view.DialogHelper;
import com.evmeto.gamesdk.view.DialogLayoutBuilder;
import com.evmeto.livesdk.DouyuLiveSdk;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends ad-position requests: 1 bubble, 2 splash, 4 exit, 5 notice. exitConfig is filled
 * asynchronously and may still be null when the exit dialog opens.
 */
public class GameUiManager {
	/**
	 * Shared with the response handlers in this package, such as SplashCallback, so their logs
	 * carry the same tag.
	 */
	static final String logTag;
	/**
	 * Read by showExitDialog: when it is set, the dialog gains a configured title, image, hint and
	 * right-hand button; when it is null, only a plain question is shown.
	 */
	DetailBean exitConfig;

	static {
		logTag = GameUiManager.class.getSimpleName();
	}

	/**
	 * Returns null only for a null context. A missing or undecodable cached file falls back to the
	 * packaged drawable, and getDrawable throws if that id resolved to 0.
	 */
	public static Bitmap loadSplashBitmap(final Context context, final boolean port) {
		if (context == null) {
			return null;
		}
		Bitmap bitmap = null;
		final File file = new File(new File(context.getFilesDir(), "douyusdk"), "splash.jpg");
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		if (bitmap == null) {
			int splashResId;
			if (port) {
				splashResId = DrawableIds.splashPortRes;
			} else {
				splashResId = DrawableIds.splashLandRes;
			}
			bitmap = ((BitmapDrawable) context.getResources().getDrawable(splashResId)).getBitmap();
		}
		return bitmap;
	}

	public final void requestSplash(final Context context) {
		SdkUtils.logDebug(GameUiManager.logTag, "requestSplash");
		// SplashCallback compares the returned URL with the stored one to decide whether to
		// download.
		ApiClient.getInstance().getPopularizeBean(context, 2, new SplashCallback(this, context));
	}

	public final void requestExitPos(final Context context) {
		SdkUtils.logDebug(GameUiManager.logTag, "requestExitPos");
		ApiClient.getInstance().getPopularizeBean(context, 4, new ExitPosResponseHandler(this));
	}

	public final void requestNoticePos(final Context context) {
		ApiClient.getInstance().getPopularizeBean(context, 5, new NoticePosResponseHandler(this, context));
	}

	public static void requestBubble(final Activity activity) {
		ApiClient.getInstance().getPopularizeBean(activity, 1, new BubblePosResponseHandler(activity));
	}

	public static void requestTaskFinNum(final Activity activity) {
		ApiClient.getInstance().getTaskFinNum(activity, new ExitCheckResponseHandler(activity));
	}

	public final void showExitDialog(final Activity activity, final DouyuCallback douyuCallback) {
		final DialogHelper dialogHelper = new DialogHelper(activity);
		// The message row, the left button and the bottom button are always present, and each
		// receives the caller's callback.
		final DialogLayoutBuilder dialogLayoutBuilder = new DialogLayoutBuilder()
				.setMessage("退出游戏", new CancelExitDialogClickListener(this, dialogHelper, douyuCallback))
				.setLeftButton("回到游戏", new CancelExitClickListener(this, dialogHelper, douyuCallback))
				.setBottomButton("退出游戏",
						new StopLiveClickListener(this, dialogHelper, activity, douyuCallback));
		if (this.exitConfig != null) {
			dialogLayoutBuilder.setTitle(this.exitConfig.mtTitle).setImageUrl(this.exitConfig.mtImg)
					.setHint(this.exitConfig.mtContent)
					.setRightButton(this.exitConfig.mtBtnTxt,
							new ConfirmExitClickListener(this, dialogHelper, activity));
		} else {
			dialogLayoutBuilder.setHint("是否退出游戏");
		}
		dialogHelper.showLayout(dialogLayoutBuilder.build(activity), Gravity.CENTER);
	}

	private static void launchDouyuApp(final Context context, final Intent intent) {
		// Without the package at the given minimum version, the user gets a toast and a browser,
		// and the intent is never started.
		if (!SdkUtils.isAppInstalled(context, "air.tv.douyu.android", 10249000)) {
			Toast.makeText(context, "请下载安装最新斗鱼客户端", Toast.LENGTH_LONG).show();
			SdkUtils.openBrowser(context);
			return;
		}
		try {
			// A null intent does nothing, for example when getLaunchIntentForPackage finds no
			// launchable activity.
			if (intent != null) {
				context.startActivity(intent);
			}
		} catch (Exception ex) {
			Toast.makeText(context, "请下载安装最新斗鱼客户端", Toast.LENGTH_LONG).show();
			SdkUtils.logError(GameUiManager.logTag, "startDouyuApp No Activity found to handle Intent");
		}
	}

	static void loadAndSaveSplash(final GameUiManager gameUiManager, final Context context, final String splashUrl) {
		SdkUtils.logDebug(GameUiManager.logTag, "loadAndSaveSplash splash:" + splashUrl);
		if (context != null) {
			// The old URL and file are cleared before the new download. If the download fails,
			// loadSplashBitmap falls back to the packaged image, and the next splash response sees
			// an empty stored URL and retries.
			PrefsHelper.putString(context, "splash_url", "");
			final File file = new File(new File(context.getFilesDir(), "douyusdk"), "splash.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		if (!TextUtils.isEmpty(splashUrl)) {
			// An empty URL only clears the cache. SplashSaver writes the file and stores the URL
			// once a bitmap arrives.
			HttpClient.loadBitmap(splashUrl, new SplashSaver(gameUiManager, context, splashUrl));
		}
	}

	static DetailBean pickBubble(final Context context, final PosBean posBean) {
		// Only responses for position "1" are used.
		if (posBean != null && "1".equals(posBean.posId)) {
			final List<DetailBean> details = posBean.details;
			if (details != null && details.size() > 0) {
				final Set<String> exposedIds = PrefsHelper.getStringSet(context, "expose_bubbles");
				// With no recorded ids, the first detail is chosen. Otherwise the first unrecorded
				// one is chosen: for ids A, B and C with {A} recorded, B is returned, and null
				// comes back once all three are recorded.
				if (exposedIds != null && exposedIds.size() != 0) {
					// first bubble that has not been shown yet
					for (final DetailBean detail : details) {
						if (!exposedIds.contains(detail.getId())) {
							return detail;
						}
					}
				} else {
					return details.get(0);
				}
			}
		}
		return null;
	}

	static void showBubbleDialog(final Activity activity, final DetailBean detailBean) {
		// The dialog is built on the SDK context; the activity is only handed to the button
		// listener. Nothing is shown while that context is null.
		final Context context = DouyuGameSdk.getInstance().getContext();
		if (context == null) {
			return;
		}
		final AnimationDrawable animationDrawable = new AnimationDrawable();
		// Two 200 ms frames that loop until the dialog goes away.
		animationDrawable.addFrame(context.getResources().getDrawable(DrawableIds.msg1Res), 200);
		animationDrawable.addFrame(context.getResources().getDrawable(DrawableIds.msg2Res), 200);
		animationDrawable.setOneShot(false);
		final DialogHelper dialogHelper = new DialogHelper(context);
		dialogHelper.showLayout(
				new DialogLayoutBuilder()
						.setAnimation(animationDrawable).setTitle(detailBean.mtTitle).setImageUrl(detailBean.mtImg)
						.setHint(detailBean.mtContent)
						.setBottomButton("关闭", new DialogDismissClickListener(dialogHelper))
				.setLeftButton(detailBean.mtBtnTxt, new ExitPosClickListener(dialogHelper, activity, detailBean))
				.build(context), Gravity.LEFT);
	}

	static void recordExposedBubble(final Context context, final DetailBean detailBean) {
		Set<String> set = PrefsHelper.getStringSet(context, "expose_bubbles");
		if (set == null) {
			set = new HashSet<String>();
		} else {
			// the set returned by SharedPreferences must not be modified in place
			set = new HashSet<String>(set);
		}
		// Once more than 200 ids are stored, the whole set is dropped before adding. So 201 stored
		// ids plus a new one leaves just the new id, and earlier bubbles can be offered again.
		if (set.size() > 200) {
			SdkUtils.logDebug(GameUiManager.logTag, "requestBubble exposeBubbles > 200, need clear");
			set.clear();
		}
		set.add(detailBean.getId());
		if (context != null) {
			// Written directly into the same "douyusdk" file that PrefsHelper reads. With a null
			// context, the set is built but not saved.
			context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).edit().putStringSet("expose_bubbles", set).apply();
		}
	}

	static void showTaskDialog(final int finNum) {
		final Context context = DouyuGameSdk.getInstance().getContext();
		if (context == null) {
			return;
		}
		final AnimationDrawable animationDrawable = new AnimationDrawable();
		animationDrawable.addFrame(context.getResources().getDrawable(DrawableIds.msg1Res), 200);
		animationDrawable.addFrame(context.getResources().getDrawable(DrawableIds.msg2Res), 200);
		animationDrawable.setOneShot(false);
		final DialogHelper dialogHelper = new DialogHelper(context);
		dialogHelper.showLayout(
				new DialogLayoutBuilder()
						.setAnimation(animationDrawable).setImageRes(DrawableIds.taskFinnumRes)
								.setHint(String.format("您有%d个任务奖励未领取", finNum))
										.setBottomButton("关闭", new DialogCloseClickListener(dialogHelper))
				.setLeftButton("立即领取", new TaskEntryClickListener(dialogHelper, context)).build(context), Gravity.LEFT);
	}

	static void handleBubbleClick(final Activity activity, final DetailBean detailBean) {
		// A null or non-numeric mtBtnAction makes valueOf throw, leaving action 0, which takes the
		// default web-page branch.
		int action = 0;
		try {
			action = Integer.valueOf(detailBean.mtBtnAction);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		switch (action) {
		case 1:
			DouyuLiveSdk.getInstance().startLive(activity, SdkUtils.getAppId(activity));
			break;
		case 7: {
			// Code 7 opens the package's launcher intent; launchDouyuApp checks the install first,
			// so a null intent is reached only when the package is installed but has no launcher
			// entry.
			launchDouyuApp(activity, activity.getPackageManager().getLaunchIntentForPackage("air.tv.douyu.android"));
			break;
		}
		case 8: {
			// Code 8 views the button target as a URI inside the external app.
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(detailBean.getMtBtnTarget()));
			launchDouyuApp(activity, intent);
			break;
		}
		case 9: {
			// Code 9 sends a custom action with a path extra. FLAG_ACTIVITY_NEW_TASK makes it
			// start as a new task.
			final Intent intent = new Intent("com.evmeto.gamesdk");
			intent.putExtra("intent_path", "/#/nav/n4/yuwan-mall");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchDouyuApp(activity, intent);
			break;
		}
		default: {
			// Any other code, including the 0 fallback, opens the button target in
			// DefaultWebActivity.
			DefaultWebActivity.startDefaultPage(activity, detailBean.getMtBtnTarget());
			break;
		}
		}
	}
}
