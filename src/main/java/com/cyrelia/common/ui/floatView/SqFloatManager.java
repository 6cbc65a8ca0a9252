/*
 * The floating account button: a plain button on the foreground activity.
 */
package com.cyrelia.common.ui.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.common.util.SqResUtilEx;
import com.privoza.official.R;

/**
 * Shared singleton that holds at most one button, tied to the activity it was added to.
 */
public class SqFloatManager {

    private static final SqFloatManager sInstance = new SqFloatManager();

    /**
     * Read at click time, so a newly set listener also applies to a button already shown.
     */
    private View.OnClickListener mClickListener;
    private Button mFloatView;

    public static SqFloatManager getInstance() {
        return sInstance;
    }

    public void setFloatClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void showFloatView() {
        // Nothing is shown while SqAtyRef has no activity.
        Activity activity = SqAtyRef.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        // Builds a new button when none exists, when it has left its parent, or when the
        // foreground activity has changed. The old button is removed first so it is not left on
        // the previous activity.
        if (mFloatView == null || mFloatView.getParent() == null || mFloatView.getContext() != activity) {
            hideFloatView(true);
            mFloatView = new Button(activity);
            mFloatView.setText(SqResUtilEx.getStringById(R.string.sq_float_account));
            mFloatView.setTextColor(Color.WHITE);
            mFloatView.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
            mFloatView.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            });
            // Added over the activity's content at the start edge, centred vertically.
            activity.addContentView(mFloatView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.CENTER_VERTICAL));
        }
        // On reuse this only makes the button visible again, e.g. after hideFloatView(false).
        mFloatView.setVisibility(View.VISIBLE);
    }

    /** @param remove true takes the button off its activity, false only hides it */
    public void hideFloatView(boolean remove) {
        // Does nothing before the first show.
        if (mFloatView == null) {
            return;
        }
        mFloatView.setVisibility(View.GONE);
        if (remove) {
            ViewGroup parent = (ViewGroup) mFloatView.getParent();
            if (parent != null) {
                parent.removeView(mFloatView);
            }
            // Dropping the reference makes the next show build a fresh button.
            mFloatView = null;
        }
    }
}
