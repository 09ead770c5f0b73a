/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a version conflict. */
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonObject;

public class MobileServicePreconditionFailedExceptionJson extends Exception {
    private final JsonObject value;

    public MobileServicePreconditionFailedExceptionJson(JsonObject value) {
        super("The server's version of the item differs");
        this.value = value;
    }

    /** The server's copy of the item, or null when the answer carried none. */
    public JsonObject getValue() {
        return value;
    }
}
