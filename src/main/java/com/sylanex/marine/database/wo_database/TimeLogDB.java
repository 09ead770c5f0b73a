/*
 * Keeps time-log rows for work orders in a local SQLite sync store tied to an Azure Mobile Apps
 * backend, scoped to the signed-in user's email. The constructor reads that email from
 * SharedValue, gets a client from AzureClient, binds the sync table and initializes the client's
 * sync context unless it is already initialized. Reads query only the local store, while insert
 * and delete write locally and then start a background push followed by a filtered pull. Conflicts
 * raised during a push go to the inner handler, which hands back the server's copy of the row.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.wo_model.HVI_WO_TimeLog;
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

public class TimeLogDB
{
    private Context context;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_WO_TimeLog> timeLogTable;
    /**
     * Read once in the constructor with a null default; every pull and both list queries filter
     * master_email on this value.
     */
    private String userEmail;

    public TimeLogDB(Context context)
    {
        this.context = context;
        SharedValue shared=new SharedValue(context);
        userEmail=shared.getValue("userEmail",null);

        AzureClient azureClient=new AzureClient(this.context);
        try
        {
            mClient = azureClient.getAzureClient();

        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        // The name must match the one passed to defineTable in initLocalStore, because the sync
        // table reads and writes the local table of that name.
        timeLogTable=mClient.getSyncTable("HVI_WO_TimeLog",HVI_WO_TimeLog.class);
        initLocalStore();
    }

    private void initLocalStore()
    {
        try
        {
            // Every column is declared as String, so duration and the dates are stored as text;
            // the keys are the property names the local store keeps for each row.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("user_id", ColumnDataType.String);
            tableDefinition.put("user_name", ColumnDataType.String);
            tableDefinition.put("type", ColumnDataType.String);
            tableDefinition.put("duration", ColumnDataType.String);
            tableDefinition.put("added_date", ColumnDataType.String);
            tableDefinition.put("added_by", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // The sync context belongs to the client, so once it is initialized no store is
            // created or defined here and the method returns early.
            if (syncContext.isInitialized())
                return;

            // SQLite database file "HVI_WO_TimeLog" with the default cursor factory (null) and
            // schema version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_TimeLog", null, 1);
            localStore.defineTable("HVI_WO_TimeLog", tableDefinition);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            // get() blocks until initialization ends, so the store is ready before the constructor
            // returns; any failure is only logged.
            syncContext.initialize(localStore, handler).get();

        } catch (Exception e)
        {
            Log.i("HVI_WO_TimeLog","" + e);
        }
    }

    /**
     * Starts push-then-pull on a new single-thread executor and returns at once; shutdown after
     * execute lets the queued task finish and the thread end.
     */
    public void timeLogSync()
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
                    // Push first so pending local inserts and deletes reach the server, then pull
                    // only rows whose master_email equals userEmail into the local table.
                    mClient.getSyncContext().push().get();
                    timeLogTable.pull(pullQuery).get();

                } catch (Exception e)
                {
                    Log.i("errorTimeLogDB","" + e);

                }
            }
        });
        es.shutdown();
    }

    //time log có wo_id==@
    public List<HVI_WO_TimeLog> getTimeLogList(String id)
    {
        // A failed query is only logged, so callers get an empty list rather than null.
        List<HVI_WO_TimeLog> timeLogList=new ArrayList<HVI_WO_TimeLog>();
        try
        {
            Query tq = QueryOperations.field("master_email").eq(userEmail).and().field("wo_id").eq(id);
            MobileServiceList<HVI_WO_TimeLog> list =timeLogTable.read(tq).get();
            timeLogList.addAll(list);

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
        return timeLogList;
    }

    public List<HVI_WO_TimeLog> getTimeLogListById(String id)
    {
        List<HVI_WO_TimeLog> timeLogList=new ArrayList<HVI_WO_TimeLog>();
        try
        {
            // Since id is the sync table's key, this list holds zero or one row, and only if it
            // also belongs to userEmail.
            Query tq = QueryOperations.field("master_email").eq(userEmail).and().field("id").eq(id);
            MobileServiceList<HVI_WO_TimeLog> list =timeLogTable.read(tq).get();
            timeLogList.addAll(list);

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
        return timeLogList;
    }

    public HVI_WO_TimeLog getTimeLogModelById(String id)
    {
        HVI_WO_TimeLog timeLog=new HVI_WO_TimeLog();
        try
        {
            // Unlike the list methods this filters on id alone; the loop keeps the last match, and
            // a fresh empty model comes back when nothing matches or the read fails.
            Query q= QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_WO_TimeLog> list=timeLogTable.read(q).get();
            for(HVI_WO_TimeLog item:list)
            {
                timeLog=item;
            }

        } catch (Exception e)
        {
            Log.i("name3",""+e);
        }
        return timeLog;
    }

    public String insert(HVI_WO_TimeLog timeLog)
    {
        try
        {
            // get() waits for the local insert, which returns the stored item carrying its id;
            // that id is returned, or "0" if anything throws.
            HVI_WO_TimeLog item=timeLogTable.insert(timeLog).get();
            // The sync runs on its own thread, so the id is returned without waiting for the
            // network.
            timeLogSync();
            return item.getmId();

        } catch (Exception e)
        {
            return "0";
        }
    }

    public void delete(String rowId)
    {
        // A delete needs only the row id, so a blank model with just mId set is enough.
        HVI_WO_TimeLog timeLog=new HVI_WO_TimeLog();
        timeLog.setmId(rowId);
        try
        {
            timeLogTable.delete(timeLog).get();
            timeLogSync();

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
    }

    /**
     * Server-wins policy: when a pushed operation hits a version conflict, the server's row is
     * returned so the local copy is replaced instead of the push failing.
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
                // The conflict can also arrive wrapped as the cause of another throwable; anything
                // else is rethrown and stops the push.
                if (!(throwable.getCause() instanceof MobileServicePreconditionFailedExceptionJson))
                {
                    throw new MobileServiceSyncHandlerException(throwable);
                }
                exceptionJson = (MobileServicePreconditionFailedExceptionJson) throwable.getCause();
                result = null;
            }

            if (exceptionJson != null)
            {
                // The conflict error usually carries the server's row; if it carries none, the row
                // is looked up on the remote table by the operation's item id.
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

        @Override
        public void onPushComplete(MobileServicePushCompletionResult result)
        {
        }
    }
}
