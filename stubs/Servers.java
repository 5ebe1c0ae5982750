// Stand-in for the app's two servers, the update server (http://updates.example/checkver.php) and
// the download server (http://download.example/andrev_oc), which the phone's hosts file points at
// 127.0.0.1:80. stubs/phone starts it as: java Servers.java DIR, where DIR holds "latest" (its last line:
// number, name and download address of the version served) and andrev_oc (the binary served).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class Servers {

	public static void main(String[] args) throws IOException {
		Path dir = Path.of(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// Posted s, r, k, d, v: answers "<version name> <download address>" when v is older than
		// the version served, and nothing otherwise.
		server.createContext("/checkver.php", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			List<String> lines = Files.readAllLines(dir.resolve("latest"));
			String[] latest = lines.get(lines.size() - 1).trim().split(" ");
			String answer = "";
			for (String field : body.split("&"))
				if (field.matches("v=\\d+") && Integer.parseInt(field.substring(2)) < Integer.parseInt(latest[0]))
					answer = latest[1] + " " + latest[2] + "\n";
			send(exchange, answer.getBytes(StandardCharsets.UTF_8));
		});
		// Serves the binary.
		server.createContext("/andrev_oc", exchange -> {
			send(exchange, Files.readAllBytes(dir.resolve("andrev_oc")));
		});
		server.start();
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
