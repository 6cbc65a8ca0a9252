/*
 * Shares through the platform's app, or the system chooser, with an ACTION_SEND started for a
 * result; the result gives success on RESULT_OK and cancel otherwise.
 */
package com.cyrelia.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.sq.hwsocial.platform.share.IShare;

public class SqShareManager {

    public static final int REQUEST_CODE_SHARE = 0x5301;

    private static final SqShareManager sInstance = new SqShareManager();

    /**
     * Both are set only after the share activity has started, and onActivityResult reads them; a
     * second share before the first result replaces them, so only the latest callback hears back.
     */
    private SharePlatformType mPlatform;
    private IShare.Callback mCallback;

    public static SqShareManager getInstance() {
        return sInstance;
    }

    public void share(Activity activity, SharePlatformType platform, ShareContentType content,
            IShareMedia media, IShare.Callback callback) {
        String name = platform.name();
        String text = media == null ? null : media.getText();
        // For LINK, the link is appended after a space to any text, or used alone: text "Play now"
        // with link L gives "Play now L".
        if (content == ShareContentType.LINK && media != null && !TextUtils.isEmpty(media.getLink())) {
            text = TextUtils.isEmpty(text) ? media.getLink() : text + " " + media.getLink();
        }
        // Empty text fails with code -1 before any intent is built; a failed start, such as no app
        // for the package, fails with -2 and leaves the earlier callback in place.
        if (TextUtils.isEmpty(text)) {
            callback.onError(name, -1, "nothing to share");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (platform.packageName != null) {
            intent.setPackage(platform.packageName);
        } else {
            // Without a package name, the system chooser wraps the intent so the player picks the
            // app.
            intent = Intent.createChooser(intent, null);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
        } catch (Exception e) {
            callback.onError(name, -2, String.valueOf(e.getMessage()));
            return;
        }
        mPlatform = platform;
        mCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || mCallback == null) {
            return;
        }
        // The callback is cleared before it is called, so a repeated result for this request
        // reports only once; any result code other than RESULT_OK, RESULT_CANCELED included,
        // counts as cancel.
        IShare.Callback callback = mCallback;
        mCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(mPlatform.name());
        } else {
            callback.onCancel(mPlatform.name());
        }
    }
}
