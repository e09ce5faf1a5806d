package removebg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Stands in for the outside background-removal web service that FilmPreviewActivity posts the photo to.
 * POST multipart image_file (JPEG or PNG) and size, header X-Api-Key; answers
 * {"data":{"result_b64":"<base64 PNG>"}} with the background made transparent: the region joined to the
 * image border whose colour is close to the mean border colour.
 * Run: java -cp target/classes removebg.BackgroundRemovalServer [port]   (default 8080)
 */
public class BackgroundRemovalServer {

    public static final String PATH = "/v1.0/removebg";
    // colour distance to the mean border colour still counted as background
    private static final int THRESHOLD = 60;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackgroundRemovalServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // The key is only checked for presence, so any non-empty value passes, unlike the real
            // service, which rejects unknown keys.
            String key = ex.getRequestHeaders().getFirst("X-Api-Key");
            if (key == null || key.isEmpty()) {
                error(ex, 403, "Missing API Key");
                return;
            }
            // Only the image_file part is read; the size field is ignored, so the result always
            // keeps the input's dimensions.
            byte[] image = part(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"), "image_file");
            BufferedImage src = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
            if (src == null) {
                error(ex, 400, "No image given");
                return;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(removeBackground(src), "png", png);
            send(ex, 200, "{\"data\":{\"result_b64\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}}");
        } catch (Exception e) {
            error(ex, 500, "Could not process image");
        }
    }

    /** The bytes of the multipart part with the given name, or null. */
    static byte[] part(byte[] body, String contentType, String name) {
        // ISO-8859-1 maps bytes to chars one to one
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String boundary;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        } else if (s.startsWith("--") && s.indexOf("\r\n") > 0) {
            boundary = s.substring(2, s.indexOf("\r\n"));
        } else {
            return null;
        }
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (headEnd >= 0 && headEnd < next) {
                String head = s.substring(start, headEnd);
                if (head.contains("name=\"" + name + "\"")) {
                    return s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            pos = next + 2;
        }
        return null;
    }

    /** Flood fill from all border pixels through pixels close to the mean border colour; those become transparent. */
    static BufferedImage removeBackground(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        long r = 0, g = 0, bl = 0, n = 0;
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        boolean[] seen = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src.getRGB(x, y);
                out.setRGB(x, y, c | 0xFF000000);
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    bl += c & 0xFF;
                    n++;
                    seen[y * w + x] = true;
                    queue.add(new int[]{x, y});
                }
            }
        }
        int mr = (int) (r / n), mg = (int) (g / n), mb = (int) (bl / n);
        while (!queue.isEmpty()) {
            int[] p = queue.poll();
            int c = out.getRGB(p[0], p[1]);
            int dr = ((c >> 16) & 0xFF) - mr, dg = ((c >> 8) & 0xFF) - mg, db = (c & 0xFF) - mb;
            if (dr * dr + dg * dg + db * db > THRESHOLD * THRESHOLD) {
                continue;
            }
            out.setRGB(p[0], p[1], 0);
            int[][] near = {{p[0] - 1, p[1]}, {p[0] + 1, p[1]}, {p[0], p[1] - 1}, {p[0], p[1] + 1}};
            for (int[] q : near) {
                if (q[0] >= 0 && q[1] >= 0 && q[0] < w && q[1] < h && !seen[q[1] * w + q[0]]) {
                    seen[q[1] * w + q[0]] = true;
                    queue.add(q);
                }
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int len; (len = in.read(b)) > 0; ) {
            buf.write(b, 0, len);
        }
        return buf.toByteArray();
    }

    private static void error(HttpExchange ex, int status, String title) throws IOException {
        send(ex, status, "{\"errors\":[{\"title\":\"" + title + "\"}]}");
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
