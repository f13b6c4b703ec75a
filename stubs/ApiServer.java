/*
 * Stand-in for the app's PHP API (genukreatif_api/), which can't be had here: a small
 * working replacement on the JDK alone, for the tests and for trying the app.
 * Run: java stubs/ApiServer.java PORT [DATA_FOLDER]  (listens on 127.0.0.1; data folder: stubs)
 * Data: members.txt, points.txt (dated in days before today), rewards.txt, articles.txt,
 * answers.txt; lines of fields split by '|', '#' starts a comment. Every answer is computed
 * from them; member_delete.php changes a status in memory while the program runs.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class ApiServer {
    static List<String[]> members, points, rewards, articles, answers;

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 1 ? args[1] : "stubs");
        members = rows(data.resolve("members.txt"));
        points = rows(data.resolve("points.txt"));
        rewards = rows(data.resolve("rewards.txt"));
        articles = rows(data.resolve("articles.txt"));
        answers = rows(data.resolve("answers.txt"));
        for (String[] point : points) {
            point[1] = LocalDate.now().minusDays(Integer.parseInt(point[1])).toString();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API replacement on http://127.0.0.1:" + args[0] + "/");
    }

    static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
        }
        return rows;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body;
        switch (path) {
            case "fetch_all_hadiah.php":
                body = ok(rewards, r -> json("id", r[0], "nama", r[1], "desc", r[2], "harga", r[3]));
                break;
            case "fetch_all_article.php":
                body = ok(articles, a -> json("id", a[0], "title", a[1], "desc", a[2]));
                break;
            case "fetch_all_member_rank_all.php":
                body = ranks(q.get("status"), q.get("paramCari").toLowerCase(), q.get("dt1"), q.get("dt2"));
                break;
            case "fetch_all_penukaran_rank.php":
                body = ok(points.stream().filter(p -> p[0].equals(q.get("phone")) && between(p[1], q.get("dt1"), q.get("dt2")))
                        .sorted(Comparator.comparing(p -> p[1])).collect(Collectors.toList()),
                        p -> json("tgl", p[1], "reward", p[2], "point", p[3]));
                break;
            case "tugasdetail_answerview.php":
                List<String[]> answer = answers.stream()
                        .filter(a -> a[0].equals(q.get("phone")) && a[1].equals(q.get("idheader"))).collect(Collectors.toList());
                body = answer.isEmpty() ? "{\"success\":0}" : ok(answer, a -> json("answer", a[2]));
                break;
            case "member_delete.php":
                String[] member = find(members, 0, q.get("phone"));
                if (member != null) member[4] = q.get("status");
                body = "{\"success\":" + (member == null ? 0 : 1) + "}";
                break;
            default:
                picture(exchange, path);
                return;
        }
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static String ranks(String status, String search, String dt1, String dt2) {
        List<String[]> ranked = new ArrayList<>();
        for (String[] m : members) {
            if (!m[4].equals(status) || !(m[1].toLowerCase().contains(search) || m[2].toLowerCase().contains(search))) continue;
            int total = points.stream().filter(p -> p[0].equals(m[0]) && between(p[1], dt1, dt2))
                    .mapToInt(p -> Integer.parseInt(p[3])).sum();
            ranked.add(new String[] {m[1], m[3], m[0], String.valueOf(total)});
        }
        ranked.sort(Comparator.comparing((String[] r) -> Integer.parseInt(r[3])).reversed());
        return ok(ranked, r -> json("fullname", r[0], "address", r[1], "phone", r[2], "totalpoint", r[3]));
    }

    static boolean between(String date, String from, String to) {
        return date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
    }

    static String[] find(List<String[]> rows, int column, String value) {
        return rows.stream().filter(r -> r[column].equals(value)).findFirst().orElse(null);
    }

    /** hadiah/ID.jpg, article/ID.jpg, imagefolder/PHONE.jpg: a plain solid picture, one colour a kind. */
    static void picture(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        List<String[]> rows = List.of();
        int colour = 0;
        switch (parts[0]) {
            case "hadiah": rows = rewards; colour = 0xFF8F00; break;
            case "article": rows = articles; colour = 0x1565C0; break;
            case "imagefolder": rows = members; colour = 0x2E7D32; break;
        }
        if (parts.length != 2 || !parts[1].endsWith(".jpg") || find(rows, 0, parts[1].replace(".jpg", "")) == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, colour);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        send(exchange, 200, "image/jpeg", jpeg.toByteArray());
    }

    static String ok(List<String[]> rows, Function<String[], String> row) {
        return "{\"success\":1,\"data\":[" + rows.stream().map(row).collect(Collectors.joining(",")) + "]}";
    }

    static String json(String... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.append(i == 0 ? "\"" : ",\"").append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
