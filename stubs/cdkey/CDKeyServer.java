// Stand-in for the CD-key server (a game's server, not rebuilt): on a loopback port it
// answers each POST with the form it received. Start: java stubs/cdkey/CDKeyServer.java <port>
package cdkey;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class CDKeyServer {
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] form = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, form.length);
			exchange.getResponseBody().write(form);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("CD-key server on 127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
	}
}
