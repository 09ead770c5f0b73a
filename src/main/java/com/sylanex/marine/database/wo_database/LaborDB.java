/*
 * Keeps a per-user offline copy of the HVI_WO_Labor table in a local SQLite store and syncs it
 * with the Azure mobile backend. Construction reads the saved user email, gets the client and sync
 * table, and blocks while the sync context is initialized with this class's conflict handler.
 * Queries hit only the local store, by work order, by id, or by work order and user. Insert,
 * update and delete first wait for the local write, then start a background push of all pending
 * operations followed by a pull of this user's labor rows. Exceptions are caught throughout and
 * only logged or replaced with a fallback value.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.labor.HVI_WO_Labor;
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

public class LaborDB {
    private MobileServiceSyncTable<HVI_WO_Labor> laborTable;
    private Context context;
    /**
     * Set from the "userEmail" saved value in the constructor; the pull and every query except
     * getLaborModelById filter master_email by it.
     */
    private String userEmail;
    private MobileServiceClient mClient;

    public LaborDB(Context context) {
        this.context = context;
        final SharedValue mySharedValue = new SharedValue(context);
        userEmail = mySharedValue.getValue("userEmail", null);
        AzureClient azureClient = new AzureClient(this.context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Local-store handle for labor rows; its writes reach the server only through the push
        // started by laborSync.
        laborTable = mClient.getSyncTable("HVI_WO_Labor", HVI_WO_Labor.class);
        initLocalStore();


    }

    /**
     * Declares the labor schema and initializes the client's sync context with it; any exception
     * is logged and leaves the context uninitialized.
     */
    private void initLocalStore() {

        try {

            // All twelve columns are text, so labor_rate, labor_time and labor_cost are stored as
            // strings; master_email, wo_id, user_id and id are the columns queried below.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("user_id", ColumnDataType.String);
            tableDefinition.put("labor_name", ColumnDataType.String);
            tableDefinition.put("labor_code", ColumnDataType.String);
            tableDefinition.put("labor_rate", ColumnDataType.String);
            tableDefinition.put("labor_time", ColumnDataType.String);
            tableDefinition.put("labor_cost", ColumnDataType.String);
            tableDefinition.put("labor_note", ColumnDataType.String);
            tableDefinition.put("added_date", ColumnDataType.String);
            tableDefinition.put("added_by", ColumnDataType.String);


            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // When the sync context is already initialized this returns early, and neither this
            // schema nor this class's handler is applied.
            if (syncContext.isInitialized())
                return;

            // SQLite database named after the table, with no cursor factory and schema version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Labor", null, 1);

            localStore.defineTable("HVI_WO_Labor", tableDefinition);

            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();

            // Waits for initialization to finish, so constructing LaborDB blocks until then.
            syncContext.initialize(localStore, handler).get();

        } catch (final Exception e) {
            Log.i("HVI_WO_Labor", "" + e);
        }
    }

    /**
     * Hands push-then-pull to a new single-thread executor and returns at once; shutdown() lets
     * the queued task finish and the thread end, without cancelling it. Results surface only in
     * the log.
     */
    public void laborSync() {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);

                    // The push covers every pending operation in the sync context, not only labor
                    // rows, and runs before the pull so local edits go up first.
                    mClient.getSyncContext().push().get();

                    // Pulls only rows whose master_email equals userEmail.
                    laborTable.pull(pullQuery).get();


                } catch (final Exception e) {
                    Log.i("errorLaborDB", "" + e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Labor rows for one work order and the current user, read locally; on error the list is
     * empty, never null.
     */
    public List<HVI_WO_Labor> getLaborWOList(String wo_id) {
        final List<HVI_WO_Labor> list = new ArrayList<>();

        try {
            Query query = QueryOperations
                    .field("master_email")
                    .eq(userEmail)
                    .and()
                    .field("wo_id").eq(wo_id);
            list.addAll(laborTable
                    .read(query).get());

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);
        }
        return list;
    }

    /**
     * Same as above but matched on id; returns a list, empty when no row matches or the read
     * fails.
     */
    public List<HVI_WO_Labor> getLaborListById(String id) {
        final List<HVI_WO_Labor> list = new ArrayList<>();

        try {
            Query query = QueryOperations
                    .field("master_email")
                    .eq(userEmail)
                    .and()
                    .field("id").eq(id);
            list.addAll(laborTable
                    .read(query).get());

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);
        }
        return list;
    }

    /**
     * The first argument is compared with user_id, the second with wo_id, both alongside
     * master_email. For example, ("u1", "w7") returns the current user's rows with wo_id "w7" and
     * user_id "u1", or an empty list on error.
     */
    public List<HVI_WO_Labor> getLaborBuUserId(String id, String wo_id) {
        final List<HVI_WO_Labor> list = new ArrayList<>();

        try {
            Query query = QueryOperations
                    .field("master_email")
                    .eq(userEmail)
                    .and()
                    .field("wo_id").eq(wo_id)
                    .and()
                    .field("user_id").eq(id);
            list.addAll(laborTable
                    .read(query).get());

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);
        }
        return list;
    }

    /**
     * Matches on id only, without master_email. The loop leaves the last returned row in model;
     * with no match or on error the caller receives a new empty HVI_WO_Labor instead of null.
     */
    public HVI_WO_Labor getLaborModelById(String id) {
        HVI_WO_Labor model = new HVI_WO_Labor();
        try {
            Query query = QueryOperations
                    .field("id").eq(id);

            List<HVI_WO_Labor> list = laborTable.read(query).get();

            for (final HVI_WO_Labor laborModel : list) {
                model = laborModel;
            }
        } catch (final Exception ex) {
            Log.i("name3", "" + ex);
        }
        return model;
    }

    /**
     * Once the local insert completes, starts a background sync and returns the stored item's id;
     * any exception returns the string "0".
     */
    public String insert(HVI_WO_Labor model) {
        try {
            HVI_WO_Labor insertedItem =
                    laborTable.insert(model).get();
            laborSync();
            return insertedItem.getmId();

        } catch (final Exception ex) {
            return "0";

        }

    }

    /**
     * Updates the local row, then triggers a sync; errors are only logged, so the caller cannot
     * tell whether it succeeded.
     */
    public void update(HVI_WO_Labor model) {

        try {
            laborTable.update(model).get();
            laborSync();

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);

        }
    }

    /**
     * Deletes by id: the table receives a new model that carries only the id.
     */
    public void delete(String id) {
        HVI_WO_Labor model = new HVI_WO_Labor();
        model.setmId(id);
        try {
            laborTable.delete(model).get();
            laborSync();
        } catch (final Exception ex) {
            Log.i("ex", "" + ex);

        }
    }

    /**
     * Handler applied during push: if the server answers an operation with a precondition-failed
     * error, the server's copy of the item becomes the operation's result, so the push continues
     * rather than stopping on that item.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor remoteTableOperationProcessor, TableOperation tableOperation) throws MobileServiceSyncHandlerException {
            MobileServicePreconditionFailedExceptionJson serverException = null;

            JsonObject result = null;
            try {
                result = tableOperation.accept(remoteTableOperationProcessor);
            } catch (MobileServicePreconditionFailedExceptionJson exceptionJson) {
                serverException = exceptionJson;
            } catch (Throwable error) {
                // The precondition error counts whether thrown directly or carried as the
                // immediate cause; every other error is rethrown as a sync-handler exception and
                // fails the push.
                if (!(error.getCause() instanceof MobileServicePreconditionFailedExceptionJson)) {
                    throw new MobileServiceSyncHandlerException(error);
                }
                serverException = (MobileServicePreconditionFailedExceptionJson) error.getCause();
            }

            if (serverException != null) {
                result = serverException.getValue();

                //If the server version of the item is not available in the exception, do a lookup
                if (result == null) {
                    try {
                        // Retrieves the server copy by the operation's table name and item id; if
                        // the lookup throws, the push fails with that error.
                        result = mClient.getTable(tableOperation.getTableName()).lookUp(tableOperation.getItemId()).get();
                    } catch (Exception lookupException) {
                        throw new MobileServiceSyncHandlerException(lookupException);
                    }
                }
            }
            // Either what accept returned on success or the server's copy after a conflict.
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult mobileServicePushCompletionResult) {

        }
    }
}
