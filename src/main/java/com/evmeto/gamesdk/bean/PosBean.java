/*
 * Holds an ad placement with its id, its name and its list of ads, parsing each element of the
 * details array into its own DetailBean.
 */
package com.evmeto.gamesdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位置
 *
 */
public class PosBean implements JsonBean {

    /**
     * 广告位id
     */
    public String posId;
    /**
     * 广告位名称
     */
    private String posName;
    /**
     * 详细列表
     */
    public List<DetailBean> details;

    @Override
    public final void parse(JSONObject object) {
        if (object != null) {
            posId = object.optString("posid");
            posName = object.optString("posname");

            // 一个位置可有多个广告
            JSONArray detailArray = object.optJSONArray("details");
            // details stays null, not an empty list, when the array is missing or empty, so
            // readers see null rather than an empty list.
            if (detailArray != null && detailArray.length() > 0) {
                details = new ArrayList<>();
                for (int i = 0; i < detailArray.length(); i++) {
                    DetailBean detailBean = new DetailBean();
                    // optJSONObject gives null for an element that is not an object;
                    // DetailBean.parse then leaves that bean's fields null, but the bean is still
                    // added.
                    detailBean.parse(detailArray.optJSONObject(i));
                    details.add(detailBean);
                }
            }
        }
    }


    @Override
    public String toString() {
        return "PosBean{" +
                "posId='" + posId + '\'' +
                ", posName='" + posName + '\'' +
                ", details=" + details +
                '}';
    }
}
