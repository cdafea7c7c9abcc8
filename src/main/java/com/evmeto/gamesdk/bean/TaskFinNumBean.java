/*
 * Holds the task completion count for an app, parsing task_finnum as an integer; finNum starts at
 * 0.
 */
package com.evmeto.gamesdk.bean;

import org.json.JSONObject;

/**
 * 任务完成情况
 *
 */
public class TaskFinNumBean implements JsonBean {

    /**
     * app id
     */
    private String appId;
    /**
     * 已完成数量
     */
    private int finNum;

    @Override
    public final void parse(JSONObject object) {
        if (object != null) {
            // appId is set before the number is parsed, so a non-numeric task_finnum still keeps
            // appId and leaves finNum at its earlier value.
            try {
                appId = object.optString("app_id");
                finNum = Integer.valueOf(object.optString("task_finnum"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return 已完成数量
     */
    public final int getFinNum() {
        return finNum;
    }

    @Override
    public String toString() {
        return "TaskFinNumBean{" +
                "appId='" + appId + '\'' +
                ", finNum=" + finNum +
                '}';
    }
}
