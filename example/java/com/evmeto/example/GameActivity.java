/*
 * Builds the example game's screen in code: a splash image that takes the leftover height, one
 * result line, and four buttons. Each button hands a fixed action number to GameButtonListener,
 * which calls back into login, pay, exit or check. Each SDK call gets its own GameResultCallback
 * with a label, and every answer ends in showResult, which rewrites the single TextView. The
 * SDK-wide notice callback is registered in onCreate before any layout is built.
 */
package com.evmeto.example;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;

/**
 * 示例游戏：闪屏图、结果文字和登录、支付、退出、自检四个按钮，界面全部用代码构建。
 */
public class GameActivity extends Activity {

    /**
     * Action numbers shared with the switch in GameButtonListener; each button carries one, and a
     * number outside 1 to 4 does nothing on click.
     */
    static final int ACTION_LOGIN = 1;
    static final int ACTION_PAY = 2;
    static final int ACTION_EXIT = 3;
    static final int ACTION_CHECK = 4;

    /**
     * Created in onCreate, so showResult needs onCreate to have run first.
     */
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 切换账号等SDK通知，要在其他调用之前设置
        DouyuGameSdk.getInstance().setSdkCallback(new GameResultCallback(this, "SDK通知", false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // Any orientation other than landscape, including an undefined one, picks the portrait
        // splash picture.
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        ImageView splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashView.setImageBitmap(DouyuGameSdk.getInstance().getSplashBitmap(this, portrait));
        // 闪屏图占满按钮以外的空间
        root.addView(splashView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        resultView = new TextView(this);
        resultView.setText("请先登录");
        root.addView(resultView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        addButton(root, "登录", ACTION_LOGIN);
        addButton(root, "支付", ACTION_PAY);
        addButton(root, "退出", ACTION_EXIT);
        addButton(root, "自检", ACTION_CHECK);
        setContentView(root);
    }

    /**
     * Buttons fill the width and stack below the result line in call order, so they read login,
     * pay, exit, check from top to bottom.
     */
    private void addButton(LinearLayout root, String text, int action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new GameButtonListener(this, action));
        root.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    final void login() {
        DouyuGameSdk.getInstance().login(this, new GameResultCallback(this, "登录", false));
    }

    /**
     * v2订单，金额单位为分。
     */
    final void pay() {
        // The order id takes the current time in milliseconds to differ per tap, and with the
        // amount in cents, 100 is one yuan.
        DouyuSdkParams order = new DouyuSdkParams()
                .put(DouyuSdkParams.METHOD_VERSION, DouyuSdkParams.METHOD_V2)
                .put(DouyuSdkParams.THIRD_ORDER_ID, "order" + System.currentTimeMillis())
                .put(DouyuSdkParams.AREA_ID, "1")
                .put(DouyuSdkParams.ROLE_NAME, "勇者")
                .put(DouyuSdkParams.TITLE, "10元宝")
                .put(DouyuSdkParams.AMOUNT, "100")
                // 签名由游戏服务端用密钥生成，这里只是占位
                .put(DouyuSdkParams.SIGN, "0123456789ABCDEF0123456789ABCDEF")
                .put(DouyuSdkParams.CALLBACK, "https://game.example.com/pay/notify");
        DouyuGameSdk.getInstance().pay(order, new GameResultCallback(this, "支付", false));
    }

    final void exit() {
        // Only this callback finishes the activity on success, so confirming the exit dialog
        // closes the game.
        DouyuGameSdk.getInstance().showExitDialog(this, new GameResultCallback(this, "退出", true));
    }

    final void check() {
        showResult(DouyuGameSdk.getInstance().checkSdkValid(this));
    }

    final void showResult(String text) {
        resultView.setText(text);
    }
}
