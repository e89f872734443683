package com.misaza.commons.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.misaza.commons.exception.NetworkException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchClientTest {

	private static HttpServer server;
	private static String base;

	/** Echoes the method, the decoded query and the decoded body; /missing answers 404. */
	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			String query = exchange.getRequestURI().getRawQuery();
			String text = exchange.getRequestMethod() + "|" + (query == null ? "" : URLDecoder.decode(query, "UTF-8"))
					+ "|" + URLDecoder.decode(new String(body.toByteArray(), StandardCharsets.UTF_8), "UTF-8");
			byte[] answer = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void doQueryEscapesBracketsAndSpaces() throws Exception {
		SearchClient client = new SearchClient(base + "/select");
		assertEquals("GET|q=汽车&fq=price:[1 TO 2]|", client.doQuery("q=%E6%B1%BD%E8%BD%A6&fq=price:[1 TO 2]"));
		assertEquals("GET|a=[b c]|", client.doQueryByUrl(base + "/x?a=[b c]"));
	}

	@Test
	public void doPostSendsUtf8Form() throws Exception {
		NameValuePair name = new BasicNameValuePair("name", "北京 车");
		assertEquals("POST||name=北京 车&q=*", new SearchClient(base).doPost(base + "/select",
				Arrays.<NameValuePair>asList(name, new BasicNameValuePair("q", "*"))));
	}

	/** Against the special core that stubs/start loads. */
	@Test
	public void doPostToSolrSelect() throws Exception {
		String select = "http://127.0.0.1:8983/solr/special/select";
		String answer = new SearchClient(select).doPost(select, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("q", "title:专题"), new BasicNameValuePair("fq", "ztType:2"), new BasicNameValuePair("wt", "json")));
		assertTrue(answer.contains("\"numFound\":1,"));
		assertTrue(answer.contains("二手车专题"));
	}

	@Test
	public void getWithParamsAndPostWithCharset() throws Exception {
		HttpProcessor processor = SearchClient.getHttpProcessor();
		assertEquals("GET|k=a&b|", processor.get(base + "/g", Collections.singletonMap("k", "a&b")));
		assertEquals("POST||", processor.post(base + "/p", "UTF-8"));
		assertEquals(3000, processor.getDefaultProcessorConfig().timeout);
	}

	@Test
	public void configuringConstructorShutsTheReplacedProcessor() throws Exception {
		HttpProcessor old = SearchClient.getHttpProcessor();
		ProcessorConfig config = new ProcessorConfig();
		config.timeout = 3000;
		assertEquals("GET|q=1|", new SearchClient(base + "/select", 10, 10, 30, config).doQuery("q=1"));
		try {
			old.get(base + "/x");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("shut down"));
		}
	}

	@Test
	public void errorsReachTheCaller() throws Exception {
		try {
			new SearchClient(base + "/missing").doQuery("q=1");
			fail();
		} catch (Exception e) {
			assertEquals("q=1", e.getMessage());
			assertTrue(e.getCause() instanceof NetworkException);
			assertTrue(e.getCause().getMessage().contains("404"));
		}
		try {
			SearchClient.getHttpProcessor().get("http://127.0.0.1:1/");
			fail();
		} catch (NetworkException e) {
			assertTrue(e.getMessage().contains("127.0.0.1:1"));
		}
	}
}
