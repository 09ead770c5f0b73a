/*
 * Stores work-order tasks in an offline-sync table with a local SQLite store that is pushed to and
 * pulled from an Azure mobile service backend. Reads filter by the signed-in user's email plus a
 * work order, inspection, vehicle, checklist or task name. On failure they return an empty list,
 * zero or an empty model. The insert variants first stamp a location id read from saved values.
 * insert, delete and the plain branch of updateWorkorder then start a background push and pull,
 * while the other writes change only the local store until a later push. Updating a task whose
 * status is "4" can instead set that status on every task of its checklist.
 */
package com.sylanex.marine.database.wo_database;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.marine.database.AzureClient;
import com.sylanex.marine.util.SharedValue;
import com.sylanex.marine.workorder.task.HVI_WO_Task;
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

public class TaskDB {
    private String userEmail;
    private Context context;
    private MobileServiceSyncTable<HVI_WO_Task> taskTable;
    private MobileServiceClient mClient;
    /**
     * Kept for the insert methods, which read location_id on each call, unlike userEmail, which is
     * read once here.
     */
    SharedValue shared;


    public TaskDB(Context context) {
        this.context = context;
        shared=new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        AzureClient azureClient = new AzureClient(this.context);
        try {
            mClient = azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        taskTable = mClient.getSyncTable("HVI_WO_Task", HVI_WO_Task.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("vehicle_number", ColumnDataType.String);
            tableDefinition.put("vehicle_name", ColumnDataType.String);
            tableDefinition.put("source", ColumnDataType.String);
            tableDefinition.put("added_flag", ColumnDataType.String);
            tableDefinition.put("task_name", ColumnDataType.String);
            tableDefinition.put("task_status", ColumnDataType.String);
            tableDefinition.put("task_type", ColumnDataType.String);
            tableDefinition.put("workorder_note", ColumnDataType.String);
            tableDefinition.put("wo_id", ColumnDataType.String);
            tableDefinition.put("assigned_id", ColumnDataType.String);
            tableDefinition.put("assigned_name", ColumnDataType.String);
            tableDefinition.put("added_date", ColumnDataType.String);
            tableDefinition.put("added_by", ColumnDataType.String);
            tableDefinition.put("inspection_id", ColumnDataType.String);
            tableDefinition.put("inspection_number", ColumnDataType.String);
            tableDefinition.put("inspection_note", ColumnDataType.String);
            tableDefinition.put("reported_date", ColumnDataType.String);
            tableDefinition.put("reported_by", ColumnDataType.String);
            tableDefinition.put("is_checked", ColumnDataType.String);
            tableDefinition.put("location_id", ColumnDataType.String);
            tableDefinition.put("checklist_id", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // A sync context is initialized once per client. If it already is, the earlier store
            // and handler stay, and this table's definition is not added here.
            if (syncContext.isInitialized()) {
                return;
            }
            // Version 4 of a store named after the task table. All 23 columns are text.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Task", null, 4);
            localStore.defineTable("HVI_WO_Task", tableDefinition);
            MobileServiceSyncHandler handler = new ConflictResolvingSyncHandler();
            // Blocks the constructor until the store is ready. A failure is only logged.
            syncContext.initialize(localStore, handler).get();
        } catch (Exception e) {
            Log.i("HVI_WO_Task", "" + e.getMessage());
        }
    }

    /**
     * Returns at once. A fresh single-thread executor pushes every queued change in the sync
     * context and then pulls this user's task rows. shutdown() lets that single task finish.
     */
    public void taskSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    taskTable.pull(pullQuery).get();

                } catch (Exception e) {
                    Log.i("errorTaskDb", "" + e.getMessage());
                }
            }
        });
        executor.shutdown();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one. After 1200 ms the same push-then-pull as taskSync runs on a fresh executor,
     * keeping the network work off that thread. For example, if it is called at time 0, the push
     * starts no earlier than 1.2 s later.
     */
    public void taskSyncDelay() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                            mClient.getSyncContext().push().get();
                            taskTable.pull(pullQuery).get();
                            Log.i("avd", "sync delay");
                        } catch (Exception e) {
                            Log.i("avd22", "" + e.getMessage());
                        }
                    }
                });
                executor.shutdown();
            }
        }, 1200);
    }

    /**
     * Local read of this user's tasks for one work order. Returns an empty list on failure.
     */
    public List<HVI_WO_Task> getTaskWOList(String wo_id) {
        List<HVI_WO_Task> taskList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("wo_id").eq(wo_id);
            taskList.addAll(taskTable.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskList;
    }

    /**
     * Uses the same filter as getInspectionTaskList: this user's tasks with the given
     * inspection_id.
     */
    public List<HVI_WO_Task> getTaskWOListByInspetion(String insp_id) {
        List<HVI_WO_Task> taskList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("inspection_id").eq(insp_id);
            taskList.addAll(taskTable.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskList;
    }

    public List<HVI_WO_Task> getInspectionTaskList(String insp_id) {
        List<HVI_WO_Task> taskList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("inspection_id").eq(insp_id);
            taskList.addAll(taskTable.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskList;
    }

    /**
     * Keeps rows for this user and vehicle whose source is "1" and whose task_status is anything
     * but "4". For example, source-"1" tasks with statuses "1", "4" and "2" yield the two whose
     * status is not "4".
     */
    public List<HVI_WO_Task> getFaultList(String vehicle_id) {
        List<HVI_WO_Task> taskList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("vehicle_number").eq(vehicle_id).
                    and().field("task_status").ne("4").and().field("source").eq("1");
            taskList.addAll(taskTable.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskList;
    }

    /**
     * Counts rows with status "4" in one work order, using the read result's total count rather
     * than the list size. Returns 0 when the read fails.
     */
    public Integer getTaskCompletedList(String wo_id) {
        int taskCount = 0;
        try {
//            select task list
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("wo_id").eq(wo_id).and().
                    field("task_status").eq("4");
            MobileServiceList<HVI_WO_Task> tasks = taskTable.read(query).get();
            taskCount = tasks.getTotalCount();

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskCount;
    }

    /**
     * Uses the same user and work-order filter as getTaskCompletedList, without the status
     * condition.
     */
    public Integer getTotalTaskList(String wo_id) {
        int taskCount = 0;
        try {
//            select task list
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("wo_id").eq(wo_id);
            MobileServiceList<HVI_WO_Task> tasks = taskTable.read(query).get();
            taskCount = tasks.getTotalCount();

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskCount;
    }

    /**
     * Used by completeAllTask to find every task that shares a vehicle and a checklist.
     */
    public List<HVI_WO_Task> getTaskListByChecklistId(String vehicle_id, String checklistId) {
        List<HVI_WO_Task> taskList = new ArrayList<>();
        try {
//            select task list
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("vehicle_number").eq(vehicle_id).and().
                    field("checklist_id").eq(checklistId);
            taskList.addAll(taskTable.read(query).get());
        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskList;
    }

    /**
     * task_name must match exactly; there is no partial matching.
     */
    public List<HVI_WO_Task> getTaskListByName(String task_names, String vehicle_id) {
        List<HVI_WO_Task> taskList = new ArrayList<>();
        try {
//            select task list
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("vehicle_number").eq(vehicle_id).and().
                    field("task_name").eq(task_names);
            taskList.addAll(taskTable.read(query).get());

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
        return taskList;
    }

    /**
     * No email filter. The loop keeps the last match. With no match or a failed read, a new empty
     * model is returned, never null.
     */
    public HVI_WO_Task getTaskModelById(String id) {
        HVI_WO_Task taskModel = new HVI_WO_Task();
        try {
            Query query = QueryOperations.field("id").eq(id);
            List<HVI_WO_Task> tasks = taskTable.read(query).get();
            for (HVI_WO_Task item : tasks) {
                taskModel = item;
            }
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return taskModel;
    }

    public void insert(HVI_WO_Task task) {
        // The default "Default-001" covers a missing saved value. The else branch applies the same
        // value if getValue still returns null.
        String location_id=shared.getValue("location_id","Default-001");
        if (location_id!=null)
        {
            task.setLocation_id(""+location_id);
        }
        else
        {
            task.setLocation_id("Default-001");
        }
        try {
            // Only this insert variant starts a sync. Failures are dropped without logging, and
            // nothing is returned, so the caller cannot tell whether the row was stored.
            task = taskTable.insert(task).get();
            taskSync();

        } catch (Exception e) {

        }
    }

    /**
     * Local insert only. The row waits in the push queue until a later sync, such as taskSync,
     * sends every pending change.
     */
    public void insertInspection(HVI_WO_Task task) {
        String location_id=shared.getValue("location_id","Default-001");
        if (location_id!=null)
        {
            task.setLocation_id(""+location_id);
        }
        else
        {
            task.setLocation_id("Default-001");
        }
        try {
            task = taskTable.insert(task).get();
        } catch (Exception e) {

        }
    }

    /**
     * The same local-only insert as insertInspection, with the same location stamping.
     */
    public void insertSchedule(HVI_WO_Task task) {
        String location_id=shared.getValue("location_id","Default-001");
        if (location_id!=null)
        {
            task.setLocation_id(""+location_id);
        }
        else
        {
            task.setLocation_id("Default-001");
        }
        try {
            task = taskTable.insert(task).get();
        } catch (Exception e) {

        }
    }

    /**
     * When check is set, the task has a checklist_id and its status is "4", completeAllTask runs
     * instead of a plain update. Otherwise only the local row is updated and no sync starts.
     */
    public void update(HVI_WO_Task task, boolean check) {

        if (check && task.getChecklist_id() != null && task.getTask_status().equals("4")) {
            completeAllTask(task);
        } else {
            try {
                taskTable.update(task).get();
            } catch (Exception e) {
                Log.i("ex", "" + e);
            }
        }
    }

    /**
     * Makes the same choice as update, but the plain branch also starts taskSync. The checklist
     * branch does not sync.
     */
    public void updateWorkorder(HVI_WO_Task task, boolean check) {

        if (check && task.getChecklist_id() != null && task.getTask_status().equals("4")) {
            completeAllTask(task);
        } else {
            try {
                taskTable.update(task).get();
                taskSync();
            } catch (Exception e) {
                Log.i("ex", "" + e);
            }
        }
    }

    /**
     * Sets status "4" on every task with the same vehicle_number and checklist_id. Each row is
     * re-read by id and only its status changes, so other fields set on the passed task are not
     * written in this path. For example, three tasks on vehicle V1 with checklist C1 lead to three
     * updates. A failed update is logged and the loop goes on.
     */
    public void completeAllTask(HVI_WO_Task task) {

        List<HVI_WO_Task> taskList = getTaskListByChecklistId(task.getVehicle_number(), task.getChecklist_id());
        for (int i = 0; i < taskList.size(); i++) {
            HVI_WO_Task taskUpdate = getTaskModelById(taskList.get(i).getmId());
            taskUpdate.setTask_status("4");
            try {
                taskTable.update(taskUpdate).get();
            } catch (Exception e) {
                Log.i("ex", "" + e);
            }
        }
    }

    public void delete(String id) {
        HVI_WO_Task task = new HVI_WO_Task();
        // Only the id is set because the delete is matched by id.
        task.setmId(id);
        try {
            taskTable.delete(task).get();
            taskSync();

        } catch (Exception e) {
            Log.i("ex", "" + e);
        }
    }

    /**
     * Push handler installed with the sync context. On a precondition failure, meaning the
     * server's version differs, it returns the server's copy as the operation's result instead of
     * failing the push.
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
                // A precondition failure can also arrive as the cause of a wrapping exception, so
                // the cause is taken as the sync error. Any other failure fails this operation's
                // push, which stays queued.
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
