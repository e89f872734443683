package stubs;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.client.solrj.embedded.JettyConfig;

/**
 * Starts the hosts the library's tests run against: a real Solr on 127.0.0.1:8983/solr with the
 * cores zixun, buy_core and special, loaded from data/, then the info-service stand-in on 8090.
 * Argument: the stubs folder.
 */
public class Hosts {

	public static void main(String[] args) {
		try {
			File home = new File(args[0]);
			JettySolrRunner solr = new JettySolrRunner(new File(home, "solr").getAbsolutePath(),
					JettyConfig.builder().setPort(8983).setContext("/solr").build());
			solr.start();
			if (!solr.getCoreContainer().getCoreInitFailures().isEmpty()) {
				System.err.println("core init failures: " + solr.getCoreContainer().getCoreInitFailures());
				System.exit(1);
			}
			for (String core : new String[] { "zixun", "buy_core", "special" }) {
				// the index lives in memory, so each start begins from an empty one
				post("http://127.0.0.1:8983/solr/" + core + "/update?commit=true",
						Files.readAllBytes(new File(home, "data/" + core + ".json").toPath()));
			}
			InfoService.start(new File(home, "data/info.json"), 8090);
			System.out.println("hosts up");
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	private static void post(String url, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		if (connection.getResponseCode() != 200) {
			throw new IllegalStateException(url + " answered " + connection.getResponseCode());
		}
	}
}
