/*
 * Holds one ad entry parsed from JSON: its id, placement, validity times, target, and the display
 * text, button and image. parse fills every field from snake_case keys, and the content, button
 * text and title pass through SdkUtils.formatHtml. Display fields are public and read directly.
 * The others are reached through getters, or, for positionId, targetType and targetVal, only
 * through toString.
 */
package com.evmeto.gamesdk.bean;

import com.evmeto.gamesdk.ui.SdkUtils;

import org.json.JSONObject;

/**
 * 广告详细信息
 *
 */
public final class DetailBean implements JsonBean {

    /**
     * 广告id
     */
    private String id;
    /**
     * 广告位id
     */
    private String positionId;
    /**
     * 生效时间
     */
    private String startTime;
    /**
     * 失效时间
     */
    private String endTime;
    /**
     * 目标类型
     */
    private String targetType;
    /**
     * 目标值
     */
    private String targetVal;
    /**
     * 内容文本
     */
    public String mtContent;
    /**
     * 按钮动作
     */
    public String mtBtnAction;
    /**
     * 按钮名
     */
    public String mtBtnTxt;
    /**
     * 按钮跳转目标
     */
    private String mtBtnTarget;
    /**
     * 标题
     */
    public String mtTitle;
    /**
     * 图片
     */
    public String mtImg;

    @Override
    public final void parse(JSONObject object) {
        // A null object leaves every field null; an absent key becomes an empty string via
        // optString, and the three formatted fields then get formatHtml applied to that empty
        // string.
        if (object != null) {
            id = object.optString("id");
            positionId = object.optString("position_id");
            startTime = object.optString("start_time");
            endTime = object.optString("end_time");
            targetType = object.optString("target_type");
            targetVal = object.optString("target_val");
            // Only content, button text and title go through formatHtml; the button action, button
            // target and image are kept exactly as given.
            mtContent = SdkUtils.formatHtml(object.optString("mt_content"));
            mtBtnAction = object.optString("mt_btn_action");
            mtBtnTxt = SdkUtils.formatHtml(object.optString("mt_btn_txt"));
            mtBtnTarget = object.optString("mt_btn_target");
            mtTitle = SdkUtils.formatHtml(object.optString("mt_title"));
            mtImg = object.optString("mt_img");
        }
    }

    public final String getId() {
        return id;
    }

    /**
     * The times are kept as the raw strings from the JSON; no date parsing happens here.
     */
    public final String getStartTime() {
        return startTime;
    }

    public final String getEndTime() {
        return endTime;
    }

    public final String getMtBtnTarget() {
        return mtBtnTarget;
    }

    @Override
    public final String toString() {
        return "Detail{" +
                "id='" + id + '\'' +
                ", positionId='" + positionId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", targetType='" + targetType + '\'' +
                ", targetVal='" + targetVal + '\'' +
                ", mtContent='" + mtContent + '\'' +
                ", mtBtnAction='" + mtBtnAction + '\'' +
                ", mtBtnTxt='" + mtBtnTxt + '\'' +
                ", mtBtnTarget='" + mtBtnTarget + '\'' +
                ", mtTitle='" + mtTitle + '\'' +
                ", mtImg='" + mtImg + '\'' +
                '}';
    }
}
