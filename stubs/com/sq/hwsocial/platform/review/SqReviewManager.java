/*
 * Stand-in for the maker's in-app review (the store's review flow is not available here): a dialog
 * asks for a review and onDone follows when it closes.
 */
package com.sq.hwsocial.platform.review;

import android.app.Activity;
import android.app.AlertDialog;

public final class SqReviewManager {

    private static final SqReviewManager sInstance = new SqReviewManager();

    public static SqReviewManager getInstance() {
        return sInstance;
    }

    public void start(Activity activity, IReview.ReviewCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this game")
                .setMessage("Enjoying the game? Leave a review in the store.")
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> {
                    if (callback != null) {
                        callback.onDone("google");
                    }
                })
                .show();
    }
}
