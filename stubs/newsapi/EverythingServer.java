// Stand-in for the newsapi.org GET /v2/everything endpoint, which can't be reached from here. On a
// local port it answers from a data file of articles in the service's JSON form: the articles that
// match q (OR joins alternatives, each matching when all its words stand as words, any case, in the
// title, description or content; a word after NOT excludes), newest first for sortBy=publishedAt and
// by matches otherwise. The app's URLs carry raw spaces, so the request line is read here by hand.
package newsapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EverythingServer extends Thread {
    private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    private final JSONArray articles;

    /** Starts serving the articles of dataFile on a free local port. */
    public EverythingServer(String dataFile) throws IOException, JSONException {
        articles = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getJSONArray("articles");
        setDaemon(true);
        start();
    }

    /** The address to give the app in place of https://newsapi.org. */
    public String address() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    @Override
    public void run() {
        while (true) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                }
                String body = answer(line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')));
                byte[] bytes = (body == null ? "{\"status\":\"error\"}" : body).getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
            } catch (IOException | RuntimeException | JSONException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    /** The JSON answer to a request target, or null when it is not /v2/everything. */
    private String answer(String target) throws JSONException {
        String[] pathAndQuery = target.split("\\?", 2);
        if (!pathAndQuery[0].equals("/v2/everything")) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : pathAndQuery.length > 1 ? pathAndQuery[1].split("&") : new String[0]) {
            String[] keyAndValue = pair.split("=", 2);
            params.put(keyAndValue[0], keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], StandardCharsets.UTF_8) : "");
        }
        String[] q = params.getOrDefault("q", "").toLowerCase().split(" not ");
        List<JSONObject> found = new ArrayList<>();
        Map<JSONObject, Integer> matches = new HashMap<>();
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            List<String> words = Arrays.asList((article.optString("title") + " " + article.optString("description")
                    + " " + article.optString("content")).toLowerCase().split("\\W+"));
            int count = 0;
            for (String alternative : q[0].split(" or ")) {
                List<String> wanted = Arrays.asList(alternative.trim().split("\\s+"));
                if (words.containsAll(wanted)) {
                    for (String word : wanted) {
                        count += Collections.frequency(words, word);
                    }
                }
            }
            for (int n = 1; n < q.length; n++) {
                if (!Collections.disjoint(words, Arrays.asList(q[n].trim().split("\\s+")))) {
                    count = 0;
                }
            }
            if (count > 0) {
                found.add(article);
                matches.put(article, count);
            }
        }
        found.sort("publishedAt".equals(params.get("sortBy"))
                ? Comparator.comparing((JSONObject article) -> article.optString("publishedAt")).reversed()
                : Comparator.comparing((JSONObject article) -> -matches.get(article)));
        return new JSONObject().put("status", "ok").put("totalResults", found.size())
                .put("articles", new JSONArray(found)).toString();
    }
}
