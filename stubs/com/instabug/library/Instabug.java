/*
 * Stand-in for Instabug (a bug-report service whose SDK is not served here and which needs its
 * remote host): no report is ever sent. It records the calls the app makes, in order, and keeps
 * the invocation event set, so a run or a test can read them back.
 */
package com.instabug.library;

import android.app.Application;

import com.instabug.library.invocation.InstabugInvocationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Instabug {

    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static InstabugInvocationEvent invocationEvent = InstabugInvocationEvent.NONE;

    private Instabug() {
    }

    public static void setUserAttribute(String key, String value) {
        calls.add("setUserAttribute(" + key + "," + value + ")");
    }

    public static void changeInvocationEvent(InstabugInvocationEvent event) {
        calls.add("changeInvocationEvent(" + event + ")");
        invocationEvent = event;
    }

    public static void showIntroMessage() {
        calls.add("showIntroMessage()");
    }

    public static void invoke() {
        calls.add("invoke()");
    }

    public static void dismiss() {
        calls.add("dismiss()");
    }

    /** The calls made so far, oldest first. */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static InstabugInvocationEvent getInvocationEvent() {
        return invocationEvent;
    }

    /**
     * Starts the service for an application with a token and the gesture that opens a report.
     */
    public static class Builder {
        private InstabugInvocationEvent event = InstabugInvocationEvent.SHAKE;

        public Builder(Application application, String token) {
            calls.add("Builder(" + token + ")");
        }

        public Builder setInvocationEvent(InstabugInvocationEvent event) {
            this.event = event;
            return this;
        }

        public Instabug build() {
            calls.add("build(" + event + ")");
            invocationEvent = event;
            return new Instabug();
        }
    }
}
