/*
 * Keeps work-order part rows (part number, name, quantity, unit, costs, note) in a local SQLite
 * sync store linked to an Azure Mobile Apps backend, filtered to the signed-in user's email. The
 * constructor reads the email from SharedValue, obtains the client from AzureClient, binds the
 * "HVI_WO_Parts" sync table and initializes the client's sync context unless it is already
 * initialized. Lookups read the local copy only; insert, update and delete change the local table
 * and then fire a background sync that pushes pending changes before pulling the user's rows back.
 * Push conflicts are settled by the inner handler in favour of the server's version.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.wo_parts.HVI_WO_Parts;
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

public class WoPartsDB
{
    private Context context;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_WO_Parts> partsTable;
    /**
     * Taken from SharedValue with a null default and used as the master_email filter for the pull
     * and for both list queries.
     */
    private String userEmail;

    public WoPartsDB(Context context)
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
        // The table name here and in defineTable/SQLiteLocalStore must be the same so the sync
        // table maps to the defined local columns.
        partsTable=mClient.getSyncTable("HVI_WO_Parts",HVI_WO_Parts.class);
        initLocalStore();
    }

    private void initLocalStore()
    {
        try
        {
            // All fifteen columns are stored as String, including quantities and costs, so any
            // arithmetic on them needs parsing by the caller; both "parts_number" and
            // "part_number" are defined as separate columns.
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("workorder", ColumnDataType.String);
            tableDefinition.put("vehicle_number", ColumnDataType.String);
            tableDefinition.put("parts_number", ColumnDataType.String);
            tableDefinition.put("parts_name", ColumnDataType.String);
            tableDefinition.put("parts_qty", ColumnDataType.String);
            tableDefinition.put("parts_unit", ColumnDataType.String);
            tableDefinition.put("parts_cost", ColumnDataType.String);
            tableDefinition.put("total_cost", ColumnDataType.String);
            tableDefinition.put("added_date", ColumnDataType.String);
            tableDefinition.put("added_by", ColumnDataType.String);
            tableDefinition.put("note", ColumnDataType.String);
            tableDefinition.put("part_number", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // If the client's sync context was already initialized, this returns before creating a
            // store, so the column map above is not applied.
            if (syncContext.isInitialized())
                return;

            // Database file "HVI_WO_Parts" with schema version 2 and the default cursor factory.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Parts", null, 2);
            localStore.defineTable("HVI_WO_Parts", tableDefinition);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            // Blocks until the sync context is ready; exceptions are logged under the table name
            // and otherwise ignored.
            syncContext.initialize(localStore, handler).get();

        } catch (Exception e)
        {
            Log.i("HVI_WO_Parts","" + e);
        }
    }

    /**
     * Queues one push-then-pull task on a new single-thread executor; shutdown right after execute
     * still lets that task run to completion, and the caller is not blocked.
     */
    public void wo_partsSync()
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
                    // Pushing before pulling sends queued local changes up first; the pull then
                    // brings down rows matching master_email = userEmail.
                    mClient.getSyncContext().push().get();
                    partsTable.pull(pullQuery).get();

                } catch (Exception e)
                {
                    Log.i("errorWoPartsDB","" + e);

                }
            }
        });
        es.shutdown();
    }

    public List<HVI_WO_Parts> getPartsWOList(String wo_id)
    {
        // On any exception the error is logged and an empty list is returned, never null.
        List<HVI_WO_Parts> woList=new ArrayList<HVI_WO_Parts>();
        try
        {
            // Selects this user's part rows for one work order by wo_id.
            Query tq = QueryOperations.field("master_email").eq(userEmail).and().field("wo_id").eq(wo_id);
            MobileServiceList<HVI_WO_Parts> list = partsTable.read(tq).get();
            woList.addAll(list);

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
        return woList;
    }

    public List<HVI_WO_Parts> getPartsListById(String id)
    {
        List<HVI_WO_Parts> woList=new ArrayList<HVI_WO_Parts>();
        try
        {
            // Matches on the table key id plus master_email, so the result has zero or one
            // element.
            Query tq = QueryOperations.field("master_email").eq(userEmail).and().field("id").eq(id);
            MobileServiceList<HVI_WO_Parts> list =partsTable.read(tq).get();
            woList.addAll(list);

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
        return woList;
    }

    public HVI_WO_Parts getPartsModelById(String id)
    {
        HVI_WO_Parts parts=new HVI_WO_Parts();
        try
        {
            // Filters on id only, without master_email; the loop leaves the last matching row, or
            // the new empty model if there is none or the read throws.
            Query q= QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_WO_Parts> list=partsTable.read(q).get();
            for(HVI_WO_Parts item:list)
            {
                parts=item;
            }

        } catch (Exception e)
        {
            Log.i("name3",""+e);
        }
        return parts;
    }

    public String insert(HVI_WO_Parts parts)
    {
        Log.i("avd","insert");
        try
        {
            // Waits for the local insert and returns the stored item's id; if the insert throws,
            // "0" is returned and no sync starts.
            HVI_WO_Parts item=partsTable.insert(parts).get();
            wo_partsSync();
            return item.getmId();

        } catch (Exception e)
        {
            return "0";
        }
    }

    /**
     * Replaces the local row that has the same id, then syncs in the background; errors are only
     * logged, so the caller cannot tell whether it succeeded.
     */
    public void update(HVI_WO_Parts parts)
    {
        Log.i("avd","update");
        try
        {
            partsTable.update(parts).get();
            wo_partsSync();

        } catch (Exception e)
        {
            Log.i("avd parts error",""+e);
        }
    }

    public void delete(String rowID)
    {
        // Only the id is needed to delete a row, so a new model holding just mId stands in for it.
        HVI_WO_Parts woParts =new HVI_WO_Parts();
        woParts.setmId(rowID);
        try
        {
            partsTable.delete(woParts).get();
            wo_partsSync();

        } catch (Exception e)
        {
            Log.i("ex",""+e);
        }
    }
    /**
     * Resolves push conflicts by taking the server's row, so a rejected local change is dropped
     * instead of failing the whole push.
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
                // A conflict may surface as the cause of a wrapper exception; other failures are
                // rethrown as a sync handler exception and end the push.
                if (!(throwable.getCause() instanceof MobileServicePreconditionFailedExceptionJson))
                {
                    throw new MobileServiceSyncHandlerException(throwable);
                }
                exceptionJson = (MobileServicePreconditionFailedExceptionJson) throwable.getCause();
                result = null;
            }

            if (exceptionJson != null)
            {
                // The server's row comes from the conflict error when present, otherwise from a
                // direct lookup by item id on the remote table; a failed lookup is rethrown.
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
         * Nothing is done once a push finishes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result)
        {
        }
    }
}
