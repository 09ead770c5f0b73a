/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a column's type. */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

public enum ColumnDataType {
    String
}
