/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a failed pushed change. */
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

public class MobileServiceSyncHandlerException extends Exception {
    public MobileServiceSyncHandlerException(Throwable cause) {
        super(cause);
    }
}
