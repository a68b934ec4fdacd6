// Stand-in for LitePal's LitePalSupport: a model's own number, boolean and String fields are the columns of
// the table named after its class, next to an "id" row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LitePalSupport {
    /**
     * Only these field types become columns; the library also maps types such as char and
     * java.util.Date, which this stub skips.
     */
    private static final Map<Class<?>, String> TYPES = Map.ofEntries(
            Map.entry(String.class, "text"), Map.entry(boolean.class, "integer"), Map.entry(Boolean.class, "integer"),
            Map.entry(short.class, "integer"), Map.entry(Short.class, "integer"), Map.entry(int.class, "integer"),
            Map.entry(Integer.class, "integer"), Map.entry(long.class, "integer"), Map.entry(Long.class, "integer"),
            Map.entry(float.class, "real"), Map.entry(Float.class, "real"), Map.entry(double.class, "real"),
            Map.entry(Double.class, "real"));

    private transient long baseObjId;

    /** Inserts this object (or, once saved or loaded, updates its row); true when it was written. */
    public boolean save() {
        String table = getClass().getSimpleName();
        if (baseObjId > 0) {
            return Connector.getDatabase().update(table, values(false), "id = ?", new String[]{String.valueOf(baseObjId)}) == 1;
        }
        baseObjId = Connector.getDatabase().insert(table, null, values(false));
        return baseObjId > 0;
    }

    /** Writes the fields set on this object (those not at their type's default) to every row that
     *  conditions[0] (a where clause with ?) selects, conditions[1..] being its values. */
    public int updateAll(String... conditions) {
        ContentValues values = values(true);
        if (values.size() == 0) return 0;
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return Connector.getDatabase().update(getClass().getSimpleName(), values, where, args);
    }

    public static String createTableSql(Class<?> model) {
        StringBuilder sql = new StringBuilder("create table if not exists " + model.getSimpleName()
                + " (id integer primary key autoincrement");
        for (Field f : columns(model)) sql.append(", ").append(f.getName()).append(' ').append(TYPES.get(f.getType()));
        return sql.append(')').toString();
    }

    /** The model at the cursor's row. */
    public static <T> T read(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field f : columns(type)) {
                int i = cursor.getColumnIndexOrThrow(f.getName());
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(model, null);
                } else if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else f.set(model, cursor.getInt(i) != 0);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues values(boolean onlySet) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (onlySet && (v == null || Boolean.FALSE.equals(v) || v instanceof Number n && n.doubleValue() == 0)) continue;
                if (v == null) values.putNull(f.getName());
                else if (v instanceof String s) values.put(f.getName(), s);
                else if (v instanceof Boolean b) values.put(f.getName(), b ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = model; c != LitePalSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !TYPES.containsKey(f.getType())
                        || f.getName().equalsIgnoreCase("id")) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
