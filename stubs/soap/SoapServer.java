// Stand-in for the app's SOAP server (service.asmx) on this machine, for tests and the start.
// It answers each POSTed request with the JSON given for its SOAP name, or else with STCODE "0"
// and an STMSG naming the request (an empty answer sends an empty body); it keeps every request
// as {name, MRREQ xml}.
package soap;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoapServer {
    public static final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final Pattern BODY = Pattern.compile("<soap12:Body>\\s*<(\\w+)[^>]*>(.*)</\\1>", Pattern.DOTALL);
    static HttpServer server;

    /** The reply text for requests under this SOAP name, e.g. {"MRRESP":{"STCODE":"0","STMSG":"Done"}}. */
    public static void answer(String name, String reply) { answers.put(name, reply); }

    /** Listens on the host and port of baseUrl, forgetting earlier answers and requests. */
    public static synchronized void start(String baseUrl) throws IOException {
        stop();
        answers.clear();
        requests.clear();
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "service.asmx", exchange -> {
            Matcher m = BODY.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean found = m.find();
            String name = found ? m.group(1) : "", xml = found ? m.group(2).replaceAll("<[^>]+>", "") : "";
            xml = xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
            requests.add(new String[]{name, xml});
            String reply = answers.getOrDefault(name, "{\"MRRESP\":{\"STCODE\":\"0\",\"STMSG\":\"Got " + name + "\"}}");
            byte[] out = (reply.isEmpty() ? "" : "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                    + "<soap:Body><" + name + "Response><" + name + "Result>" + reply + "</" + name + "Result></" + name
                    + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
