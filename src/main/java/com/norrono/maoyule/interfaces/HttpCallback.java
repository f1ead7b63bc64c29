/*
 * Turns an HTTP response's headers, length and body stream into a result object.
 */
package com.norrono.maoyule.interfaces;

import java.io.InputStream;

import org.apache.http.Header;

public interface HttpCallback {
    Object contentReceived(Header[] allHeaders, long contentLength, InputStream content) throws Exception;
}
