/*
 * Stand-in for the Azure Mobile Apps client (see MobileServiceClient): one table of the Mobile App
 * on the server, reached over HTTPS at <app url>/tables/<name>.
 */
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class MobileServiceJsonTable {
    private final String name;
    private final MobileServiceClient client;

    public MobileServiceJsonTable(String name, MobileServiceClient client) {
        this.name = name;
        this.client = client;
    }

    public Future<JsonObject> lookUp(Object id) {
        try {
            return CompletableFuture.completedFuture(send("GET", "/" + encode(String.valueOf(id)), null).getAsJsonObject());
        } catch (Exception e) {
            return MobileServiceSyncContext.failed(e);
        }
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One call to the table: suffix is "" (the table), "/<id>" or "?$filter=...". PATCH travels as
     * POST with X-HTTP-Method-Override, which the Mobile App honours. A 412 answer is a version
     * conflict and carries the server's item. Any other failure, of the network or an HTTP error,
     * comes as the cause of the exception thrown, as the client reports a failed call.
     */
    public JsonElement send(String method, String suffix, JsonObject body) throws Exception {
        try {
            return call(method, suffix, body);
        } catch (IOException e) {
            throw new IOException("The call to table " + name + " failed", e);
        }
    }

    private JsonElement call(String method, String suffix, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(client.getAppUrl(), "tables/" + name + suffix).openConnection();
        connection.setRequestProperty("ZUMO-API-VERSION", "2.0.0");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (method.equals("PATCH")) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        } else {
            connection.setRequestMethod(method);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        String text = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
        JsonElement json = text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        if (code == 412) {
            throw new MobileServicePreconditionFailedExceptionJson(json.isJsonObject() ? json.getAsJsonObject() : null);
        }
        if (code >= 400) {
            throw new IOException("HTTP " + code + " for " + method + " " + connection.getURL() + ": " + text);
        }
        return json;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = stream.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
