/*
 * Declares the single call a transport implements: execute a Request with extra headers and return
 * the raw Apache HttpResponse.
 */
package com.lanrania.sdk.volley.toolbox;

import com.lanrania.sdk.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

import unnamed.RequestException;

public interface HttpStack {
	
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, RequestException ;

}
