// Stand-in for LitePal's entry point (LitePal is not served): holds the app's context and opens
// the one SQLite database, "zeroner.db", that the org.litepal.crud replacement works on.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static final String DB_NAME = "zeroner.db";

    private static Context sContext;
    private static SQLiteDatabase sDb;

    /** Called once from the Application. A new context (e.g. a new test) reopens the database. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDb != null && app == sContext) {
            return;
        }
        if (sDb != null) {
            sDb.close();
            sDb = null;
        }
        sContext = app;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (sDb == null || !sDb.isOpen()) {
            sDb = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDb;
    }
}
