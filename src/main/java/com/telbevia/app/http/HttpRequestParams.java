/*
 * Thin RequestParams subclass adding nothing; the URI passes straight to the parent.
 */
package com.telbevia.app.http;

import org.xutils.http.RequestParams;

public class HttpRequestParams extends RequestParams {

	public HttpRequestParams(String uri) {
		super(uri);
	}
}
