/*
 * The kinds of exception that BuglessAction reports.
 */
package com.cyrelia.common.exception;

public enum BuglessActionType {
    CRASH,
    DEV_CATCH
}
