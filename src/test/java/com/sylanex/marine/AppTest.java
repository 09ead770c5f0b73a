package com.sylanex.marine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each test with the stand-in server up, as the app meets it on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MARINE", Context.MODE_PRIVATE);
    }

    protected static void signedIn(String email) {
        prefs().edit().putString("userEmail", email).putString("admin", "admin").commit();
    }

    /** Lets the main looper and the app's background work run until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The rows of a local store's table; each store is named after its table. */
    protected static List<JsonObject> localRows(String table) {
        return localRows(table, table);
    }

    /** The rows of a table in a store, e.g. its queue of changes not yet pushed, "__operations". */
    protected static List<JsonObject> localRows(String store, String table) {
        List<JsonObject> rows = new ArrayList<>();
        String path = RuntimeEnvironment.getApplication().getDatabasePath(store).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\"", null)) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The title of the alert dialog shown last, or null. */
    protected static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString() : null;
    }

    /** A model from JSON, e.g. model(HVI_WO_Remark.class, "{wo_id: 'wo1'}"). */
    protected static <M> M model(Class<M> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /** A field of a model as its JSON names it, or null. */
    protected static String field(Object model, String name) {
        JsonElement value = new Gson().toJsonTree(model).getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    protected static <M> M with(M model, String name, String value) {
        JsonObject json = new Gson().toJsonTree(model).getAsJsonObject();
        json.addProperty(name, value);
        @SuppressWarnings("unchecked")
        M changed = (M) new Gson().fromJson(json, model.getClass());
        return changed;
    }

    /** The server's copy of a Mobile App row, or null. */
    protected JsonObject serverRow(String table, String id) {
        for (JsonObject row : server.rows(table)) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** A row added to a Mobile App table on the server, as the web portal adds it. */
    protected static void serverTable(String table, String json) throws Exception {
        send("https://mobile-app.example/tables/" + table, JsonParser.parseString(json).toString());
    }

    /** A form POST to the server, as the web portal sends it. */
    protected static void portal(String url, String form) throws Exception {
        send(url, form);
    }

    private static void send(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(connection.getResponseCode() < 300);
    }
}
