/*
 * A white bar of fixed size with a welcome line on the left and a blue switch-account link on the
 * right. setNickName fills the left text with a fixed prefix followed by the nickname in blue. A
 * tap on the link is handled by HintClickListener, which receives this layout.
 * setEventClickListener stores a HintCloseListener in a package-visible field.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.ui.SdkUtils;

/**
 *
 * 登录成功后的悬浮框
 */

public class LoginSuccessHintFloatLayout extends FrameLayout{

    private TextView nickNameView;
    /**
     * Package-private, and null until setEventClickListener is called.
     */
    HintCloseListener eventListener;


    public LoginSuccessHintFloatLayout(Context context) {
        super(context);

        // Width 355 and height 43, both passed through dpToPxInt, are set on the view itself.
        setLayoutParams(new FrameLayout.LayoutParams(SdkUtils.dpToPxInt(355), SdkUtils.dpToPxInt(43)));
        ViewFactory.setRoundedBackground(this, "#ffffff", 14, 14);

        // One converted value serves as the outer margin and the inner padding of both texts.
        int margin = SdkUtils.dpToPxInt(10);

        // 欢迎信息和名称
        nickNameView = ViewFactory.createTextView(getContext(),
                "", 12, "#000000");

        FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertically centered and pinned to the left edge, with the shared margin.
        leftLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        leftLayoutParams.leftMargin = margin;
        nickNameView.setPadding(margin,margin,margin,margin);
        nickNameView.setGravity(Gravity.CENTER);
        // Removing font padding makes the explicit padding alone set the text's vertical space
        // inside the bar.
        nickNameView.setIncludeFontPadding(false);
        addView(nickNameView,leftLayoutParams);

        // 右边切换
        TextView switchView = ViewFactory.createTextView(getContext(),
                "切换账号", 12, "#2B8BD6");

        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // RIGHT gravity pins the link to the opposite edge of the same FrameLayout.
        rightLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightLayoutParams.rightMargin = margin;
        switchView.setPadding(margin,margin,margin,margin);
        switchView.setGravity(Gravity.CENTER);
        switchView.setIncludeFontPadding(false);
        addView(switchView,rightLayoutParams);

        // The handler is built with the layout itself, because eventListener is still null at this
        // point.
        switchView.setOnClickListener(new HintClickListener(this));
    }


    //设置上次登录用户名
    public void setNickName(String nickName) {
        // Null or empty becomes "", so only the prefix shows and the span covers zero characters.
        if (TextUtils.isEmpty(nickName))
            nickName = "";

        String lastTitle = "欢迎回来";

        // The span starts at the prefix length. With the four-character prefix and "abc",
        // characters 4 to 7 become blue.
        SpannableString spannableString = new SpannableString(lastTitle+""+nickName);

        //设置这段字的颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2B8BD6")),
                lastTitle.length(), lastTitle.length()+nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        nickNameView.setText(spannableString);
    }

    //设置事件
    public void setEventClickListener(HintCloseListener eventListener){
        // Replaces any earlier listener; null is accepted.
        this.eventListener = eventListener;

    }
}
