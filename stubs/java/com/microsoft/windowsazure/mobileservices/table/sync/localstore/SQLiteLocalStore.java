/*
 * Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the local store, a real
 * SQLite database named by the store's name. Besides the defined tables it keeps the queue of
 * changes not yet pushed (__operations). Values always travel as parameters.
 */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SQLiteLocalStore extends SQLiteOpenHelper {
    private static final Map<String, Object> LOCKS = new ConcurrentHashMap<>();
    private final Context context;
    private final Map<String, Set<String>> tables = new HashMap<>();

    public SQLiteLocalStore(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS __operations (seq INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " kind TEXT, table_name TEXT, item_id TEXT, item TEXT)");
    }

    /** Tables are defined again at each start; columns a newer version adds are added. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    public void defineTable(String table, Map<String, ColumnDataType> columns) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (id TEXT PRIMARY KEY)");
        Set<String> existing = new LinkedHashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (String column : columns.keySet()) {
            if (!existing.contains(column)) {
                // Each column is added as TEXT whatever ColumnDataType the caller gives it, and
                // only id is a key; the real store maps each ColumnDataType to its own SQLite
                // column type.
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " TEXT");
            }
        }
        Set<String> defined = new LinkedHashSet<>(columns.keySet());
        defined.add("id");
        tables.put(table, defined);
    }

    /** One lock for every store over the same database file. */
    public Object lock() {
        String path = context.getDatabasePath(getDatabaseName()).getAbsolutePath();
        LOCKS.putIfAbsent(path, new Object());
        return LOCKS.get(path);
    }

    private Set<String> columns(String table) {
        Set<String> columns = tables.get(table);
        if (columns == null) {
            throw new IllegalStateException("Table " + table + " is not defined in store " + getDatabaseName());
        }
        return columns;
    }

    /** Every defined column: the item's value, or null where the item has none. */
    private ContentValues values(String table, JsonObject item) {
        ContentValues values = new ContentValues();
        for (String column : columns(table)) {
            JsonElement value = item.get(column);
            if (value == null || value.isJsonNull()) {
                values.putNull(column);
            } else {
                values.put(column, value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return values;
    }

    public List<JsonObject> read(String table, Query query) {
        Set<String> columns = columns(table);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (String[] condition : query.getConditions()) {
            if (!columns.contains(condition[0])) {
                throw new IllegalArgumentException("No column " + condition[0] + " in " + table);
            }
            where.append(where.length() == 0 ? " WHERE " : " AND ");
            String column = quote(condition[0]);
            boolean equal = condition[1].equals("eq");
            if (condition[2] == null) {
                where.append(column).append(equal ? " IS NULL" : " IS NOT NULL");
            } else {
                where.append(equal ? column + " = ?" : "(" + column + " IS NULL OR " + column + " <> ?)");
                args.add(condition[2]);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + quote(table) + where, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each value comes back as a JSON string, numbers and booleans included; the
                    // real store gives values back in the type of their column.
                    row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Stores a row as the server has it (pull, push results); nothing is queued. A row with local
     * changes still queued keeps them: the next push sends them.
     */
    public void upsert(String table, JsonObject item) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (DatabaseUtils.queryNumEntries(db, "__operations", "table_name = ? AND item_id = ?",
                    new String[]{table, item.get("id").getAsString()}) == 0) {
                db.insertWithOnConflict(quote(table), null, values(table, item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** A local insert, update or delete, and its queued operation, in one transaction. */
    public void write(String kind, String table, JsonObject item) {
        SQLiteDatabase db = getWritableDatabase();
        String id = item.get("id").getAsString();
        db.beginTransaction();
        try {
            if (kind.equals(TableOperation.INSERT)) {
                db.insertOrThrow(quote(table), null, values(table, item));
            } else if (kind.equals(TableOperation.UPDATE)) {
                db.insertWithOnConflict(quote(table), null, values(table, item), SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                columns(table);
                db.delete(quote(table), "id = ?", new String[]{id});
            }
            ContentValues operation = new ContentValues();
            operation.put("kind", kind);
            operation.put("table_name", table);
            operation.put("item_id", id);
            operation.put("item", item.toString());
            db.insertOrThrow("__operations", null, operation);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<TableOperation> pendingOperations() {
        List<TableOperation> operations = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT seq, kind, table_name, item_id, item FROM __operations ORDER BY seq", null)) {
            while (cursor.moveToNext()) {
                operations.add(new TableOperation(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        }
        return operations;
    }

    public void removeOperation(TableOperation operation) {
        getWritableDatabase().delete("__operations", "seq = ?", new String[]{String.valueOf(operation.getSequence())});
    }
}
