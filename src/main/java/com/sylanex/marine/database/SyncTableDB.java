package com.sylanex.marine.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;
import com.sylanex.marine.util.SharedValue;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local-first access to one synced table, as the wo_database classes do it: a sync table named after
 * the model, a local store whose columns are the model's fields, reads from the device store, and
 * writes that are queued there and sent by sync(). ownerColumn holds the account's e-mail: the pull
 * fetches the rows whose ownerColumn is userEmail.
 */
public class SyncTableDB<E> {
    private static final Gson GSON = new Gson();
    protected Context context;
    protected MobileServiceClient mClient;
    protected MobileServiceSyncTable<E> table;
    protected String userEmail;
    private String tableName;
    private Class<E> clazz;
    private String ownerColumn;

    public SyncTableDB(Context context, String tableName, Class<E> clazz, String ownerColumn) {
        this.context = context;
        this.tableName = tableName;
        this.clazz = clazz;
        this.ownerColumn = ownerColumn;
        userEmail = new SharedValue(context).getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        table = mClient.getSyncTable(tableName, clazz);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            for (Field field : clazz.getDeclaredFields()) {
                SerializedName name = field.getAnnotation(SerializedName.class);
                if (name != null) {
                    tableDefinition.put(name.value(), ColumnDataType.String);
                }
            }
            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            if (syncContext.isInitialized())
                return;
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), tableName, null, 1);
            localStore.defineTable(tableName, tableDefinition);
            syncContext.initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i(tableName, "" + e);
        }
    }

    /** Pushes the queued changes, then pulls the account's rows, on a background thread. */
    public void sync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mClient.getSyncContext().push().get();
                    table.pull(QueryOperations.field(ownerColumn).eq(userEmail)).get();
                } catch (Exception e) {
                    Log.i("sync " + tableName, "" + e);
                }
            }
        });
        executor.shutdown();
    }

    /** The account's rows that match; an empty list when none match or the read fails. */
    protected List<E> read(Query query) {
        List<E> list = new ArrayList<>();
        try {
            list.addAll(table.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return list;
    }

    protected Query owned() {
        return QueryOperations.field(ownerColumn).eq(userEmail);
    }

    /** The last row that matches, or empty when none does. */
    protected E last(Query query, E empty) {
        for (E item : read(query)) {
            empty = item;
        }
        return empty;
    }

    /** The new row's id, or "0" when the insert fails. */
    public String insert(E item) {
        try {
            String id = GSON.toJsonTree(table.insert(item).get()).getAsJsonObject().get("id").getAsString();
            sync();
            return id;
        } catch (Exception e) {
            return "0";
        }
    }

    public void update(E item) {
        try {
            table.update(item).get();
            sync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    public void delete(String id) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        try {
            table.delete(GSON.fromJson(item, clazz)).get();
            sync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }
}
