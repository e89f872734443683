/*
 * Sends GET and POST requests through one pooled Apache HttpClient and returns each response body
 * as text. Every public overload funnels into execute. execute applies timeouts and User-Agent
 * from a ProcessorConfig, which is the constructor's default unless one is passed. It also turns
 * anything but status 200 into a NetworkException and decodes the body. All calls share the one
 * connection manager; closeIdleConnection prunes it and shutdown ends it.
 */
package com.misaza.commons.http;

import com.misaza.commons.exception.NetworkException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * HttpProcessor over Apache HttpClient with one pooling connection manager.
 */
public class HttpClientProcessor implements HttpProcessor {
	private final static Logger logger = Logger.getLogger(HttpClientProcessor.class);
	/**
	 * Shared by httpClient; closeIdleConnection and shutdown act on it directly.
	 */
	private PoolingHttpClientConnectionManager connectionManager;
	private CloseableHttpClient httpClient;
	/**
	 * Default config for overloads that take none; when null, execute leaves timeouts and headers
	 * at the client's defaults.
	 */
	private ProcessorConfig processorConfig;
	/**
	 * Age in seconds past which closeIdleConnection drops an unused pooled connection.
	 */
	private int closeIdleTimeSec;

	/**
	 * maxConnection caps all pooled connections and maxRoute caps those to one route; for example
	 * 200 and 20 let at most 20 of the 200 reach a single host at once.
	 */
	public HttpClientProcessor(int maxConnection, int closeIdleTimeSec, int maxRoute, ProcessorConfig processorConfig) {
		this.closeIdleTimeSec = closeIdleTimeSec;
		this.processorConfig = processorConfig;
		connectionManager = new PoolingHttpClientConnectionManager();
		connectionManager.setMaxTotal(maxConnection);
		connectionManager.setDefaultMaxPerRoute(maxRoute);
		httpClient = HttpClients.custom().setConnectionManager(connectionManager).build();
	}

	@Override
	public String post(String url, String charset) throws NetworkException {
		return post(url, charset, processorConfig);
	}

	@Override
	@Deprecated
	public String post(String url, String charset, ProcessorConfig processorConfig) throws NetworkException {
		// The named charset overrides the response's; Charset.forName throws an unchecked
		// exception for a null or unknown name before any request is sent.
		return execute(new HttpPost(url), processorConfig, Charset.forName(charset));
	}

	@Override
	public String post(String url, List<NameValuePair> param, ProcessorConfig processorConfig) throws NetworkException {
		HttpPost post = new HttpPost(url);
		// The form body is always UTF-8; a null charset lets execute take the body's charset from
		// the response.
		post.setEntity(new UrlEncodedFormEntity(param, StandardCharsets.UTF_8));
		return execute(post, processorConfig, null);
	}

	@Override
	public String post(String url, List<NameValuePair> param) throws NetworkException {
		return post(url, param, processorConfig);
	}

	@Override
	public String get(String url) throws NetworkException {
		return get(url, processorConfig);
	}

	@Override
	public String get(String url, ProcessorConfig processorConfig) throws NetworkException {
		return execute(new HttpGet(url), processorConfig, null);
	}

	@Override
	public String get(String url, Map<String, String> params) throws NetworkException {
		try {
			URIBuilder builder = new URIBuilder(url);
			// URIBuilder percent-encodes each pair and appends it to whatever query the url
			// already has; this overload always uses the instance default config.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addParameter(entry.getKey(), entry.getValue());
			}
			return execute(new HttpGet(builder.build()), processorConfig, null);
		} catch (URISyntaxException e) {
			// Only a malformed url reaches here, and the url itself becomes the message.
			throw new NetworkException(url, e);
		}
	}

	/**
	 * Sends the request and reads the body in the given charset, else the response's, else UTF-8.
	 */
	private String execute(HttpRequestBase request, ProcessorConfig config, Charset charset) throws NetworkException {
		if (config != null) {
			// One value in milliseconds bounds each phase separately: connecting, waiting between
			// packets, and waiting for a free pooled connection. With 3000, each phase may take up
			// to 3 s.
			request.setConfig(RequestConfig.custom().setConnectTimeout(config.timeout)
					.setSocketTimeout(config.timeout).setConnectionRequestTimeout(config.timeout).build());
			// A null or empty userAgent leaves the client's own User-Agent header in place.
			if (config.userAgent != null && config.userAgent.length() > 0) {
				request.setHeader("User-Agent", config.userAgent);
			}
		}
		CloseableHttpResponse response = null;
		try {
			response = httpClient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Any other status, even 201 or 204, counts as a failure.
			if (status != 200) {
				// Draining the body first lets the connection go back to the pool for reuse.
				EntityUtils.consumeQuietly(response.getEntity());
				// Not an IOException, so it skips the log in the catch below and reaches the
				// caller once finally has closed the response.
				throw new NetworkException(request.getURI() + " status " + status, null);
			}
			if (charset == null) {
				// The charset comes from the entity's Content-Type; "text/html; charset=GBK"
				// yields GBK, while "text/html" with no charset parameter falls to UTF-8.
				ContentType type = ContentType.getOrDefault(response.getEntity());
				charset = type.getCharset() == null ? StandardCharsets.UTF_8 : type.getCharset();
			}
			return EntityUtils.toString(response.getEntity(), charset);
		} catch (IOException e) {
			logger.error(request.getURI() + " error", e);
			throw new NetworkException(request.getURI() + " error", e);
		} finally {
			// response stays null when httpClient.execute itself threw, so only a received
			// response is closed, which releases its pooled connection.
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					// A failed close is only logged, so it never replaces the body or the
					// exception already on its way out.
					logger.error("close response error", e);
				}
			}
		}
	}

	@Override
	public ProcessorConfig getDefaultProcessorConfig() {
		return processorConfig;
	}

	@Override
	public void shutdown() {
		// Closes the pool that httpClient draws every connection from.
		connectionManager.shutdown();
	}

	@Override
	public void closeIdleConnection() {
		// Expired connections go first, then any idle longer than closeIdleTimeSec; with 30, a
		// connection unused for 45 s is closed.
		connectionManager.closeExpiredConnections();
		connectionManager.closeIdleConnections(closeIdleTimeSec, TimeUnit.SECONDS);
	}
}
