/*
 * Runs each work-order table class against the local SQLite store and the StubServer that AppTest
 * starts, always signed in as one user. keepsAndSyncs drives a shared cycle through method
 * references and waits on the server's copy after each change. The remaining tests cover
 * table-specific queries, the fixed location default, status stamping from
 * CreateWorkOrder.wo_row_id, and the pending-operation queue while the server is down. They also
 * cover inspection and schedule inserts kept local until sync, fault and completion counts, and
 * checklist-wide completion.
 */
package com.sylanex.marine.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandlerException;
import com.sylanex.marine.AppTest;
import com.sylanex.marine.database.wo_database.AdditionalCostDB;
import com.sylanex.marine.database.wo_database.AttachmentDB;
import com.sylanex.marine.database.wo_database.LaborDB;
import com.sylanex.marine.database.wo_database.RemarkDB;
import com.sylanex.marine.database.wo_database.TaskDB;
import com.sylanex.marine.database.wo_database.TimeLogDB;
import com.sylanex.marine.database.wo_database.WoPartsDB;
import com.sylanex.marine.database.wo_database.WoStatusDB;
import com.sylanex.marine.labor_code.HVI_Labor;
import com.sylanex.marine.labor_code.LaborCodeDB;
import com.sylanex.marine.workorder.CreateWorkOrder;
import com.sylanex.marine.workorder.additional_cost.HVI_WO_AdditionalCost;
import com.sylanex.marine.workorder.attachment.HVI_WO_Attachment;
import com.sylanex.marine.workorder.labor.HVI_WO_Labor;
import com.sylanex.marine.workorder.remark.HVI_WO_Remark;
import com.sylanex.marine.workorder.task.HVI_WO_Task;
import com.sylanex.marine.workorder.wo_model.HVI_WO_Status;
import com.sylanex.marine.workorder.wo_model.HVI_WO_TimeLog;
import com.sylanex.marine.workorder.wo_parts.HVI_WO_Parts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

/** J13: each work-order table kept in the local store and synced with the server. */
public class SyncedTablesTest extends AppTest {
    private static final String USER = "crew@fleet.example";
    private Context context;

