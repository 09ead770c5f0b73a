/*
 * Stand-in for the Azure Mobile Apps client (see MobileServiceClient): carries out one queued
 * change on the server: POST for an insert, PATCH for an update, DELETE for a delete.
 */
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;

public class RemoteTableOperationProcessor {
    private final MobileServiceClient client;

    public RemoteTableOperationProcessor(MobileServiceClient client) {
        this.client = client;
    }

    public JsonObject visit(TableOperation operation) throws Exception {
        MobileServiceJsonTable table = client.getTable(operation.getTableName());
        String item = "/" + MobileServiceJsonTable.encode(operation.getItemId());
        JsonElement result;
        if (operation.getKind().equals(TableOperation.INSERT)) {
            result = table.send("POST", "", operation.getItem());
        } else if (operation.getKind().equals(TableOperation.UPDATE)) {
            result = table.send("PATCH", item, operation.getItem());
        } else {
            table.send("DELETE", item, null);
            return null;
        }
        return result.isJsonObject() ? result.getAsJsonObject() : null;
    }
}
