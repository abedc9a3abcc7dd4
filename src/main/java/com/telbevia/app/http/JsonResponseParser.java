package com.telbevia.app.http;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
	@Override
	public void checkResponse(UriRequest request) throws Throwable {

	}

	/**
	 * 未实现解析，始终返回null
	 *
	 * @param resultType  返回值类型(可能带有泛型信息)
	 * @param resultClass 返回值类型
	 * @param result      字符串数据
	 */
	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		return null;
	}
}
