/*
 * Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the offline sync context of
 * one client. It holds the local store and the sync handler, and push() sends the store's queued
 * changes, oldest first, through the handler to the server.
 */
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class MobileServiceSyncContext {
    private final MobileServiceClient client;
    private SQLiteLocalStore store;
    private MobileServiceSyncHandler handler;

    public MobileServiceSyncContext(MobileServiceClient client) {
        this.client = client;
    }

    public static <T> CompletableFuture<T> failed(Throwable error) {
        CompletableFuture<T> future = new CompletableFuture<>();
        future.completeExceptionally(error);
        return future;
    }

    public MobileServiceClient getClient() {
        return client;
    }

    public boolean isInitialized() {
        return store != null;
    }

    public Future<Void> initialize(SQLiteLocalStore store, MobileServiceSyncHandler handler) {
        this.store = store;
        this.handler = handler;
        return CompletableFuture.completedFuture(null);
    }

    public SQLiteLocalStore getStore() {
        if (store == null) {
            throw new IllegalStateException("The sync context is not initialized");
        }
        return store;
    }

    /**
     * Several clients may share one database file, so pushes of that file take turns: an
     * operation is sent once. The first failure stops the push and stays queued.
     */
    public Future<Void> push() {
        try {
            synchronized (getStore().lock()) {
                RemoteTableOperationProcessor processor = new RemoteTableOperationProcessor(client);
                for (TableOperation operation : store.pendingOperations()) {
                    JsonObject result = handler.executeTableOperation(processor, operation);
                    store.removeOperation(operation);
                    if (result != null && !operation.getKind().equals(TableOperation.DELETE)) {
                        store.upsert(operation.getTableName(), result);
                    }
                }
                handler.onPushComplete(new MobileServicePushCompletionResult());
            }
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return failed(e);
        }
    }
}
