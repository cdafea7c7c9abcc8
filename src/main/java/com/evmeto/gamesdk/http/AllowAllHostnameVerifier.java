/*
 * Host name check that accepts every host name for any SSL session by returning true
 * unconditionally.
 */
package com.evmeto.gamesdk.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession sslSession) {
        return true;
    }

}
