/*
 * The outcome of an init step.
 */
package com.cyrelia.function.init;

public interface SdkInitListener {
    void onInitSuccess();

    void onInitFail(SqInitError sqInitError);
}
