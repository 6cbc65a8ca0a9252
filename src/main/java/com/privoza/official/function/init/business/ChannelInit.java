/*
 * Activates the official channel with the SQ server.
 */
package com.privoza.official.function.init.business;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpHelper;
import com.cyrelia.function.init.SdkInitListener;
import com.cyrelia.function.init.business.PlatformInit;

import java.util.HashMap;
import java.util.Map;

public class ChannelInit {

    public void init(SdkInitListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", "official");
        // PlatformInit's shared callback reports to the listener under the given log label; the
        // empty lambda adds no handling of the returned data.
        SqHttpHelper.post(UrlSqPlatform.CHANNEL_ACTIVE, params,
                PlatformInit.initCallback("【Channel】渠道激活", listener, data -> { }));
    }
}
