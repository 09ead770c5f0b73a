/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): where queries start. */
package com.microsoft.windowsazure.mobileservices.table.query;

public class QueryOperations {
    public static Query field(String name) {
        return new Query().field(name);
    }
}
