/*
 * Offers two connectivity checks: one asks the system for the active network's state, and the
 * other tries a TCP connection to google.com on port 80.
 */
package com.selrivio.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SDKNetworkHelper {

    private final static String HOST_GOOGLE = "google.com";

    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts as connected only when an active network exists and its state is CONNECTED;
            // any exception is logged and reported as connected.
            return activeNetwork != null &&
                    activeNetwork.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            SDKLoggingHelper.logException("SDKNetworkHelper", e);
        }
        return true;
    }

    public static boolean isGoogleAvailable() {
        try {
            // Blocks during the name lookup and for up to 5 seconds during the connect, so it must
            // run off the main thread, where Android throws NetworkOnMainThreadException. Any
            // failure, including an unresolved host, is logged and gives false.
            SocketAddress sockaddr = new InetSocketAddress(HOST_GOOGLE, 80);
            Socket sock = new Socket();
            try {
                int timeoutMs = 5000;   // 5 seconds
                sock.connect(sockaddr, timeoutMs);
            } finally {
                // The socket is closed in finally whether or not the connect succeeds.
                sock.close();
            }
            return true;
        } catch (Exception e) {
            SDKLoggingHelper.logException("SDKNetworkHelper", e);
        }
        return false;
    }
}
