/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): sends each change as it is. */
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;

public class SimpleSyncHandler implements MobileServiceSyncHandler {
    @Override
    public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
            throws MobileServiceSyncHandlerException {
        try {
            return operation.accept(processor);
        } catch (Throwable error) {
            throw new MobileServiceSyncHandlerException(error);
        }
    }

    @Override
    public void onPushComplete(MobileServicePushCompletionResult result) {
    }
}
