// Stand-in for LitePal's Connector: opens the database that assets/litepal.xml names (<dbname value>,
// <version value>) and creates a table for each <mapping class> in its <list>.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Connector {
    private static SQLiteOpenHelper helper;
    private static Context openedFor;

    /** Opened once per context that LitePal.initialize was given. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (openedFor != LitePal.getContext()) {
            openedFor = LitePal.getContext();
            helper = open(openedFor);
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteOpenHelper open(Context context) {
        String name = null;
        int version = 1;
        List<Class<?>> models = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                // Other tags are ignored, such as storage, which in the library sets where the
                // file lives.
                switch (parser.getName()) {
                    case "dbname" -> name = value.trim();
                    case "version" -> version = Integer.parseInt(value.trim());
                    case "mapping" -> models.add(Class.forName(parser.getAttributeValue(null, "class").trim()));
                    default -> { }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml: " + e, e);
        }
        return new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onUpgrade(db, 0, 0);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only creates missing tables; unlike the library's upgrade, fields added to a
                // model later never become columns of an existing table.
                for (Class<?> model : models) db.execSQL(LitePalSupport.createTableSql(model));
            }
        };
    }
}
