// Stand-in for the app's ChinaNet account server: a plain local replacement so the app's code
// runs; it hands out the account/password pairs listed in a text file, one per query.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer {

    private static final byte[] KEY = "zenlenixcnet928!".getBytes(StandardCharsets.UTF_8);

    private static final List<String[]> pairs = new ArrayList<>();
    private static final AtomicInteger next = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 2) {
                pairs.add(new String[] {parts[0], parts[1]});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chinanet/query", AccountServer::handle);
        server.start();
        System.out.println("AccountServer on 127.0.0.1:" + port + ", " + pairs.size() + " accounts");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        int total = pairs.size();
        int index = next.getAndIncrement();
        String json;
        if (index < total) {
            String account = pairs.get(index)[0];
            String password = pairs.get(index)[1];
            String pw3 = String.format("%03d", password.length());
            json = "{\"retCd\":\"0\",\"flag\":1,\"cd\":\"" + escape(enc(account))
                    + "\",\"pd\":\"" + escape(enc(pw3 + password))
                    + "\",\"total\":" + total + ",\"remain\":" + (total - index - 1)
                    + ",\"aurl\":\"\",\"nextOpen\":\"\"}";
            System.out.println("query: handed out account " + index);
        } else {
            json = "{\"retCd\":\"0\",\"flag\":1,\"cd\":\"\",\"pd\":\"\",\"total\":" + total
                    + ",\"remain\":0,\"aurl\":\"\",\"nextOpen\":\"over\"}";
            System.out.println("query: none left");
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String enc(String s) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] out = cipher.doFinal(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
