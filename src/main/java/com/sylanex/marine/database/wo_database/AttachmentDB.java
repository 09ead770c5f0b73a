/*
 * Keeps a per-user offline copy of the HVI_WO_Attachment table in a local SQLite store and syncs
 * it with the Azure mobile backend. The constructor reads the saved user email, gets the client
 * and sync table, then blocks while the sync context is initialized with this class's conflict
 * handler. Queries read only the local store. Insert, update and delete each wait for the local
 * write and then start a background push of all pending operations followed by a pull of this
 * user's attachment rows. Exceptions are caught in every method and turned into a log line or a
 * fallback value.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.attachment.HVI_WO_Attachment;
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

public class AttachmentDB {
    private MobileServiceSyncTable<HVI_WO_Attachment> attachmentTable;
    private Context context;
    /**
     * Taken from the "userEmail" saved value at construction; the pull and all queries except
     * getAttachmentModelById filter master_email by it.
     */
    private String userEmail;
    private MobileServiceClient mClient;

    public AttachmentDB(Context context) {
        this.context = context;
        final SharedValue mySharedValue = new SharedValue(context);
        userEmail = mySharedValue.getValue("userEmail", null);
        AzureClient azureClient = new AzureClient(this.context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Sync table handle whose reads and writes use the local store; the server sees changes
        // only after the push in attachmentSync.
        attachmentTable = mClient.getSyncTable("HVI_WO_Attachment", HVI_WO_Attachment.class);
        initLocalStore();


    }

    /**
     * Builds the attachment schema and initializes the client's sync context with it; errors are
     * only logged, leaving the context uninitialized.
     */
    private void initLocalStore() {

        try {

            // All eight columns, including attachment_url and attached_date, are stored as text;
            // master_email, wo_id and id are the ones queried below.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("attachment_name", ColumnDataType.String);
            tableDefinition.put("attachment_type", ColumnDataType.String);
            tableDefinition.put("attachment_url", ColumnDataType.String);
            tableDefinition.put("attached_by", ColumnDataType.String);
            tableDefinition.put("attached_date", ColumnDataType.String);


            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // An already-initialized sync context makes this return before any store is created,
            // so this schema and handler are then not applied.
            if (syncContext.isInitialized())
                return;

            // SQLite database named after the table, with no cursor factory and schema version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Attachment", null, 1);

            localStore.defineTable("HVI_WO_Attachment", tableDefinition);

            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();

            // Blocks until initialization completes, which makes the constructor wait too.
            syncContext.initialize(localStore, handler).get();

        } catch (final Exception e) {
            Log.i("HVI_WO_Attachment", "" + e);
        }
    }

    /**
     * Queues push then pull on a new single-thread executor and returns immediately; shutdown()
     * does not cancel the queued task, it lets the thread end once the task finishes. Failures
     * appear only in the log.
     */
    public void attachmentSync() {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);

                    // Pushes every pending operation in the sync context, not just attachments, so
                    // queued local edits reach the server before the pull.
                    mClient.getSyncContext().push().get();

                    // Brings down only rows whose master_email matches userEmail.
                    attachmentTable.pull(pullQuery).get();


                } catch (final Exception e) {
                    Log.i("errorAttachmentDB", "" + e);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Attachments for one work order and the current user from the local store; errors give an
     * empty list rather than null.
     */
    public List<HVI_WO_Attachment> getAttachmentWOList(String wo_id) {
        final List<HVI_WO_Attachment> list = new ArrayList<>();

        try {
            Query query = QueryOperations
                    .field("master_email")
                    .eq(userEmail)
                    .and()
                    .field("wo_id").eq(wo_id);
            list.addAll(attachmentTable
                    .read(query).get());

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);
        }
        return list;
    }

    /**
     * Filters by id instead of wo_id and still returns a list, empty when nothing matches or the
     * read fails.
     */
    public List<HVI_WO_Attachment> getAttachmentListById(String id) {
        final List<HVI_WO_Attachment> list = new ArrayList<>();

        try {
            Query query = QueryOperations
                    .field("master_email")
                    .eq(userEmail)
                    .and()
                    .field("id").eq(id);
            list.addAll(attachmentTable
                    .read(query).get());

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);
        }
        return list;
    }

    /**
     * Looks up by id alone, ignoring master_email. The loop keeps the last row returned, and with
     * no row or on error a fresh empty HVI_WO_Attachment is returned, never null.
     */
    public HVI_WO_Attachment getAttachmentModelById(String id) {
        HVI_WO_Attachment model = new HVI_WO_Attachment();
        try {
            Query query = QueryOperations
                    .field("id").eq(id);

            List<HVI_WO_Attachment> list = attachmentTable.read(query).get();

            for (final HVI_WO_Attachment atachmentModel : list) {
                model = atachmentModel;
            }
        } catch (final Exception ex) {
            Log.i("name3", "" + ex);
        }
        return model;
    }

    /**
     * After the local insert completes, starts a background sync and returns the stored item's id;
     * any exception yields the string "0".
     */
    public String insert(HVI_WO_Attachment model) {
        try {
            HVI_WO_Attachment insertedItem =
                    attachmentTable.insert(model).get();
            attachmentSync();
            return insertedItem.getmId();

        } catch (final Exception ex) {
            return "0";

        }

    }

    /**
     * Applies the change locally and then starts a sync; exceptions are only logged, so callers
     * get no failure signal.
     */
    public void update(HVI_WO_Attachment model) {

        try {
            attachmentTable.update(model).get();
            attachmentSync();

        } catch (final Exception ex) {
            Log.i("ex", "" + ex);

        }
    }

    /**
     * A new model holding only the id is enough for the table to delete the matching row.
     */
    public void delete(String id) {
        HVI_WO_Attachment model = new HVI_WO_Attachment();
        model.setmId(id);
        try {
            attachmentTable.delete(model).get();
            attachmentSync();
        } catch (final Exception ex) {
            Log.i("ex", "" + ex);

        }
    }

    /**
     * Push-time handler: on a precondition-failed rejection from the server, it returns the
     * server's version of the item as the operation's result, so the push moves on instead of
     * failing on that item.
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
                // The precondition error is accepted either directly or as the immediate cause;
                // anything else is wrapped in a sync-handler exception, which fails the push.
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
                        // Fetches the server copy by the operation's table name and item id; a
                        // failed lookup is rethrown and fails the push.
                        result = mClient.getTable(tableOperation.getTableName()).lookUp(tableOperation.getItemId()).get();
                    } catch (Exception lookupException) {
                        throw new MobileServiceSyncHandlerException(lookupException);
                    }
                }
            }
            // Holds the accept result when the operation succeeded, or the server's copy after a
            // conflict.
            return result;
        }

        @Override
        public void onPushComplete(MobileServicePushCompletionResult mobileServicePushCompletionResult) {

        }
    }
}
