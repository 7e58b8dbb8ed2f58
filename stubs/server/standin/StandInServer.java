/*
 * Stand-in for the app maker's config server (https://config.example/com.apps.wamr.ads) and offer
 * server (https://offers.example/offer), which cannot be had. An HTTPS server on 127.0.0.1:443 with
 * the self-signed key of stubs/server/standin.p12, made for both names; the JVM finds it through
 * stubs/server/hosts (-Djdk.net.hosts.file) and trusts it through -Djavax.net.ssl.trustStore.
 *
 * Start it from the project's root, as root for port 443:
 *     java stubs/server/standin/StandInServer.java FOLDER
 * It answers the config path with FOLDER/config.json and the offer path with FOLDER/offer.txt, read
 * at each request; a missing file answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]));
        System.out.println("Stand-in server on https://127.0.0.1:443, serving " + args[0]);
    }

    public static HttpsServer start(Path folder) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/standin.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/com.apps.wamr.ads", exchange -> answer(exchange, folder.resolve("config.json")));
        server.createContext("/offer", exchange -> answer(exchange, folder.resolve("offer.txt")));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path file) throws IOException {
        boolean found = Files.exists(file);
        byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
