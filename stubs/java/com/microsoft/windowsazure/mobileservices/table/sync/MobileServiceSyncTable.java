/*
 * Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a table kept offline. Reads
 * and writes go to the local store; each write is also queued for the next push; pull fetches the
 * server's matching rows into the store.
 */
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Every method here does its work on the calling thread and hands back a future that is already
 * done or already failed; the real client's table calls finish on another thread.
 */
public class MobileServiceSyncTable<E> {
    private static final Gson GSON = new Gson();
    private final String name;
    private final Class<E> clazz;
    private final MobileServiceSyncContext syncContext;

    public MobileServiceSyncTable(String name, Class<E> clazz, MobileServiceSyncContext syncContext) {
        this.name = name;
        this.clazz = clazz;
        this.syncContext = syncContext;
    }

    public Future<MobileServiceList<E>> read(Query query) {
        try {
            List<E> rows = new ArrayList<>();
            for (JsonObject row : syncContext.getStore().read(name, query)) {
                rows.add(GSON.fromJson(row, clazz));
            }
            return CompletableFuture.completedFuture(new MobileServiceList<>(rows, rows.size()));
        } catch (Exception e) {
            return MobileServiceSyncContext.failed(e);
        }
    }

    /** A row without an id gets a new UUID; the row as stored comes back. */
    public Future<E> insert(E item) {
        try {
            JsonObject json = GSON.toJsonTree(item).getAsJsonObject();
            if (!json.has("id")) {
                json.addProperty("id", UUID.randomUUID().toString());
            }
            syncContext.getStore().write(TableOperation.INSERT, name, json);
            return CompletableFuture.completedFuture(GSON.fromJson(json, clazz));
        } catch (Exception e) {
            return MobileServiceSyncContext.failed(e);
        }
    }

    public Future<Void> update(E item) {
        return write(TableOperation.UPDATE, item);
    }

    public Future<Void> delete(E item) {
        return write(TableOperation.DELETE, item);
    }

    private Future<Void> write(String kind, E item) {
        try {
            JsonObject json = GSON.toJsonTree(item).getAsJsonObject();
            if (!json.has("id")) {
                throw new IllegalArgumentException("The item has no id");
            }
            syncContext.getStore().write(kind, name, json);
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return MobileServiceSyncContext.failed(e);
        }
    }

    /** GET /tables/<name>?$filter=<query>; every row answered is stored locally. */
    public Future<Void> pull(Query query) {
        try {
            // A single GET fetches every matching row, and rows with queued local changes are left
            // as they are; the real pull first pushes the pending changes and then reads the
            // server page by page.
            JsonElement rows = syncContext.getClient().getTable(name)
                    .send("GET", "?$filter=" + MobileServiceJsonTable.encode(query.toFilter()), null);
            for (JsonElement row : rows.getAsJsonArray()) {
                syncContext.getStore().upsert(name, row.getAsJsonObject());
            }
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return MobileServiceSyncContext.failed(e);
        }
    }
}
