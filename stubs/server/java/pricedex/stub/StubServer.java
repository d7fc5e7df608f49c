/*
 * Answers HTTP requests on a loopback port with canned data from the bundled cards.json, taking
 * the first path segment as the original host and the rest as that host's path. start() opens the
 * server and sets the pricedex.host property to its base URL; stop() clears that property only
 * while it still holds this server's URL. Card API lists and single items are rebuilt per language
 * from the data file, then filtered, sorted and paged by select(). Price histories are made up
 * from each card's current trend, and every request and posted report is recorded for the tests to
 * read.
 */
package pricedex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the web hosts the app calls (no network here): the card API (api.tcgdex.net/v2),
 * the Cardmarket price hosts (prices.example, api.prices.example), the ECB daily rates
 * (www.ecb.europa.eu), the missing-image report endpoint (api.cardprices.example) and every image
 * host (a plain placeholder PNG). It answers from the data file pricedex/stub/cards.json, filtering
 * and sorting as the queries ask.
 *
 * The app's shared HTTP client sends each request to {@code <baseUrl>/<original host><original
 * path>?<query>} while the system property {@code pricedex.host} is set; {@link #start()} sets it.
 */
public final class StubServer {

    public static final String HOST_PROPERTY = "pricedex.host";
    private static final String CARD_API = "api.tcgdex.net";
    private static final String ASSETS = "https://assets.tcgdex.net/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every image host gets this same 64 by 89 one-colour picture, unlike the real hosts, which
     * serve each card's own image.
     */
    private final byte[] placeholderPng = placeholderPng(64, 89, 0xB0BEC5);
    private boolean stopped;

    private StubServer(int port) throws IOException {
        data = loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pricedex-stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port and points the app's shared client at it. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            System.setProperty(HOST_PROPERTY, stub.baseUrl());
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        server.stop(0);
        executor.shutdownNow();
        if (baseUrl().equals(System.getProperty(HOST_PROPERTY))) {
            System.clearProperty(HOST_PROPERTY);
        }
    }

    /** The requests seen so far, each as {@code /<host>/<path>} plus {@code ?<query>} if any. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The bodies of the missing-image reports received. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** Runs the server alone: {@code StubServer [port]} prints its base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }

    // ---- routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(path + (query != null ? "?" + query : ""));
            String[] parts = path.replaceFirst("^/+", "").split("/", 2);
            String host = parts[0];
            String rest = parts.length > 1 ? "/" + parts[1] : "/";
            Map<String, String> params = parseQuery(query);
            if (CARD_API.equals(host)) {
                cardApi(exchange, rest, params);
            } else if ("prices.example".equals(host) && rest.equals("/pricedex/v1/cardmarket/products")) {
                sendJson(exchange, 200, products(params.get("ids")));
            } else if ("api.prices.example".equals(host)
                    && rest.matches("/v1/cardmarket/products/\\d+/history")) {
                history(exchange, Integer.parseInt(rest.split("/")[4]), params.get("days"));
            } else if ("www.ecb.europa.eu".equals(host) && rest.equals("/stats/eurofxref/eurofxref-daily.xml")) {
                send(exchange, 200, "application/xml", ecbXml().getBytes(StandardCharsets.UTF_8));
            } else if ("api.cardprices.example".equals(host) && rest.equals("/pricedex/v1/missing-images")
                    && "POST".equals(exchange.getRequestMethod())) {
                reports.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                sendJson(exchange, 200, "{\"ok\":true}");
            } else if ("assets.tcgdex.net".equals(host) && missingCardImage(rest)) {
                notFound(exchange);
            } else if ("assets.tcgdex.net".equals(host) || "raw.githubusercontent.com".equals(host)) {
                send(exchange, 200, "image/png", placeholderPng);
            } else {
                notFound(exchange);
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, "{\"status\":500,\"error\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    /** /v2/{lang}/cards[/{id}] and /v2/{lang}/sets[/{id}]. */
    private void cardApi(HttpExchange exchange, String rest, Map<String, String> params) throws IOException {
        String[] seg = rest.replaceFirst("^/+", "").split("/");
        if (seg.length < 3 || !"v2".equals(seg[0])) {
            notFound(exchange);
            return;
        }
        String lang = seg[1];
        String id = seg.length > 3 ? decode(seg[3]) : null;
        if ("cards".equals(seg[2])) {
            if (id == null) {
                List<JsonObject> cards = new ArrayList<>();
                for (JsonElement c : data.getAsJsonArray("cards")) {
                    JsonObject card = cardFull(c.getAsJsonObject(), lang);
                    if (card != null) cards.add(card);
                }
                JsonArray out = new JsonArray();
                for (JsonObject card : select(cards, params)) out.add(cardBrief(card));
                sendCardApi(exchange, out);
            } else {
                JsonObject raw = find("cards", id);
                JsonObject card = raw == null ? null : cardFull(raw, lang);
                if (card == null) notFound(exchange); else sendCardApi(exchange, card);
            }
        } else if ("sets".equals(seg[2])) {
            if (id == null) {
                List<JsonObject> sets = new ArrayList<>();
                for (JsonElement s : data.getAsJsonArray("sets")) {
                    JsonObject set = setBrief(s.getAsJsonObject(), lang);
                    if (set != null) sets.add(set);
                }
                JsonArray out = new JsonArray();
                for (JsonObject set : select(sets, params)) out.add(set);
                sendCardApi(exchange, out);
            } else {
                JsonObject raw = find("sets", id);
                JsonObject set = raw == null ? null : setFull(raw, lang);
                if (set == null) notFound(exchange); else sendCardApi(exchange, set);
            }
        } else {
            notFound(exchange);
        }
    }

    // ---- card API shapes (the Gson names of data/model/*)

    private static final Pattern CARD_IMAGE =
            Pattern.compile("^/[a-z]{2}(?:-[a-z]{2})?/[^/]+/([^/]+)/([^/]+)/(?:high|low)\\.\\w+$");

    /**
     * A card picture ({@code /<lang>/<serie>/<set>/<localId>/high|low.<ext>}) of a card the data
     * file does not hold is missing, as it is on the real image host for cards without a picture.
     */
    private boolean missingCardImage(String path) {
        java.util.regex.Matcher m = CARD_IMAGE.matcher(path);
        if (!m.matches()) return false;
        for (JsonElement e : data.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (m.group(1).equalsIgnoreCase(card.get("set").getAsString())
                    && m.group(2).equals(card.get("localId").getAsString())) {
                return false;
            }
        }
        return true;
    }

    private JsonObject find(String kind, String id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (id.equalsIgnoreCase(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String local(JsonObject raw, String field, String lang) {
        JsonObject names = raw.getAsJsonObject(field);
        return names != null && names.has(lang) ? names.get(lang).getAsString() : null;
    }

    private JsonObject setBrief(JsonObject raw, String lang) {
        String name = local(raw, "names", lang);
        if (name == null) return null;
        String id = raw.get("id").getAsString();
        String serie = raw.get("serie").getAsString();
        JsonObject set = new JsonObject();
        set.addProperty("id", id);
        set.addProperty("name", name);
        set.addProperty("logo", ASSETS + lang + "/" + serie + "/" + id + "/logo");
        set.addProperty("symbol", ASSETS + "univ/" + serie + "/" + id + "/symbol");
        set.add("cardCount", raw.get("cardCount").deepCopy());
        set.addProperty("releaseDate", raw.get("releaseDate").getAsString());
        if (raw.has("tcgOnline")) set.addProperty("tcgOnline", raw.get("tcgOnline").getAsString());
        if (raw.has("abbreviation")) {
            JsonObject abbreviation = new JsonObject();
            abbreviation.addProperty("official", raw.get("abbreviation").getAsString());
            set.add("abbreviation", abbreviation);
        }
        return set;
    }

    private JsonObject setFull(JsonObject raw, String lang) {
        JsonObject set = setBrief(raw, lang);
        if (set == null) return null;
        JsonObject serie = new JsonObject();
        serie.addProperty("id", raw.get("serie").getAsString());
        set.add("serie", serie);
        JsonArray cards = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("cards")) {
            JsonObject rawCard = c.getAsJsonObject();
            if (!rawCard.get("set").getAsString().equals(raw.get("id").getAsString())) continue;
            JsonObject card = cardFull(rawCard, lang);
            if (card == null) continue;
            JsonObject brief = new JsonObject();
            for (String key : new String[]{"id", "localId", "name", "image"}) brief.add(key, card.get(key));
            cards.add(brief);
        }
        set.add("cards", cards);
        return set;
    }

    private JsonObject cardFull(JsonObject raw, String lang) {
        String name = local(raw, "names", lang);
        JsonObject rawSet = find("sets", raw.get("set").getAsString());
        JsonObject set = rawSet == null ? null : setBrief(rawSet, lang);
        if (name == null || set == null) return null;
        JsonObject card = new JsonObject();
        card.addProperty("id", raw.get("id").getAsString());
        card.addProperty("localId", raw.get("localId").getAsString());
        card.addProperty("name", name);
        card.addProperty("image", ASSETS + lang + "/" + rawSet.get("serie").getAsString() + "/"
                + rawSet.get("id").getAsString() + "/" + raw.get("localId").getAsString());
        card.addProperty("category", raw.get("category").getAsString());
        card.addProperty("illustrator", raw.get("illustrator").getAsString());
        card.addProperty("rarity", local(raw, "rarity", lang));
        card.add("dexId", raw.get("dexId").deepCopy());
        card.add("variants", raw.get("variants").deepCopy());
        if (raw.has("variants_detailed")) card.add("variants_detailed", raw.get("variants_detailed").deepCopy());
        JsonObject pricing = raw.getAsJsonObject("pricing").deepCopy();
        String updated = LocalDate.now().toString() + "T00:00:00.000Z";
        if (pricing.has("cardmarket")) {
            pricing.getAsJsonObject("cardmarket").addProperty("unit", "EUR");
            pricing.getAsJsonObject("cardmarket").addProperty("updated", updated);
        }
        if (pricing.has("tcgplayer")) {
            pricing.getAsJsonObject("tcgplayer").addProperty("unit", "USD");
            pricing.getAsJsonObject("tcgplayer").addProperty("updated", updated);
        }
        card.add("pricing", pricing);
        card.add("set", set);
        card.addProperty("updated", updated);
        return card;
    }

    private static JsonObject cardBrief(JsonObject card) {
        JsonObject brief = new JsonObject();
        for (String key : new String[]{"id", "localId", "name", "image", "rarity"}) brief.add(key, card.get(key));
        JsonObject set = new JsonObject();
        for (String key : new String[]{"id", "name", "logo", "symbol", "cardCount"}) {
            set.add(key, card.getAsJsonObject("set").get(key));
        }
        brief.add("set", set);
        return brief;
    }

    // ---- filters, sorting and pages as the card API reads its query

    private static final Pattern OPERATOR = Pattern.compile("^(eq|neq|like|notlike|gt|gte|lt|lte|null|notnull):");

    static List<JsonObject> select(List<JsonObject> items, Map<String, String> params) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            boolean keep = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getKey().startsWith("sort:") || p.getKey().startsWith("pagination:")) continue;
                if (!matches(values(item, p.getKey()), p.getValue())) {
                    keep = false;
                    break;
                }
            }
            if (keep) out.add(item);
        }
        String sortField = params.get("sort:field");
        if (sortField != null) {
            Comparator<JsonObject> order = Comparator.comparing(
                    (JsonObject item) -> first(values(item, sortField)), StubServer::compareValues);
            if ("desc".equalsIgnoreCase(params.get("sort:order"))) order = order.reversed();
            out.sort(order);
        }
        String page = params.get("pagination:page");
        String perPage = params.get("pagination:itemsPerPage");
        if (page != null || perPage != null) {
            int size = perPage != null ? Integer.parseInt(perPage) : 100;
            int from = Math.min(out.size(), (Math.max(1, page != null ? Integer.parseInt(page) : 1) - 1) * size);
            out = new ArrayList<>(out.subList(from, Math.min(out.size(), from + size)));
        }
        return out;
    }

    /** The values at a dotted path; arrays are flattened. */
    static List<JsonElement> values(JsonElement root, String path) {
        List<JsonElement> current = new ArrayList<>();
        current.add(root);
        for (String key : path.split("\\.")) {
            List<JsonElement> next = new ArrayList<>();
            for (JsonElement e : current) {
                if (e != null && e.isJsonObject() && e.getAsJsonObject().has(key)) {
                    JsonElement v = e.getAsJsonObject().get(key);
                    if (v.isJsonArray()) v.getAsJsonArray().forEach(next::add); else if (!v.isJsonNull()) next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    static boolean matches(List<JsonElement> values, String spec) {
        java.util.regex.Matcher m = OPERATOR.matcher(spec);
        String op = m.find() ? m.group(1) : "laxist";
        String wanted = spec.substring(op.equals("laxist") ? 0 : op.length() + 1);
        switch (op) {
            case "null":
                return values.isEmpty();
            case "notnull":
                return !values.isEmpty();
            case "neq":
                return values.stream().noneMatch(v -> equal(v, wanted));
            case "notlike":
                return values.stream().noneMatch(v -> like(v, wanted));
            default:
                for (JsonElement v : values) {
                    if (test(op, v, wanted)) return true;
                }
                return false;
        }
    }

    private static boolean test(String op, JsonElement v, String wanted) {
        switch (op) {
            case "eq":
                return equal(v, wanted);
            case "gt":
            case "gte":
            case "lt":
            case "lte": {
                int c = compareValues(v, JsonParser.parseString(quoteUnlessNumber(wanted)));
                return op.equals("gt") ? c > 0 : op.equals("gte") ? c >= 0 : op.equals("lt") ? c < 0 : c <= 0;
            }
            case "like":
                return like(v, wanted);
            default:
                // Plain values: numbers must be equal, text must contain the value, ignoring case.
                if (isNumber(v) && isNumeric(wanted)) return v.getAsDouble() == Double.parseDouble(wanted);
                return text(v).contains(wanted.toLowerCase(Locale.ROOT));
        }
    }

    private static boolean equal(JsonElement v, String wanted) {
        if (isNumber(v) && isNumeric(wanted)) return v.getAsDouble() == Double.parseDouble(wanted);
        return text(v).equals(wanted.toLowerCase(Locale.ROOT));
    }

    private static boolean like(JsonElement v, String wanted) {
        String regex = ("\\Q" + wanted.toLowerCase(Locale.ROOT) + "\\E").replace("*", "\\E.*\\Q");
        boolean anchored = wanted.startsWith("*") || wanted.endsWith("*");
        return anchored ? text(v).matches(regex) : text(v).contains(wanted.toLowerCase(Locale.ROOT));
    }

    private static JsonElement first(List<JsonElement> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    static int compareValues(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        if (isNumber(a) && isNumber(b)) return Double.compare(a.getAsDouble(), b.getAsDouble());
        return text(a).compareTo(text(b));
    }

    private static boolean isNumber(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber();
    }

    private static boolean isNumeric(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");
    }

    private static String quoteUnlessNumber(String s) {
        return isNumeric(s) ? s : new Gson().toJson(s);
    }

    private static String text(JsonElement v) {
        return (v.isJsonPrimitive() ? v.getAsString() : v.toString()).toLowerCase(Locale.ROOT);
    }

    // ---- price hosts and rates

    private String products(String ids) {
        JsonObject products = new JsonObject();
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject cm = cardmarketFor(id.trim());
                if (cm == null) continue;
                JsonObject p = new JsonObject();
                copy(cm, "trend", p, "trend");
                copy(cm, "trend-holo", p, "trendHolo");
                copy(cm, "avg", p, "avg");
                copy(cm, "avg7", p, "avg7");
                copy(cm, "avg7-holo", p, "avg7Holo");
                copy(cm, "low", p, "low");
                products.add(id.trim(), p);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        out.add("products", products);
        return out.toString();
    }

    /** Weekly points over the asked days, rising to today's trend (and holo trend). */
    private void history(HttpExchange exchange, int productId, String daysParam) throws IOException {
        JsonObject cm = cardmarketFor(String.valueOf(productId));
        if (cm == null) {
            sendJson(exchange, 404, "{\"ok\":false}");
            return;
        }
        int days = daysParam != null && isNumeric(daysParam) ? Integer.parseInt(daysParam) : 30;
        JsonArray points = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int back = days - days % 7; back >= 0; back -= 7) {
            double share = days == 0 ? 1.0 : 0.8 + 0.2 * (days - back) / (double) days;
            JsonObject point = new JsonObject();
            point.addProperty("day", today.minusDays(back).toString());
            if (cm.has("trend")) point.addProperty("trend", round(cm.get("trend").getAsDouble() * share));
            if (cm.has("trend-holo")) point.addProperty("trendHolo", round(cm.get("trend-holo").getAsDouble() * share));
            points.add(point);
        }
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        out.addProperty("productId", productId);
        out.add("points", points);
        sendJson(exchange, 200, out.toString());
    }

    private JsonObject cardmarketFor(String productId) {
        for (JsonElement c : data.getAsJsonArray("cards")) {
            JsonObject cm = c.getAsJsonObject().getAsJsonObject("pricing").getAsJsonObject("cardmarket");
            if (cm != null && cm.has("idProduct") && cm.get("idProduct").getAsString().equals(productId)) return cm;
        }
        return null;
    }

    private String ecbXml() {
        // Only a USD rate is listed, read from the data file's usdPerEur and dated today, whereas
        // the real ECB daily file lists many currencies.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gesmes:Envelope xmlns:gesmes=\"http://www.gesmes.org/xml/2002-08-01\""
                + " xmlns=\"http://www.ecb.int/vocabulary/2002-08-01/eurofxref\">\n"
                + "\t<gesmes:subject>Reference rates</gesmes:subject>\n"
                + "\t<Cube>\n\t\t<Cube time='" + LocalDate.now() + "'>\n"
                + "\t\t\t<Cube currency='USD' rate='" + data.get("usdPerEur").getAsString() + "'/>\n"
                + "\t\t</Cube>\n\t</Cube>\n</gesmes:Envelope>\n";
    }

    // ---- helpers

    private static void copy(JsonObject from, String key, JsonObject to, String as) {
        if (from.has(key)) to.add(as, from.get(key));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/pricedex/stub/cards.json")) {
            if (in == null) throw new IOException("pricedex/stub/cards.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private void sendCardApi(HttpExchange exchange, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Cache-Control", "public, max-age=3600");
        sendJson(exchange, 200, gson.toJson(body));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        sendJson(exchange, 404, "{\"status\":404,\"title\":\"not found\"}");
    }

    private static void sendJson(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain one-colour RGB PNG. */
    static byte[] placeholderPng(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) zipped.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        int n = body.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(name);
        out.writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
