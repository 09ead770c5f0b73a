/*
 * Keeps work-order remarks in an offline-sync table backed by a local SQLite store and an Azure
 * mobile service backend. The constructor gets the client, binds the remark table and initializes
 * the client's sync context once. Reads query only the local store, filtered by the user email
 * saved through SharedValue. Each insert, update or delete blocks until the local write is done
 * and then starts a background push of all queued changes, followed by a pull of this user's rows.
 * Conflicts found during a push are settled by the inner handler, which takes the server's copy.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.remark.HVI_WO_Remark;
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

public class RemarkDB {
    private Context context;
    /**
     * Read once at construction, so a later change to the saved value is not seen by this
     * instance; every query and pull below filters master_email by it.
     */
    private String userEmail;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_WO_Remark> remarkTable;

    public RemarkDB(Context context) {
        this.context = context;
        userEmail = new SharedValue(context).getValue("userEmail", null);
        AzureClient azureClient = new AzureClient(this.context);

        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        remarkTable = mClient.getSyncTable("HVI_WO_Remark", HVI_WO_Remark.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("remark", ColumnDataType.String);
            tableDefinition.put("added_date", ColumnDataType.String);
            tableDefinition.put("added_by", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // A sync context is initialized once per client. If it already is, the store and
            // conflict handler set earlier stay in place, and this table's column definition is
            // not added here.
            if (syncContext.isInitialized()) {
                return;
            }
            // Store version 1. Every column is kept as text.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Remark", null, 1);
            localStore.defineTable("HVI_WO_Remark", tableDefinition);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            // get() blocks the constructor until the store is ready. A failure here is only
            // logged.
            syncContext.initialize(localStore, handler).get();
        } catch (Exception e) {
            Log.i("HVI_WO_Remark", "" + e);
        }
    }

    /**
     * Returns at once. A fresh single-thread executor runs the push and then the pull, and
     * shutdown() lets that one task finish before the thread ends. The push comes first so that
     * every queued local change in the sync context, not only remarks, is sent before rows whose
     * master_email equals userEmail are pulled back.
     */
    public void remarkSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    remarkTable.pull(pullQuery).get();
                } catch (Exception e) {
                    // Errors are only logged and nothing is retried here, so pending changes wait
                    // for the next push.
                    Log.i("errorRemarkDB", "" + e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Reads only the local store, so a row shows up after a local insert or a pull. An empty list
     * is returned when the read fails.
     */
    public List<HVI_WO_Remark> getWoRemarkList(String wo_id) {
        List<HVI_WO_Remark> remarkList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("wo_id").eq(wo_id);
            remarkList.addAll(remarkTable.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return remarkList;
    }

    public List<HVI_WO_Remark> getWoReamrkListById(String id) {
        List<HVI_WO_Remark> remarkList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("id").eq(id);
            remarkList.addAll(remarkTable.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return remarkList;
    }

    /**
     * Unlike the list lookups, this one has no email filter. The loop keeps the last match. With
     * no match or a failed read, the caller gets a new empty model, never null.
     */
    public HVI_WO_Remark getWoRemarkModelById(String id) {
        HVI_WO_Remark remark = new HVI_WO_Remark();
        try {
            Query query = QueryOperations.field("id").eq(id);
            List<HVI_WO_Remark> remarkList = remarkTable.read(query).get();
            for (HVI_WO_Remark item : remarkList) {
                remark = item;
            }
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return remark;
    }

    /**
     * Returns the id of the record after the local insert, or "0" when that fails. The server push
     * runs afterwards in the background, so a returned id does not mean the row has reached the
     * server.
     */
    public String insert(HVI_WO_Remark remark) {
        try {
            remark = remarkTable.insert(remark).get();
            remarkSync();
            return remark.getmId();
        } catch (Exception e) {
            return "0";
        }
    }

    public void update(HVI_WO_Remark remark) {
        try {
            remarkTable.update(remark).get();
            remarkSync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    public void delete(String id) {
        // Only the id is set because the delete is matched by id.
        HVI_WO_Remark remark = new HVI_WO_Remark();
        remark.setmId(id);
        try {
            remarkTable.delete(remark).get();
            remarkSync();
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Push handler installed with the sync context. It runs each queued operation against the
     * server. On a precondition failure, meaning the server's version differs, it returns the
     * server's copy as the operation's result instead of an error.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson syncError = null;

            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson ex) {
                syncError = ex;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (!(cause instanceof MobileServicePreconditionFailedExceptionJson)) {
                    throw new MobileServiceSyncHandlerException(e);
                }
                syncError = (MobileServicePreconditionFailedExceptionJson) cause;
            }

            if (syncError != null) {
                // The exception may carry the server's record. If it does not, the record is
                // fetched by table name and item id, and a failed fetch fails the operation.
                result = syncError.getValue();
                if (result == null) {
                    try {
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }
            return result;
        }

        /**
         * Nothing is done after a push finishes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }

    }
}
