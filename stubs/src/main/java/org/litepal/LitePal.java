// Stand-in for LitePal (org.litepal): the models that assets/litepal.xml lists, kept in SQLite tables.
package org.litepal;

import android.content.Context;
import android.database.Cursor;

import org.litepal.crud.LitePalSupport;
import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("LitePal.initialize() was not called");
        return context;
    }

    /** Every row of the model's table, oldest first. */
    public static <T> List<T> findAll(Class<T> type) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = Connector.getDatabase().query(type.getSimpleName(), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) list.add(LitePalSupport.read(type, cursor));
        }
        return list;
    }
}
