/*
 * Keeps a per-user offline copy of the HVI_WO_AdditionalCost table in a local SQLite store and
 * syncs it with the Azure mobile backend. The constructor reads the saved user email and gets the
 * client and sync table, then blocks while the sync context is initialized with this class's
 * conflict handler. Reads query only the local store. Insert, update and delete write locally,
 * wait for that write, then start a background push of pending operations followed by a pull of
 * this user's rows. Exceptions are caught in every method and only logged or replaced by a
 * fallback value.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.additional_cost.HVI_WO_AdditionalCost;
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

public class AdditionalCostDB {
    private MobileServiceSyncTable<HVI_WO_AdditionalCost> additionalCostTable;
    private Context context;
    /**
     * Read once in the constructor from the "userEmail" saved value; the pull and every query
     * except getAdditionalCostModelById filter master_email by it.
     */
    private String userEmail;
    private MobileServiceClient mClient;

    public AdditionalCostDB(Context context) {
        this.context = context;
        final SharedValue mySharedValue = new SharedValue(context);
        userEmail = mySharedValue.getValue("userEmail", null);
        AzureClient azureClient = new AzureClient(this.context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reads and writes through this handle hit the local store; changes reach the server only
        // through the push in additionalCostSync.
        additionalCostTable = mClient.getSyncTable("HVI_WO_AdditionalCost", HVI_WO_AdditionalCost.class);
        initLocalStore();


    }

    /**
     * Defines the local schema and initializes the client's sync context with it; any failure is
     * only logged, leaving the context uninitialized.
     */
    private void initLocalStore() {

        try {

            // Every column, including cost and added_date, is declared as text, and the queries
            // below filter on master_email, wo_id and id from this set.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("description", ColumnDataType.String);
            tableDefinition.put("cost", ColumnDataType.String);
            tableDefinition.put("added_date", ColumnDataType.String);
            tableDefinition.put("added_by", ColumnDataType.String);


            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // If the sync context is already initialized, this returns before any store is built,
            // so neither this table definition nor this class's handler is applied in that case.
            if (syncContext.isInitialized())
                return;

            // SQLite database named after the table, with no cursor factory and schema version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_AdditionalCost", null, 1);

            localStore.defineTable("HVI_WO_AdditionalCost", tableDefinition);

            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();

            // get() blocks until initialization finishes, so the constructor waits on it.
            syncContext.initialize(localStore, handler).get();

        } catch (final Exception e) {
            Log.i("HVI_WO_AdditionalCost", "" + e);
        }
    }

    /**
     * Runs push then pull on a new single-thread executor and returns at once; shutdown() still
     * lets the queued task run and lets the thread end after it. Callers learn nothing about the
     * outcome except through the log.
     */
    public void additionalCostSync() {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);

                    // Pushes every pending operation queued in the sync context, not only this
                    // table's, before the pull, so local edits go up before server rows come down.
                    mClient.getSyncContext().push().get();

                    // Only rows whose master_email equals userEmail are pulled into the local
                    // store.
                    additionalCostTable.pull(pullQuery).get();


                } catch (final Exception e) {
                    Log.i("errorAdditionalCostDB", "" + e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Local rows for one work order and the current user; a failed read yields an empty list,
     * never null.
     */
    public List<HVI_WO_AdditionalCost> getAdditionalCostList(String wo_id) {
        final List<HVI_WO_AdditionalCost> list = new ArrayList<>();

        try {
            Query query = QueryOperations
                    .field("master_email")
                    .eq(userEmail)
                    .and()
                    .field("wo_id").eq(wo_id);
            list.addAll(additionalCostTable
                    .read(query).get());

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);
        }
        return list;
    }

    /**
     * Same filter with id in place of wo_id; the result is a list, empty when nothing matches or
     * the read fails.
     */
    public List<HVI_WO_AdditionalCost> getAdditionalCostListById(String id) {
        final List<HVI_WO_AdditionalCost> list = new ArrayList<>();

        try {
            Query query = QueryOperations
                    .field("master_email")
                    .eq(userEmail)
                    .and()
                    .field("id").eq(id);
            list.addAll(additionalCostTable
                    .read(query).get());

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);
        }
        return list;
    }

    /**
     * Matches on id alone, without the master_email filter. The loop leaves the last row read in
     * model; with no match or on error the caller gets a fresh empty HVI_WO_AdditionalCost rather
     * than null.
     */
    public HVI_WO_AdditionalCost getAdditionalCostModelById(String id) {
        HVI_WO_AdditionalCost model = new HVI_WO_AdditionalCost();
        try {
            Query query = QueryOperations
                    .field("id").eq(id);

            List<HVI_WO_AdditionalCost> list = additionalCostTable.read(query).get();

            for (final HVI_WO_AdditionalCost addModel : list) {
                model = addModel;
            }
        } catch (final Exception ex) {
            Log.i("name3", "" + ex);
        }
        return model;
    }

    /**
     * Waits for the local insert, starts a background sync and returns the stored item's id; any
     * exception returns the string "0" instead.
     */
    public String insert(HVI_WO_AdditionalCost model) {
        try {
            HVI_WO_AdditionalCost insertedItem =
                    additionalCostTable.insert(model).get();
            additionalCostSync();
            return insertedItem.getmId();

        } catch (final Exception ex) {
            return "0";

        }

    }

    /**
     * Waits for the local update, then starts a sync; failures are only logged, so the caller
     * cannot tell whether the change was applied.
     */
    public void update(HVI_WO_AdditionalCost model) {

        try {
            additionalCostTable.update(model).get();
            additionalCostSync();

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);

        }
    }

    /**
     * Deletes by id: a new model carrying only the id is handed to the table.
     */
    public void delete(String id) {
        HVI_WO_AdditionalCost model = new HVI_WO_AdditionalCost();
        model.setmId(id);
        try {
            additionalCostTable.delete(model).get();
            additionalCostSync();
        } catch (final Exception ex) {
            Log.i("ex", "" + ex);

        }
    }

    /**
     * Used during push: when the server rejects an operation with a precondition-failed error, the
     * server's copy of the item is returned as the operation's result, so the push continues
     * instead of failing on that item.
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
                // The precondition error may arrive directly or as the cause one level down; any
                // other error is rethrown as a sync-handler exception, which fails the push.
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
                        // Fetches the item by the operation's table name and item id; a failed
                        // lookup is rethrown and fails the push.
                        result = mClient.getTable(tableOperation.getTableName()).lookUp(tableOperation.getItemId()).get();
                    } catch (Exception lookupException) {
                        throw new MobileServiceSyncHandlerException(lookupException);
                    }
                }
            }
            // On success this is what accept returned; on a conflict it is the server's copy.
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult mobileServicePushCompletionResult) {

        }
    }
}
