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
    HintCloseListener eventListener;


    public LoginSuccessHintFloatLayout(Context context) {
        super(context);

        LoginSuccessHintFloatLayout loginSuccessHintFloatLayout = this;

        loginSuccessHintFloatLayout.setLayoutParams(new FrameLayout.LayoutParams(SdkUtils.dpToPxInt(355), SdkUtils.dpToPxInt(43)));
        ViewFactory.setRoundedBackground(loginSuccessHintFloatLayout, "#ffffff", 14, 14);

        int rightMargin = SdkUtils.dpToPxInt(10);

        // 欢迎信息和名称
        loginSuccessHintFloatLayout.nickNameView = ViewFactory.createTextView(loginSuccessHintFloatLayout.getContext(),
                "", 12, "#000000");

        FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        leftLayoutParams.leftMargin = rightMargin;
        loginSuccessHintFloatLayout.nickNameView.setPadding(rightMargin,rightMargin,rightMargin,rightMargin);
        loginSuccessHintFloatLayout.nickNameView.setGravity(Gravity.CENTER);
        loginSuccessHintFloatLayout.nickNameView.setIncludeFontPadding(false);
        loginSuccessHintFloatLayout.addView(loginSuccessHintFloatLayout.nickNameView,leftLayoutParams);

        // 右边切换
        TextView switchView = ViewFactory.createTextView(loginSuccessHintFloatLayout.getContext(),
                "切换账号", 12, "#2B8BD6");

        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightLayoutParams.rightMargin = rightMargin;
        switchView.setPadding(rightMargin,rightMargin,rightMargin,rightMargin);
        switchView.setGravity(Gravity.CENTER);
        switchView.setIncludeFontPadding(false);
        loginSuccessHintFloatLayout.addView(switchView,rightLayoutParams);

        switchView.setOnClickListener(new HintClickListener(loginSuccessHintFloatLayout));
    }


    //设置上次登录用户名
    public void setNickName(String nickName) {
        if (TextUtils.isEmpty(nickName))
            nickName = "";

        String lastTitle = "欢迎回来";

        SpannableString spannableString = new SpannableString(lastTitle+""+nickName);

        //设置这段字的颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2B8BD6")),
                lastTitle.length(), lastTitle.length()+nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        nickNameView.setText(spannableString);
    }

    //设置事件
    public void setEventClickListener(HintCloseListener eventListener){
        this.eventListener = eventListener;

    }
}
