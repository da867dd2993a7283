// Stand-in for the house-ad server: the smallest HTTP server on this machine that answers every
// request on the port of the given URL with one XML file.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

public class HouseAdServer {

	public static HttpServer start(String url, final Path document) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", new URL(url).getPort()), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(document);
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
