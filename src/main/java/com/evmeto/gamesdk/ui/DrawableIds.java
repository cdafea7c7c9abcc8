/*
 * Resolves the SDK's drawable ids by name once, in the static initializer, and keeps them as
 * constants for the UI code. ResourceLookup returns 0 while the SDK has no context. If this class
 * is first touched before that context exists, every id stays 0 for the rest of the process.
 * getIdentifier also gives 0 for a name that is not packaged in the host app.
 */
package com.evmeto.gamesdk.ui;

public final class DrawableIds {
	public static final int backNormalRes;
	public static final int backPressedRes;
	public static final int closeNormalRes;
	public static final int closePressedRes;
	public static final int whiteBackNormalRes;
	public static final int whiteCloseNormalRes;
	public static final int loadErrorRes;
	public static final int floatLightRes;
	public static final int floatDarkRes;
	public static final int floatDarkLeftRes;
	public static final int floatDarkRightRes;
	public static final int sdkPayRes;
	public static final int msg1Res;
	public static final int msg2Res;
	public static final int splashLandRes;
	public static final int splashPortRes;
	public static final int taskFinnumRes;
	public static final int updateDialogBgRes;
	public static final int noticeDialogBgLandRes;
	public static final int noticeDialogBgPortRes;
	public static final int noticeDialogBtnCloseRes;

	static {
		// Lookup is by name at run time, so renaming a drawable needs a matching change here; a
		// missing one yields 0 rather than an error.
		backNormalRes = ResourceLookup.getDrawableId("douyu_game_back_normal");
		backPressedRes = ResourceLookup.getDrawableId("douyu_game_back_pressed");
		closeNormalRes = ResourceLookup.getDrawableId("douyu_game_close_normal");
		closePressedRes = ResourceLookup.getDrawableId("douyu_game_close_pressed");
		whiteBackNormalRes = ResourceLookup.getDrawableId("douyu_game_white_theme_back_normal");
		whiteCloseNormalRes = ResourceLookup.getDrawableId("douyu_game_white_theme_close_normal");
		loadErrorRes = ResourceLookup.getDrawableId("douyu_game_load_error");
		floatLightRes = ResourceLookup.getDrawableId("douyu_game_float_light");
		floatDarkRes = ResourceLookup.getDrawableId("douyu_game_float_dark");
		floatDarkLeftRes = ResourceLookup.getDrawableId("douyu_game_float_dark_left");
		floatDarkRightRes = ResourceLookup.getDrawableId("douyu_game_float_dark_right");
		sdkPayRes = ResourceLookup.getDrawableId("douyu_game_sdk_pay");
		// msg1 and msg2 become the two 200 ms frames of the looping animation in the bubble and
		// task dialogs.
		msg1Res = ResourceLookup.getDrawableId("douyu_game_msg1");
		msg2Res = ResourceLookup.getDrawableId("douyu_game_msg2");
		// The splash pair is the fallback loadSplashBitmap uses, chosen by orientation, when no
		// downloaded splash can be decoded.
		splashLandRes = ResourceLookup.getDrawableId("douyu_game_splash_land");
		splashPortRes = ResourceLookup.getDrawableId("douyu_game_splash_port");
		taskFinnumRes = ResourceLookup.getDrawableId("douyu_game_task_finnum");
		updateDialogBgRes = ResourceLookup.getDrawableId("douyu_game_update_dialog_bg");
		noticeDialogBgLandRes = ResourceLookup.getDrawableId("douyu_game_notice_dialog_bg_land");
		noticeDialogBgPortRes = ResourceLookup.getDrawableId("douyu_game_notice_dialog_bg_port");
		noticeDialogBtnCloseRes = ResourceLookup.getDrawableId("douyu_game_notice_dialog_btn_close");
	}
}
