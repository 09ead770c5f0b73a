package com.sylanex.marine.database;

import android.content.Context;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;

/**
 * Makes the Mobile App client. Each call returns a new client, so every DB class gets its own
 * sync context and defines its own table in its own store (see the DB classes' initLocalStore).
 */
public class AzureClient {
    private Context context;

    public AzureClient(Context context) {
        this.context = context;
    }

    public MobileServiceClient getAzureClient() throws MalformedURLException {
        return new MobileServiceClient("https://mobile-app.example", context);
    }
}
