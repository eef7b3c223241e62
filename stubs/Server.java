/*
 * Stand-in for the app's server, for running and testing the app here. It is not the real server:
 * it answers the three calls the app makes (url_download_member, url_submit_data, url_page_search)
 * from the accounts and members in accounts.txt beside it, and keeps accepted rows in memory.
 * Run: java stubs/Server.java 8080
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Server {
    /** login -> {password, account type} */
    static final Map<String, String[]> accounts = new HashMap<>();
    /** login -> member records, fields joined by $$$ */
    static final Map<String, List<String>> members = new HashMap<>();
    /** login -> accepted rows: lsf label and the nine detail fields */
    static final Map<String, List<String[]>> rows = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/accounts.txt");
        for (String line : Files.readAllLines(data)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("account")) {
                accounts.put(f[1], new String[] {f[2], f[3]});
            } else if (f[0].equals("member")) {
                members.computeIfAbsent(f[1], k -> new ArrayList<>()).add(String.join("$$$", List.of(f).subList(2, 10)));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/member", ex -> answer(ex, "text/plain", download(query(ex))));
        server.createContext("/submit", ex -> answer(ex, "text/plain", submit(query(ex))));
        server.createContext("/search", ex -> answer(ex, "text/html", search(query(ex))));
        server.start();
        System.out.println("server stand-in on 127.0.0.1:" + port);
    }

    /** The URL's fields and the form fields of the body; the password is taken from the body only. */
    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        fields(ex.getRequestURI().getRawQuery(), q);
        q.remove("pwd");
        fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
        return q;
    }

    static void fields(String raw, Map<String, String> q) {
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static void answer(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account type, or null when the login or password is wrong. */
    static String login(Map<String, String> q) {
        String[] account = accounts.get(q.get("loginid"));
        return account != null && account[0].equals(q.get("pwd")) ? account[1] : null;
    }

    static String download(Map<String, String> q) {
        String type = login(q);
        if (type == null)
            return "5";
        return type + "___" + String.join("@@@", members.getOrDefault(q.get("loginid"), List.of()));
    }

    /** "0" when every row is taken, else "~~~key" for each refused row. */
    static synchronized String submit(Map<String, String> q) {
        if (login(q) == null)
            return "5";
        Set<String> refused = new LinkedHashSet<>();
        List<String[]> details = new ArrayList<>();
        for (String row : q.getOrDefault("details", "").split("\\$\\$\\$")) {
            String[] f = row.split("_", -1);
            details.add(f);
            if (!valid(f))
                refused.add(f[0]);
        }
        // a record with one bad row is refused whole
        List<String[]> kept = rows.computeIfAbsent(q.get("loginid"), k -> new ArrayList<>());
        for (String[] f : details) {
            if (!refused.contains(f[0])) {
                String[] entry = new String[10];
                entry[0] = q.get("lsf");
                System.arraycopy(f, 0, entry, 1, 9);
                kept.add(entry);
            }
        }
        StringBuilder answer = new StringBuilder();
        for (String key : refused)
            answer.append("~~~").append(key);
        return refused.isEmpty() ? "0" : answer.toString();
    }

    /** key, date, number, big, small, account, page, type, time */
    static boolean valid(String[] f) {
        if (f.length != 9 || f[0].isEmpty() || !f[2].matches("[0-9xX]{4}") || !"NRKIG".contains(f[7].toUpperCase())
                || f[7].length() != 1 || f[5].isEmpty() || f[6].isEmpty())
            return false;
        try {
            Integer.parseInt(f[1]);
            return Float.parseFloat(f[3]) >= 0 && Float.parseFloat(f[4]) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static synchronized String search(Map<String, String> q) {
        if (login(q) == null)
            return "<html><body><h3>Login refused</h3></body></html>";
        StringBuilder html = new StringBuilder("<html><body><h3>Uploaded rows of " + q.get("loginid") + "</h3><table border=\"1\">"
                + "<tr><th>Lsf</th><th>Key</th><th>Date</th><th>Number</th><th>Big</th><th>Small</th><th>Account</th><th>Page</th><th>Type</th><th>Time</th></tr>");
        for (String[] row : rows.getOrDefault(q.get("loginid"), List.of())) {
            html.append("<tr>");
            for (String cell : row)
                html.append("<td>").append(cell.replace("&", "&amp;").replace("<", "&lt;")).append("</td>");
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
