/*
 * Callback for the notice position request that keeps the latest notice in local preferences. On
 * success, a response whose posId equals "5" supplies title, content, start time and end time from
 * its first detail. These are compared with the four stored values, and if any one differs, all
 * four are written back. Other responses and failures leave the stored notice untouched.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import com.evmeto.gamesdk.bean.DetailBean;
import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.PosBean;
import com.evmeto.gamesdk.http.ResultCallback;

final class NoticePosResponseHandler implements ResultCallback<JsonBean> {

    final GameUiManager exitManager;
    final Context context;

    NoticePosResponseHandler(GameUiManager exitManager, Context context) {
        this.exitManager = exitManager;
        this.context = context;
    }

    @Override
    public final void onFailure(String errCode, String msg) {
        SdkUtils.logError(GameUiManager.logTag, "requestExitPos onError code:" + errCode + " msg:" + msg);

    }

    @Override
    public final void onSuccess(JsonBean result) {
        PosBean posBean = (PosBean) result;
        SdkUtils.logDebug(GameUiManager.logTag, "requestNoticePos http onSuccess");
        if (posBean != null) {
            String curNoticeTitle = "";
            String curNoticeContent = "";
            String curNoticeStartTime = "";
            String curNoticeEndTime = "";
            // Once posId matches, a null or empty detail list still reaches the comparison below
            // with an empty title and content, so a notice stored earlier is overwritten with
            // empty values.
            if ("5".equals(posBean.posId)) {
                List<DetailBean> detailList = posBean.details;
                if (detailList != null && detailList.size() > 0) {
                    DetailBean noticeConfig = detailList.get(0);
                    curNoticeTitle = noticeConfig.mtTitle;
                    curNoticeContent = noticeConfig.mtContent;
                    curNoticeStartTime = noticeConfig.getStartTime();
                    curNoticeEndTime = noticeConfig.getEndTime();
                }

                // A missing time resets both times to "0"; for example, start "100" with end "" is
                // stored as "0" and "0", never as a half-filled range.
                if (TextUtils.isEmpty(curNoticeStartTime) || TextUtils.isEmpty(curNoticeEndTime)) {
                    curNoticeStartTime = "0";
                    curNoticeEndTime = "0";
                }
                String noticeTitle = PrefsHelper.getString(context, "notice_title", "");
                String noticeContent = PrefsHelper.getString(context, "notice_content", "");
                // These "0" defaults match that reset, so on a first run with no detail and
                // nothing stored, all four comparisons hold and nothing is written.
                String noticeStartTime = PrefsHelper.getString(context, "notice_starttime", "0");
                String noticeEndTime = PrefsHelper.getString(context, "notice_endtime", "0");
                SdkUtils.logDebug(GameUiManager.logTag, "requestNoticePos curNoticeTitle:" + curNoticeTitle + " curNoticeContent:"
                        + curNoticeContent);

                if (!(TextUtils.equals(curNoticeTitle, noticeTitle) && TextUtils.equals(curNoticeContent, noticeContent)
                        && TextUtils.equals(curNoticeEndTime, noticeEndTime) && TextUtils.equals(curNoticeStartTime,
                        noticeStartTime))) {
                    // 通知有变化，保存到本地
                    PrefsHelper.putString(context,"notice_title", curNoticeTitle);
                    PrefsHelper.putString(context,"notice_content", curNoticeContent);
                    PrefsHelper.putString(context,"notice_starttime", curNoticeStartTime);
                    PrefsHelper.putString(context,"notice_endtime", curNoticeEndTime);
                }
            }

        }
    }
}
