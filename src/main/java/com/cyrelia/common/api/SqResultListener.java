/*
 * The game's result callback: code names the operation, state gives the outcome.
 */
package com.cyrelia.common.api;

import android.os.Bundle;

public interface SqResultListener {
    void onResult(int code, int state, Bundle extra);
}
