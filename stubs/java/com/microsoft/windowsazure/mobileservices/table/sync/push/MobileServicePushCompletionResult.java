/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the end of a push. */
package com.microsoft.windowsazure.mobileservices.table.sync.push;

public class MobileServicePushCompletionResult {
}