    @Before
    public void signIn() {
        // JUnit runs AppTest's @Before first, so every test starts with the server up and USER
        // stored in preferences.
        signedIn(USER);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * A row is inserted, read by work order and by id, updated and deleted in the local store; each
     * change reaches the server's table; a row the server holds for the user comes back by pull.
     */
    private <M> void keepsAndSyncs(String table, Class<M> type, Function<M, String> insert, Function<String, List<M>> byWo,
                                   Function<String, M> byId, Consumer<M> update, Consumer<String> delete, Runnable sync) throws Exception {
        // The model carries only the owner and wo_id; insert returns the new row id, which every
        // later lookup uses.
        String id = insert.apply(model(type, "{master_email: '" + USER + "', wo_id: 'wo1'}"));
        assertEquals(id, field(byWo.apply("wo1").get(0), "id"));
        assertEquals(id, field(byId.apply(id), "id"));
        // For an unknown id, byId has to return an empty model, not null, because field() on null
        // would fail in getAsJsonObject.
        assertNull(field(byId.apply("none"), "id"));
        if (update != null) {
            // For tables that support update, inserting a row that already has an id returns "0"
            // instead of a new id.
            assertEquals("0", insert.apply(byId.apply(id)));
        }
        // Pushing to the server happens in the background, so each server check polls through
        // waitFor.
        waitFor(() -> serverRow(table, id) != null);

        // wo tracks where the row lives: wo2 after an update, or wo1 for tables given no update.
        String wo = "wo1";
        if (update != null) {
            // with() rewrites one field through a JSON round trip, which moves the row from wo1 to
            // wo2.
            update.accept(with(byId.apply(id), "wo_id", "wo2"));
            assertEquals(id, field(byWo.apply("wo2").get(0), "id"));
            waitFor(() -> serverRow(table, id).get("wo_id").getAsString().equals("wo2"));
            wo = "wo2";
        }
        delete.accept(id);
        assertTrue(byWo.apply(wo).isEmpty());
        waitFor(() -> serverRow(table, id) == null);

        // This is added straight to the server's table, so only the sync call can bring it into
        // the local store.
        serverTable(table, "{id: 'from-server', master_email: '" + USER + "', wo_id: 'wo3'}");
        sync.run();
        // Waiting on the wo3 list shows the pull finished; callers then read the row back by its
        // id "from-server".
        waitFor(() -> byWo.apply("wo3").size() == 1);
    }

    @Test
    public void remarkDB() throws Exception {
        RemarkDB db = new RemarkDB(context);
        keepsAndSyncs("HVI_WO_Remark", HVI_WO_Remark.class, db::insert, db::getWoRemarkList, db::getWoRemarkModelById,
                db::update, db::delete, db::remarkSync);
        // Looks up the pulled row by its id and expects exactly one match.
        assertEquals(1, db.getWoReamrkListById("from-server").size());
        // A remark owned by another email is stored but not listed: wo3 still shows only the
        // pulled row.
        db.insert(model(HVI_WO_Remark.class, "{master_email: 'other@fleet.example', wo_id: 'wo3'}"));
        assertEquals(1, db.getWoRemarkList("wo3").size());
    }

    @Test
    public void laborDB() throws Exception {
        LaborDB db = new LaborDB(context);
        keepsAndSyncs("HVI_WO_Labor", HVI_WO_Labor.class, db::insert, db::getLaborWOList, db::getLaborModelById,
                db::update, db::delete, db::laborSync);
        db.insert(model(HVI_WO_Labor.class, "{master_email: '" + USER + "', wo_id: 'wo4', user_id: 'u1'}"));
        // The lookup matches both user and work order: u1 on wo4 finds one entry, u2 finds none.
        assertEquals(1, db.getLaborBuUserId("u1", "wo4").size());
        assertEquals(0, db.getLaborBuUserId("u2", "wo4").size());
    }

    @Test
    public void woPartsDB() throws Exception {
        WoPartsDB db = new WoPartsDB(context);
        keepsAndSyncs("HVI_WO_Parts", HVI_WO_Parts.class, db::insert, db::getPartsWOList, db::getPartsModelById,
                db::update, db::delete, db::wo_partsSync);
        assertEquals(1, db.getPartsListById("from-server").size());
    }

    @Test
    public void timeLogDB() throws Exception {
        TimeLogDB db = new TimeLogDB(context);
        // With no update passed, the cycle skips the repeat-insert check and the move to wo2.
        keepsAndSyncs("HVI_WO_TimeLog", HVI_WO_TimeLog.class, db::insert, db::getTimeLogList, db::getTimeLogModelById,
                null, db::delete, db::timeLogSync);
        assertEquals(1, db.getTimeLogListById("from-server").size());
    }

    @Test
    public void attachmentDB() throws Exception {
        AttachmentDB db = new AttachmentDB(context);
        keepsAndSyncs("HVI_WO_Attachment", HVI_WO_Attachment.class, db::insert, db::getAttachmentWOList, db::getAttachmentModelById,
                db::update, db::delete, db::attachmentSync);
        assertEquals(1, db.getAttachmentListById("from-server").size());
    }

    @Test
    public void additionalCostDB() throws Exception {
        AdditionalCostDB db = new AdditionalCostDB(context);
        keepsAndSyncs("HVI_WO_AdditionalCost", HVI_WO_AdditionalCost.class, db::insert, db::getAdditionalCostList,
                db::getAdditionalCostModelById, db::update, db::delete, db::additionalCostSync);
        assertEquals(1, db.getAdditionalCostListById("from-server").size());
    }

    @Test
    public void woStatusDBStampsTheOpenWorkOrderTimeAndUser() throws Exception {
        WoStatusDB db = new WoStatusDB(context);
        // insertStatus files rows under this static field rather than under the model's wo_id, so
        // it is set first.
        CreateWorkOrder.wo_row_id = "wo1";
        // insertStatus returns nothing, so this lambda reports the last row listed for wo1 as the
        // inserted id, or "0" when the list is empty; that works only because wo_row_id is wo1.
        keepsAndSyncs("HVI_WO_Status", HVI_WO_Status.class, status -> {
            db.insertStatus(status);
            List<HVI_WO_Status> list = db.getWoStatusList("wo1");
            return list.isEmpty() ? "0" : field(list.get(list.size() - 1), "id");
        }, db::getWoStatusList, db::getWoStatusModelById, null, db::delete, db::woStatusSync);

        CreateWorkOrder.wo_row_id = "wo5";
        // wo_id 'ignored' is replaced: the row is listed under wo5, the open work order.
        db.insertStatus(model(HVI_WO_Status.class, "{wo_id: 'ignored', wo_status: '2'}"));
        HVI_WO_Status status = db.getWoStatusList("wo5").get(0);
        assertEquals(USER, field(status, "changed_by"));
        // parse throws unless changed_date has the dd-MMM-yyyy hh:mm a form, which fails the test.
        new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).parse(field(status, "changed_date"));
        // The two rows under wo5 hold "2" and "9" between them, so one of the two inserts stores
        // "9" where its model said "2".
        db.insertInspectionStatus(model(HVI_WO_Status.class, "{wo_status: '2'}"));
        Set<String> statuses = new HashSet<>();
        for (HVI_WO_Status row : db.getWoStatusList("wo5")) {
            statuses.add(field(row, "wo_status"));
        }
        assertEquals(new HashSet<>(Arrays.asList("2", "9")), statuses);
    }

