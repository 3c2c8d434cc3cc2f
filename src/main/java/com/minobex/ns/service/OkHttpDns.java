package com.minobex.ns.service;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The SDK client's name lookup: the system resolver.
 */
public class OkHttpDns implements Dns {
    public static OkHttpDns instance;

    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
