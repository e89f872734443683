package com.misaza.commons.http;

import com.misaza.commons.exception.NetworkException;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Contract for HTTP requests: each request method returns the response as a String and reports
 * failure as NetworkException. SearchClient holds one instance in a static field shared by all its
 * objects, so shutdown or closeIdleConnection on it affects every SearchClient.
 */
public interface HttpProcessor {
	/**
	 * post请求
	 * 
	 * @param url
	 * @return
	 * @throws NetworkException
	 */
	public String post(String url, String charset) throws NetworkException;

	/**
	 * post
	 * 
	 * @param url
	 * @param charset
	 * @param processorConfig
	 *            http处理配置信息
	 * @return
	 * @throws NetworkException
	 */
	@Deprecated
	public String post(String url, String charset, ProcessorConfig processorConfig) throws NetworkException;

	/**
	 * post
	 * 
	 * @param url
	 * @param param
	 * @param processorConfig
	 *            http处理配置信息
	 * @return
	 * @throws NetworkException
	 */
	public String post(String url, List<NameValuePair> param, ProcessorConfig processorConfig) throws NetworkException;

	/**
	 * post
	 * 
	 * @param url
	 * @param param
	 * @return
	 * @throws NetworkException
	 */
	public String post(String url, List<NameValuePair> param) throws NetworkException;

	/**
	 * get请求
	 * 
	 * @param url
	 * @return
	 * @throws NetworkException
	 */
	public String get(String url) throws NetworkException;

	/**
	 * get请求
	 * 
	 * @param url
	 * @return
	 * @throws NetworkException
	 */
	public String get(String url, ProcessorConfig processorConfig) throws NetworkException;

	/**
	 * get请求
	 * 
	 * @param url
	 * @return
	 * @throws NetworkException
	 */
	public String get(String url, Map<String, String> params) throws NetworkException;

	/**
	 * 获得默认http处理配置信息
	 * 
	 * @return
	 */
	public ProcessorConfig getDefaultProcessorConfig();

	/**
	 * 关闭http请求服务
	 */
	public void shutdown();

	/**
	 * 关闭空闲连接
	 */
	public void closeIdleConnection();
}