    @Test
    public void laborCodeDB() throws Exception {
        LaborCodeDB db = new LaborCodeDB(context);
        // location_id 'x' is replaced: the stored code reads "Default-001".
        db.insert(model(HVI_Labor.class, "{master_email: '" + USER + "', labor_code: 'L1', location_id: 'x'}"));
        List<HVI_Labor> codes = db.getLaborCodeList();
        assertEquals("Default-001", field(codes.get(0), "location_id"));
        String id = field(codes.get(0), "id");
        waitFor(() -> serverRow("HVI_Labor", id) != null);
        db.update(with(codes.get(0), "labor_rate", "55"));
        // has() checks only that the server row now carries labor_rate, not its value.
        waitFor(() -> serverRow("HVI_Labor", id).has("labor_rate"));
        db.delete(id);
        assertTrue(db.getLaborCodeList().isEmpty());
        waitFor(() -> serverRow("HVI_Labor", id) == null);

        serverTable("HVI_Labor", "{id: 'from-server', master_email: '" + USER + "', labor_code: 'L2'}");
        db.laborCodeSync();
        waitFor(() -> db.getLaborCodeList().size() == 1);
    }

    /**
     * Every task is for USER on vessel NO1, which the name and checklist lookups below need.
     */
    private static HVI_WO_Task task(String name, String source, String status, String checklist, String wo) {
        return model(HVI_WO_Task.class, "{master_email: '" + USER + "', vehicle_number: 'NO1', task_name: '" + name
                + "', source: '" + source + "', task_status: '" + status + "', checklist_id: '" + checklist + "', wo_id: '" + wo + "'}");
    }

    private static String id(TaskDB db, String name) {
        // Task names are unique within each test, so the first match by name on NO1 is the
        // intended one.
        return db.getTaskListByName(name, "NO1").get(0).getmId();
    }

    @Test
    public void taskDB() throws Exception {
        TaskDB db = new TaskDB(context);
        db.insert(task("pump", "1", "0", "c1", "wo1"));
        String id = id(db, "pump");
        assertEquals(id, db.getTaskWOList("wo1").get(0).getmId());
        assertEquals("Default-001", field(db.getTaskModelById(id), "location_id"));
        waitFor(() -> serverRow("HVI_WO_Task", id) != null);
        // The server copy gaining task_type shows that updateWorkorder pushes the change.
        db.updateWorkorder(with(db.getTaskModelById(id), "task_type", "Repair"), false);
        waitFor(() -> serverRow("HVI_WO_Task", id).has("task_type"));
        db.delete(id);
        assertTrue(db.getTaskWOList("wo1").isEmpty());
        waitFor(() -> serverRow("HVI_WO_Task", id) == null);

        // The pulled row carries only inspection_id, and both inspection lookups return it.
        serverTable("HVI_WO_Task", "{id: 'from-server', master_email: '" + USER + "', inspection_id: 'i1'}");
        db.taskSync();
        waitFor(() -> db.getInspectionTaskList("i1").size() == 1);
        assertEquals(1, db.getTaskWOListByInspetion("i1").size());
    }

