/*
 * Stand-in for the Azure Mobile Apps Android client (not served by any registry here): a small
 * working replacement with only the members this app calls. Rows live in a real SQLite store on the
 * device, changes are queued and pushed to the Mobile App's /tables endpoints over HTTPS, and pulls
 * fetch the server's rows into the store.
 */
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;

import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.net.MalformedURLException;
import java.net.URL;

public class MobileServiceClient {
    private final URL appUrl;
    private final Context context;
    private final MobileServiceSyncContext syncContext = new MobileServiceSyncContext(this);

    public MobileServiceClient(String appUrl, Context context) throws MalformedURLException {
        this.appUrl = new URL(appUrl.endsWith("/") ? appUrl : appUrl + "/");
        this.context = context;
    }

    public URL getAppUrl() {
        return appUrl;
    }

    public Context getContext() {
        return context;
    }

    public MobileServiceSyncContext getSyncContext() {
        return syncContext;
    }

    public <E> MobileServiceSyncTable<E> getSyncTable(String name, Class<E> clazz) {
        return new MobileServiceSyncTable<>(name, clazz, syncContext);
    }

    public MobileServiceJsonTable getTable(String name) {
        return new MobileServiceJsonTable(name, this);
    }
}
