/*
 * Stand-in for Instabug's invocation events (the bug-report SDK is not served): the gestures that
 * open the report screen. Only the values the app names.
 */
package com.instabug.library.invocation;

public enum InstabugInvocationEvent {
    NONE,
    SHAKE
}
