/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): one queued change. */
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One class with a kind string stands for every change; the real client has a separate operation
 * class for each of insert, update and delete.
 */
public class TableOperation {
    public static final String INSERT = "insert";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";

    private final long sequence;
    private final String kind;
    private final String tableName;
    private final String itemId;
    private final String item;

    public TableOperation(long sequence, String kind, String tableName, String itemId, String item) {
        this.sequence = sequence;
        this.kind = kind;
        this.tableName = tableName;
        this.itemId = itemId;
        this.item = item;
    }

    public JsonObject accept(RemoteTableOperationProcessor processor) throws Throwable {
        return processor.visit(this);
    }

    public long getSequence() {
        return sequence;
    }

    public String getKind() {
        return kind;
    }

    public String getTableName() {
        return tableName;
    }

    public String getItemId() {
        return itemId;
    }

    public JsonObject getItem() {
        return JsonParser.parseString(item).getAsJsonObject();
    }
}
