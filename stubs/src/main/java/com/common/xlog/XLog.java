/*
 * Stand-in for the remote log-report SDK (com.common.xlog, not served): records queue up and are
 * posted as a JSON array to the push domain's PUSH_PATH, every interval or as soon as a batch is full.
 */
package com.common.xlog;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class XLog {
    public static final XLog INSTANCE = new XLog();
    public static final String DEFAULT_PUSH_DOMAIN = "https://logs.example";
    public static final String PUSH_PATH = "/common/logs";

    public String appKey;
    public boolean debug;
    public String pushDomain = DEFAULT_PUSH_DOMAIN;
    public int batchCount = 20;
    public final List<XLogParam> queue = new ArrayList<>();
    public ScheduledExecutorService scheduler;

    public static XLog getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, boolean debug) {
        this.appKey = appKey;
        this.debug = debug;
    }

    public void setPushDomain(String pushDomain) {
        this.pushDomain = pushDomain;
    }

    public synchronized void startReport(long intervalMs, int count) {
        batchCount = count;
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "xlog-report");
                t.setDaemon(true);
                return t;
            });
            scheduler.scheduleWithFixedDelay(this::flush, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
        }
    }

    public void addParam(XLogParam param) {
        boolean full;
        synchronized (this) {
            queue.add(param);
            full = queue.size() >= batchCount;
        }
        if (full && scheduler != null) {
            scheduler.execute(this::flush);
        }
    }

    /** Posts the queued records; records that could not be sent stay queued for the next round. */
    public void flush() {
        List<XLogParam> batch;
        synchronized (this) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue.subList(0, Math.min(batchCount, queue.size())));
        }
        JSONArray body = new JSONArray();
        for (XLogParam p : batch) {
            body.add(p.toJson());
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(pushDomain + PUSH_PATH).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (appKey != null) {
                c.setRequestProperty("x-app-key", appKey);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            c.disconnect();
            if (code / 100 == 2) {
                synchronized (this) {
                    queue.subList(0, batch.size()).clear();
                }
            }
        } catch (IOException e) {
            // kept for the next round
        }
    }
}
