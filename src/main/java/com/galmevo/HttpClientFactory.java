/*
 * Lazily builds one shared DefaultHttpClient, guarded by the class lock, and returns it on every
 * later call.
 */
package com.galmevo;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Http client implementation in the singleton pattern
 * 
 */
class HttpClientFactory {
    private static DefaultHttpClient client;
        
    public synchronized static DefaultHttpClient getThreadSafeClient() {
         
        if (client != null)
        	return client;
        
        client = new DefaultHttpClient();
        final ClientConnectionManager mgr = client.getConnectionManager();
         
        HttpParams params = client.getParams();
        // The client is rebuilt on a ThreadSafeClientConnManager, reusing the first client's
        // params and scheme registry, so several threads can share it.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
         
        return client;
    }
}
