/*
 * Keeps a per-user list of labor code records in an offline table of the Azure Mobile Apps sync
 * framework, backed by a local SQLite store. The constructor reads the signed-in email from the
 * "MARINE" preferences, gets the client and sync table, then prepares the local store. Reads query
 * the local table, filtered by that email. Insert, update and delete write locally first, then
 * start a background push of pending operations followed by a pull of the user's rows. Conflicts
 * hit during a push are settled by the inner handler, which returns the server's copy of the item.
 */
package com.sylanex.marine.labor_code;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandlerException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LaborCodeDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Labor> laborTable;
    private Context context;
    /**
     * Read once at construction. Both the pull and the local read filter master_email by this
     * value, so a later change to the preference is not seen by an existing instance.
     */
    private String userEmail;
    SharedValue shared;
    public LaborCodeDB(Context context) {
        this.context = context;
        shared = new SharedValue(context);
        SharedPreferences settings = context.getSharedPreferences("MARINE", Context.MODE_PRIVATE);
        userEmail = settings.getString("userEmail", null);
        AzureClient azureClient = new AzureClient(context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        laborTable = mClient.getSyncTable("HVI_Labor", HVI_Labor.class);
        // Runs before any read or pull, because sync table operations need an initialized sync
        // context.
        initLocalStore();
    }
    /**
     * Defines the local schema for HVI_Labor, storing every column as a string, and initializes
     * the client's sync context with that store and the conflict handler. If the sync context is
     * already initialized, it returns before any store is created. The schema is applied only when
     * this class is the first to initialize the context.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> laborTableDefinition = new HashMap<String, ColumnDataType>();
            laborTableDefinition.put("id", ColumnDataType.String);
            laborTableDefinition.put("master_email", ColumnDataType.String);
            laborTableDefinition.put("labor_code", ColumnDataType.String);
            laborTableDefinition.put("labor_rate", ColumnDataType.String);
            laborTableDefinition.put("description", ColumnDataType.String);
            laborTableDefinition.put("location_id", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            if (syncContext.isInitialized())
                return;

            // The database file is named HVI_Labor with schema version 1; null selects the default
            // cursor factory.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Labor", null, 1);
            localStore.defineTable("HVI_Labor", laborTableDefinition);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            // get() blocks until initialization finishes, so the constructor returns only once the
            // store is ready or the failure has been logged.
            syncContext.initialize(localStore, handler).get();

        } catch (Exception e) {
            // Failures are only logged. Later table calls then run against an uninitialized
            // context and fail inside their own catch blocks.
            Log.i("error","" + e);
        }
    }
    /**
     * Pushes pending local changes and pulls this user's labor codes in the background.
     */
    public void laborCodeSync() {
        // Each call creates its own single-thread executor. shutdown() right after execute lets
        // the queued task finish but accepts no new ones, so the thread ends after one sync.
        // Overlapping calls run on separate threads.
        ExecutorService laborExecutor = Executors.newSingleThreadExecutor();
        laborExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                    // Every pending operation in the sync context is pushed before the filtered
                    // pull refreshes the local table with this user's server rows.
                    mClient.getSyncContext().push().get();
                    laborTable.pull(pullQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync","" + e);
                }
            }
        });
        laborExecutor.shutdown();
    }
    /**
     * Reads only the local store, so the result reflects the last pull plus local edits. It
     * returns an empty list if the read fails.
     */
    public List<HVI_Labor> getLaborCodeList() {
        List<HVI_Labor> laborList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail);
            laborList.addAll(laborTable.read(query).get());
        } catch (Exception e) {
            Log.i("name3","" + e);
        }
        return laborList;
    }
    /**
     * Stamps the item with the stored location_id, falling back to "Default-001", then inserts it
     * locally and starts a sync. An insert failure is ignored silently, and no sync starts.
     */
    public void insert(HVI_Labor item) {
        String location = shared.getValue("location_id","Default-001");
        if (location != null) {
            item.setLocation_id("" + location);
        }
        else
            item.setLocation_id("Default-001");
        try {
            // get() waits for the local write, so the sync starts only after it succeeds.
            laborTable.insert(item).get();
            laborCodeSync();
        } catch (Exception ignored) {
        }
    }
    public void update(HVI_Labor item) {
        try {
            laborTable.update(item).get();
            laborCodeSync();
        } catch (Exception e) {
            Log.i("ex","" + e);
        }
    }
    /**
     * Deletes by id alone: a fresh HVI_Labor carrying only the id identifies the row to remove.
     */
    public void delete(String id) {
        HVI_Labor item = new HVI_Labor();
        item.setmId(id);
        try {
            laborTable.delete(item).get();
            laborCodeSync();
        } catch (Exception e) {
            Log.i("ex","" + e);
        }
    }
    /**
     * Runs each queued operation against the server during a push. A precondition-failed conflict
     * does not fail the push; its server item is returned as the operation result. Any other error
     * aborts the push with a MobileServiceSyncHandlerException.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            MobileServicePreconditionFailedExceptionJson error = null;
            JsonObject result = null;
            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                error = e;
            } catch (Throwable throwable) {
                // A conflict may arrive wrapped in another throwable, so the cause is checked too.
                // Anything else is rethrown.
                if (!(throwable.getCause() instanceof MobileServicePreconditionFailedExceptionJson)) {
                    throw new MobileServiceSyncHandlerException(throwable);
                }
                error = (MobileServicePreconditionFailedExceptionJson) throwable.getCause();
            }
            if (error != null) {
                JsonObject serverItem = error.getValue();
                // The conflict response can carry no item. The current server item is then looked
                // up by table name and item id, and a failed lookup aborts the push.
                if (serverItem == null) {
                    try {
                        serverItem = (JsonObject) mClient.getTable(operation.getTableName())
                                .lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
                result = serverItem;
            }
            return result;
        }

        /**
         * No work is done after a push completes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {
        }
    }
}
