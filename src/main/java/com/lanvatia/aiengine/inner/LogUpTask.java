/*
 * Joins a list of log lines into one text body and sends it in a single HTTP POST as UTF-8 CSV.
 * The constructor builds the body once. Each upload() call opens a new connection and reports
 * success as a boolean instead of throwing.
 */
package com.lanvatia.aiengine.inner;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class LogUpTask {
    /**
     * Stays null when the constructor gets a null or empty list, which makes upload() a no-op that
     * reports success.
     */
    public String logs = null;

    public LogUpTask(ArrayList<String> logs) {
        if (logs == null || logs.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder(1024 * 4);
        Iterator<String> it = logs.iterator();
        if (it.hasNext()) {
            String str = it.next();
            sb.append(str);
        }
        // The separator goes before every element after the first, so a, b, c becomes a CRLF b
        // CRLF c with no trailing line break.
        while (it.hasNext()) {
            sb.append("\r\n");
            String str = it.next();
            sb.append(str);
        }
        this.logs = sb.toString();
    }

    @SuppressWarnings("all")
    public boolean upload() {
        if (logs == null || logs.isEmpty()) {
            return true;
        }
        boolean ret = false;
        URL url;
        try {
            url = new URL("https://trace.logs.example:444/upload");
        } catch (MalformedURLException e) {
            AILog.e("engine", e.getMessage());
            return ret;
        }
        HttpURLConnection conn = null;
        OutputStreamWriter writer = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "text/csv");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(20000);
            conn.connect();
            writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(logs);
            writer.flush();
            int responseCode = conn.getResponseCode();
            // Only status 200 counts as success; any other code, including other 2xx codes,
            // returns false.
            ret = responseCode == HttpURLConnection.HTTP_OK;
        }
        catch (IOException e) {
            AILog.e("engine", e.getMessage());
        } finally {
            // The writer is closed before disconnecting, and close failures are ignored so they
            // cannot change the result.
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ret;
    }
}
