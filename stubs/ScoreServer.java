/*
 * Stand-in for the game's score servers, which cannot be had: answers submit_en.jsp?en=...
 * Start: java stubs/ScoreServer.java 8080
 * The request is the score line (id:version:name:top:...) as signed bytes joined by ':', each byte
 * XOR the request key; it keeps the best score per name and answers the top list joined by '@'.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScoreServer {

	private static final byte[] KEY = "CIPHER_KEY_PLACEHOLDER".getBytes();
	private static final Map<String, Integer> best = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			String answer;
			try {
				String query = exchange.getRequestURI().getRawQuery();
				if (!exchange.getRequestURI().getPath().endsWith("/submit_en.jsp") || !query.startsWith("en="))
					throw new IllegalArgumentException("no score request");
				String[] numbers = query.substring(3).split(":");
				byte[] line = new byte[numbers.length];
				for (int i = 0; i < line.length; i++)
					line[i] = (byte) (Byte.parseByte(numbers[i]) ^ KEY[i % KEY.length]);
				String[] fields = new String(line).split(":");
				best.merge(fields[2], Integer.valueOf(fields[3]), Math::max);
				List<Map.Entry<String, Integer>> top = new ArrayList<>(best.entrySet());
				top.sort((a, b) -> b.getValue() - a.getValue());
				StringBuilder list = new StringBuilder();
				for (int i = 0; i < top.size() && i < 10; i++)
					list.append(i == 0 ? "" : "@").append(top.get(i).getKey()).append(' ').append(top.get(i).getValue());
				answer = list.toString();
			} catch (RuntimeException e) {
				status = 400;
				answer = "bad request";
			}
			byte[] body = answer.getBytes();
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("score server on port " + args[0]);
	}
}