    @Test
    public void taskSavedOfflineStaysQueuedUntilTheServerIsBack() throws Exception {
        // With the server stopped, the push fails: TaskDB logs the
        // MobileServiceSyncHandlerException under tag errorTaskDb and keeps the insert in its
        // __operations queue.
        server.stop();
        TaskDB db = new TaskDB(context);
        db.insert(task("pump", "1", "0", "c1", "wo1"));
        String id = id(db, "pump");
        waitFor(() -> !ShadowLog.getLogsForTag("errorTaskDb").isEmpty());
        String failure = ShadowLog.getLogsForTag("errorTaskDb").get(0).msg;
        assertTrue(failure, failure.startsWith(MobileServiceSyncHandlerException.class.getName()));
        assertEquals(1, localRows("HVI_WO_Task", "__operations").size());

        // Calling startServer directly brings a fresh server up; taskSync then pushes the queued
        // insert and empties the queue.
        startServer();
        db.taskSync();
        waitFor(() -> serverRow("HVI_WO_Task", id) != null);
        waitFor(() -> localRows("HVI_WO_Task", "__operations").isEmpty());
    }

    @Test
    public void taskDBKeepsInspectionAndScheduleTasksLocalUntilSync() throws Exception {
        TaskDB db = new TaskDB(context);
        db.insertInspection(task("hull", "1", "0", "c1", "wo1"));
        db.insertSchedule(task("paint", "2", "0", "c1", "wo1"));
        // This uses a fixed pause rather than a poll because the check is that nothing arrives:
        // neither insert pushes on its own.
        Thread.sleep(300);
        assertTrue(server.rows("HVI_WO_Task").isEmpty());
        db.taskSync();
        waitFor(() -> server.rows("HVI_WO_Task").size() == 2);
    }

    @Test
    public void taskDBFaultsAndCounts() {
        TaskDB db = new TaskDB(context);
        db.insertInspection(task("open fault", "1", "0", "c1", "wo1"));
        db.insertInspection(task("done fault", "1", "4", "c1", "wo1"));
        db.insertInspection(task("scheduled", "2", "0", "c2", "wo1"));
        db.insertInspection(task("other wo", "1", "4", "c2", "wo2"));

        // Of the four tasks, only open fault counts as a fault of NO1: done fault and other wo are
        // at "4", and scheduled has source "2". wo1 holds three tasks, one of them completed, and
        // c1 on NO1 holds two.
        List<HVI_WO_Task> faults = db.getFaultList("NO1");
        assertEquals(1, faults.size());
        assertEquals(id(db, "open fault"), faults.get(0).getmId());
        assertTrue(db.getFaultList("NO2").isEmpty());
        assertEquals(Integer.valueOf(1), db.getTaskCompletedList("wo1"));
        assertEquals(Integer.valueOf(3), db.getTotalTaskList("wo1"));
        assertEquals(2, db.getTaskListByChecklistId("NO1", "c1").size());
    }

    @Test
    public void completingAChecklistTaskCompletesItsChecklist() {
        TaskDB db = new TaskDB(context);
        db.insertInspection(task("a", "1", "0", "c1", "wo1"));
        db.insertInspection(task("b", "1", "0", "c1", "wo1"));
        db.insertInspection(task("c", "1", "0", "c2", "wo1"));

        // The flag true completes every task on checklist c1, so b turns "4" along with a, while c
        // on c2 stays at "0".
        db.update(with(db.getTaskModelById(id(db, "a")), "task_status", "4"), true);
        assertEquals(Integer.valueOf(2), db.getTaskCompletedList("wo1"));
        assertEquals("0", db.getTaskModelById(id(db, "c")).getTask_status());

        // With the flag false, only c changes, which raises wo1's completed count to three.
        db.update(with(db.getTaskModelById(id(db, "c")), "task_status", "4"), false);
        assertEquals(Integer.valueOf(3), db.getTaskCompletedList("wo1"));

        // Setting a back to "0" through updateWorkorder takes it off "4"; the test checks nothing
        // about b here.
        db.updateWorkorder(with(db.getTaskModelById(id(db, "a")), "task_status", "0"), true);
        assertNotEquals("4", db.getTaskModelById(id(db, "a")).getTask_status());
    }
}
