/*
 * Shows the popups that the activation config gives for a scene, one after another, on the
 * foreground activity: "active" after init, "role_enter" when a role logs in.
 */
package com.cyrelia.popup;

import android.app.Activity;
import android.app.AlertDialog;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.official.R;
import com.sq.sdk.tool.util.SqLogUtil;

import org.json.JSONObject;

import java.util.List;

public class SqPopupManager {

    private static final SqPopupManager sInstance = new SqPopupManager();

    private JSONObject mPopups = new JSONObject();

    public static SqPopupManager getInstance() {
        return sInstance;
    }

    public void setPopups(JSONObject popups) {
        mPopups = popups == null ? new JSONObject() : popups;
    }

    public void checkActive() {
        show("active");
    }

    public void checkRoleEnter(RoleInfoBean roleInfo) {
        SqLogUtil.d("【Popup】角色进入 " + roleInfo);
        show("role_enter");
    }

    private void show(String scene) {
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity != null) {
            showInTurn(activity, PopupHttpHelper.parse(mPopups.optJSONArray(scene)), 0, null);
        }
    }

    /** Shows the popups from index on, each after the previous closes, then runs onDone. */
    public static void showInTurn(Activity activity, List<PopupHttpHelper.PopupBean> popups, int index,
            Runnable onDone) {
        if (index >= popups.size()) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        PopupHttpHelper.PopupBean popup = popups.get(index);
        new AlertDialog.Builder(activity).setTitle(popup.title).setMessage(popup.content)
                .setPositiveButton(SqResUtilEx.getStringById(R.string.sq_ok), null)
                .setOnDismissListener(dialog -> showInTurn(activity, popups, index + 1, onDone))
                .show();
    }
}
