/*
 * Reads the SDK's resources in the language the game set for the SDK.
 */
package com.cyrelia.common.util;

import com.cyrelia.language.MultiLanguages;

public final class SqResUtilEx {

    private SqResUtilEx() {}

    public static String getStringById(int id) {
        return MultiLanguages.attach(SQContextWrapper.getApplicationContext()).getString(id);
    }
}
