// Stand-in for the reverse-image-search upload server (www.google.com/searchbyimage/upload): takes
// the multipart POST whose "encoded_image" part holds the picked image and answers 302 with a page
// whose first "/search?tbs=sbi:" link is the SHA-1 of the uploaded bytes. Runs on this machine;
// point -Dphotosearch.upload.url (URLConstant.GOOGLE_REVERSE_IMAGE_SEARCH_URL) at getUploadUrl().
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the upload path over plain HTTP on the loopback address only, so only this machine can
 * reach it, unlike the public service. The 302 reply's link is not a search result: it is the
 * SHA-1 hex of the encoded_image part's bytes, so the same image always gives the same link.
 */
public final class ReverseSearchServer {
    private static final String PATH = "/searchbyimage/upload";
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern IMAGE_PART = Pattern.compile("(?i)content-disposition:[^\\r\\n]*;\\s*name=\"encoded_image\"");

    private final HttpServer server;

    private ReverseSearchServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on localhost; port 0 takes any free port (see getPort()). */
    public static ReverseSearchServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, ReverseSearchServer::handle);
        server.start();
        return new ReverseSearchServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUploadUrl() {
        return "http://localhost:" + getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ReverseSearchServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Serving; run the app with -Dphotosearch.upload.url=" + server.getUploadUrl());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "text/plain", "POST only");
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] image = imagePart(contentType, exchange.getRequestBody().readAllBytes());
            if (image == null) {
                reply(exchange, 400, "text/plain", "no encoded_image part");
                return;
            }
            String link = "/search?tbs=sbi:" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(image));
            exchange.getResponseHeaders().set("Location", link);
            reply(exchange, 302, "text/html; charset=UTF-8",
                    "<html><body><a href=\"" + link + "\">Search by image results</a></body></html>");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** The bytes of the multipart body's "encoded_image" part, or null when there is none. */
    static byte[] imagePart(String contentType, byte[] body) {
        Matcher boundary = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (boundary == null || !boundary.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter may open the body without a line break before it.
        int part = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (part >= 0) {
            part += delimiter.length - 2;
        }
        while (part >= 0 && part + 2 <= body.length && !(body[part] == '-' && body[part + 1] == '-')) {
            int headersEnd = indexOf(body, headerEnd, part);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + headerEnd.length);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, part, headersEnd - part, StandardCharsets.ISO_8859_1);
            if (IMAGE_PART.matcher(headers).find()) {
                return Arrays.copyOfRange(body, headersEnd + headerEnd.length, next);
            }
            part = next + delimiter.length;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
