/*
 * Sends HTTP requests to a search service through one HttpProcessor held in a static field and
 * shared by every instance. Queries are appended to the instance's base URL after a question mark,
 * while doQueryByUrl and doPost take full URLs. In both GET paths, square brackets and spaces are
 * percent-encoded before the request. Shutting down or replacing the processor from any instance
 * affects all of them.
 */
package com.misaza.commons.http;

import com.misaza.commons.exception.NetworkException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class SearchClient {

    private static HttpProcessor httpProcessor;
    private String baseUrl;

    static {
        // The default shared processor is built once at class load: 3000 timeout, empty user
        // agent, 1000 total and per-route connections, and an idle cutoff of 30.
        ProcessorConfig processorConfig = new ProcessorConfig();
        processorConfig.timeout = 3000;
        processorConfig.userAgent = "";
        int maxConnection = 1000;
        int maxRoute = 1000;
        int closeIdleTimeSec = 30;
        httpProcessor = new HttpClientProcessor(maxConnection,
                closeIdleTimeSec, maxRoute, processorConfig);
    }

    public SearchClient(String baseURL) {
        this.baseUrl = baseURL;
    }

    public SearchClient(String baseURL, int maxConnection, int maxRoute,
            int closeIdleTimeSec, ProcessorConfig processorConfig) {
        this(baseURL);
        // Replaces the shared static processor, so the new settings also apply to every other
        // SearchClient; the one it replaces is shut down.
        setHttpProcessor(maxConnection, maxRoute, closeIdleTimeSec,
                processorConfig);
    }

    public String doQuery(String exp) throws Exception {
        try {
            return getHttpResponse(exp);
        } catch (Exception e) {
            // The query text becomes the message, so a failure shows which query it came from.
            throw new Exception(exp, e);
        }
    }

    public String doQueryByUrl(String url) throws NetworkException,
            UnsupportedEncodingException {
        // Only these three characters are encoded; for example, "q=a b[1]" becomes
        // "q=a%20b%5B1%5D".
        url = url.replaceAll("\\[", "%5B").replaceAll("\\]", "%5D")
                .replaceAll(" ", "%20");
        return httpProcessor.get(url);
    }

    private String getHttpResponse(String queryURL) throws NetworkException,
            UnsupportedEncodingException {
        String url = new StringBuilder(String.valueOf(baseUrl)).append("?").append(queryURL)
                .toString();
        url = url.replaceAll("\\[", "%5B").replaceAll("\\]", "%5D")
                .replaceAll(" ", "%20");

        return httpProcessor.get(url);
    }

    public String doPost(String url, List<NameValuePair> param)
            throws Exception {
        try {
            return httpProcessor.post(url, param);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    protected void setHttpProcessor(int maxConnection, int maxRoute,
            int closeIdleTimeSec, ProcessorConfig processorConfig) {
        HttpProcessor processor = new HttpClientProcessor(maxConnection,
                closeIdleTimeSec, maxRoute, processorConfig);
        HttpProcessor old = SearchClient.httpProcessor;
        // The new processor is published before the old one is shut down, so calls made after the
        // swap go to the new one.
        SearchClient.httpProcessor = processor;
        old.shutdown();
    }

    public void shutdown() {
        httpProcessor.shutdown();
    }

    public void closeIdleConneciton() {
        httpProcessor.closeIdleConnection();
    }

    public static HttpProcessor getHttpProcessor() {
        return httpProcessor;
    }

}
