// Stand-in: the served Bugly library has no such class (its class is InnerApi, without this field); the app reads InnerAPI.context.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {
    /** The application context; the application sets it at start. */
    public static Context context;
}
