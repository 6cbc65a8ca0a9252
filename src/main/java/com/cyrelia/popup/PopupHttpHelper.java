/*
 * The popups that the SQ server configures, read from its answer.
 */
package com.cyrelia.popup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class PopupHttpHelper {

    /**
     * One configured popup; when built by parse, a missing field holds an empty string, not null.
     */
    public static class PopupBean {
        public final String id;
        public final String title;
        public final String content;

        public PopupBean(String id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    private PopupHttpHelper() {}

    /**
     * A null array gives an empty list, because the loop condition checks it before each length
     * call; entries that are not JSON objects are skipped.
     */
    public static List<PopupBean> parse(JSONArray array) {
        List<PopupBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new PopupBean(item.optString("id"), item.optString("title"), item.optString("content")));
            }
        }
        return list;
    }
}
