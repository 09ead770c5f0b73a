/*
 * Records work-order status changes in a local SQLite sync store connected to an Azure Mobile Apps
 * backend, limited to rows whose master_email is the signed-in user's. The constructor keeps a
 * SharedValue, reads the user's email, gets the client from AzureClient, binds the "HVI_WO_Status"
 * sync table and initializes the client's sync context unless it is already initialized. Reads
 * query the local table; the two insert methods stamp fields on the passed status, including the
 * work-order id from the static CreateWorkOrder.wo_row_id, then write locally and start a
 * background push-then-pull. Push conflicts are resolved by the inner handler, which returns the
 * server's row.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.CreateWorkOrder;
import com.sylanex.marine.workorder.wo_model.HVI_WO_Status;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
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

public class WoStatusDB
{
    private Context context;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_WO_Status> statusTable;
    private String userEmail;
    /**
     * Kept as a field because insertStatus needs it later for the current time and user id.
     */
    SharedValue shared;

    public WoStatusDB(Context context)
    {
        this.context = context;
        shared=new SharedValue(context);
        // Null if no email is stored; used as the master_email filter for the pull, the list reads
        // and new status rows.
        userEmail=shared.getValue("userEmail",null);

        AzureClient azureClient=new AzureClient(this.context);
        try
        {
            mClient = azureClient.getAzureClient();

        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        // Must use the same table name as defineTable so reads and writes hit the columns defined
        // in initLocalStore.
        statusTable=mClient.getSyncTable("HVI_WO_Status",HVI_WO_Status.class);
        initLocalStore();
    }

    private void initLocalStore()
    {
        try
        {
            // Six text columns: wo_status and changed_date are held as strings like every other
            // field here.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("wo_status", ColumnDataType.String);
            tableDefinition.put("changed_date", ColumnDataType.String);
            tableDefinition.put("changed_by", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // With the client's sync context already initialized, the method leaves without
            // creating a store or defining this table.
            if (syncContext.isInitialized())
                return;

            // SQLite file "HVI_WO_Status", default cursor factory, schema version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Status", null, 1);
            localStore.defineTable("HVI_WO_Status", tableDefinition);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            // Waits for initialization to finish; a failure is logged and the object stays usable
            // for calls that then may fail.
            syncContext.initialize(localStore, handler).get();

        } catch (Exception e)
        {
            Log.i("HVI_WO_Status","" + e);
        }
    }

    /**
     * Runs push then pull on a new one-thread executor without blocking; shutdown lets the queued
     * task finish before the thread exits.
     */
    public void woStatusSync()
    {
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                    // Local pending changes are pushed before the pull so the server has them
                    // before this user's rows are fetched back.
                    mClient.getSyncContext().push().get();
                    statusTable.pull(pullQuery).get();

                } catch (Exception e)
                {
                    Log.i("errorWoStatus","" + e);

                }
            }
        });
        es.shutdown();
    }

    //  wostatus-------->có wo_id==@
    public List<HVI_WO_Status> getWoStatusList(String wo_id)
    {
        // Errors are logged and an empty list is returned, so callers need not check for null.
        List<HVI_WO_Status> woList=new ArrayList<HVI_WO_Status>();
        try
        {
            Query tq = QueryOperations.field("master_email").eq(userEmail).and().field("wo_id").eq(wo_id);
            MobileServiceList<HVI_WO_Status> list = statusTable.read(tq).get();
            woList.addAll(list);

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
        return woList;
    }

    public List<HVI_WO_Status> getWoStatusListById(String id)
    {
        List<HVI_WO_Status> woList=new ArrayList<HVI_WO_Status>();
        try
        {
            // Filtering on the key id and on master_email gives at most one row.
            Query tq = QueryOperations.field("master_email").eq(userEmail).and().field("id").eq(id);
            MobileServiceList<HVI_WO_Status> list =statusTable.read(tq).get();
            woList.addAll(list);

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
        return woList;
    }

    public HVI_WO_Status getWoStatusModelById(String id)
    {
        HVI_WO_Status status=new HVI_WO_Status();
        try
        {
            // Matches on id alone; the last row in the result wins, and a fresh empty model is
            // returned when none match or the read fails.
            Query q= QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_WO_Status> list=statusTable.read(q).get();
            for(HVI_WO_Status item:list)
            {
                status=item;
            }

        } catch (Exception e)
        {
            Log.i("name3",""+e);
        }
        return status;
    }

    public void insertStatus(HVI_WO_Status status)
    {
        status.setMaster_email(userEmail);
        // The work-order id comes from a static field on CreateWorkOrder, so that field must hold
        // the current work order's row id before this is called.
        status.setWo_id(CreateWorkOrder.wo_row_id);
        // Timestamp and user id come from SharedValue; any values the caller put in these two
        // fields are overwritten.
        status.setChanged_date(shared.getTime());
        status.setChanged_by(shared.getUserID());
        try
        {
            // Waits for the local insert; failures are only logged and no sync is started.
            statusTable.insert(status).get();
            woStatusSync();

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
    }

    public void insertInspectionStatus(HVI_WO_Status status)
    {
        // Forces status code "9" and sets email and work-order id like insertStatus, but leaves
        // changed_date and changed_by as the caller set them.
        status.setWo_status("9");
        status.setMaster_email(userEmail);
        status.setWo_id(CreateWorkOrder.wo_row_id);
        try
        {
            statusTable.insert(status).get();
            woStatusSync();

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
    }

    public void delete(String rowID)
    {
        // Deletion is by id only, so a blank model with mId set is passed to the sync table.
        HVI_WO_Status woStatus=new HVI_WO_Status();
        woStatus.setmId(rowID);
        try
        {
            statusTable.delete(woStatus).get();
            woStatusSync();
        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
    }
    /**
     * Server-wins conflict handler: a version conflict during push yields the server's row so the
     * local copy is overwritten.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler
    {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException
        {
            MobileServicePreconditionFailedExceptionJson exceptionJson = null;
            JsonObject result = null;
            try
            {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson preconditionFailedExceptionJson)
            {
                // A conflict was detected; let's force the server to "win"
                // by discarding the client version of the item
                exceptionJson = preconditionFailedExceptionJson;
                result = null;
            } catch (Throwable throwable)
            {
                // Only a conflict, direct or as the cause of another throwable, is absorbed; every
                // other failure becomes a sync handler exception and aborts the push.
                if (!(throwable.getCause() instanceof MobileServicePreconditionFailedExceptionJson))
                {
                    throw new MobileServiceSyncHandlerException(throwable);
                }
                exceptionJson = (MobileServicePreconditionFailedExceptionJson) throwable.getCause();
                result = null;
            }

            if (exceptionJson != null)
            {
                // Prefer the server row carried by the conflict error; if absent, fetch it from
                // the remote table by the operation's table name and item id.
                result = exceptionJson.getValue();
                if (result == null)
                {
                    try
                    {
                        result = mClient.getTable(operation.getTableName())
                                .lookUp(operation.getItemId()).get();
                    } catch (Exception e)
                    {
                        throw new MobileServiceSyncHandlerException(e);
                    }

                }
            }
            return result;
        }

        /**
         * No follow-up is done when a push completes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result)
        {
        }
    }
}
