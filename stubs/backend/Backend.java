package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's backend, which cannot be had here: a small HTTP server on 127.0.0.1 and a free port.
 * Its state lives in memory, seeded from data.json beside this file; every answer is computed from that state
 * and the request. Tests and the start command run it in-process and hand its address to the app through the
 * backend.url setting.
 */
public final class Backend {

    /** What a route sees of a request. */
    public static final class Request {
        public final Matcher path;
        public final Map<String, String> query;
        public final JsonElement body;

        Request(Matcher path, Map<String, String> query, JsonElement body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Function<Request, Object> handler;

        Route(String method, Pattern path, Function<Request, Object> handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new Gson();

    public final JsonObject state;
    private final List<Route> routes = new ArrayList<>();
    private int checkouts;
    private int orders;

    /** A web page answer. */
    private static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }
    private final HttpServer server;

    private Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            state = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        route("GET", "/settings", request -> state.get("settings"));
        route("GET", "/pages/home", request -> find(state.getAsJsonArray("pages"), "home", new com.google.gson.JsonPrimitive(true)));
        route("GET", "/pages", request -> {
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (JsonElement page : state.getAsJsonArray("pages")) {
                JsonElement parent = page.getAsJsonObject().get("parentId");
                if (parent != null && parent.getAsString().equals(request.query.getOrDefault("parentId", "0"))) {
                    found.add(page);
                }
            }
            return found;
        });
        route("GET", "/pages/account", request -> find(state.getAsJsonArray("pages"), "account", new com.google.gson.JsonPrimitive(true)));
        route("GET", "/pages/(\\d+)", request -> find(state.getAsJsonArray("pages"), "id", new com.google.gson.JsonPrimitive(Integer.parseInt(request.path.group(1)))));
        route("GET", "/onboarding", request -> state.get("onboarding"));
        route("GET", "/lookbooks/(\\d+)", request -> {
            JsonObject lookbook = find(state.getAsJsonArray("lookbooks"), "id", new com.google.gson.JsonPrimitive(Integer.parseInt(request.path.group(1))));
            return lookbook == null ? null : lookbook.get("pages");
        });
        route("GET", "/stores/(\\d+)", request -> find(state.getAsJsonArray("stores"), "id", new com.google.gson.JsonPrimitive(Integer.parseInt(request.path.group(1)))));
        route("GET", "/categories", request -> state.get("categories"));
        route("GET", "/products", request -> {
            String categoryId = request.query.get("categoryId");
            String query = request.query.getOrDefault("query", "").toLowerCase(java.util.Locale.ROOT);
            boolean brand = "brand".equals(request.query.get("type"));
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (JsonElement product : state.getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                boolean matches = categoryId != null
                        ? p.getAsJsonArray("categoryIds").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(categoryId)))
                        : brand ? p.get("brand").getAsString().equalsIgnoreCase(query)
                        : !query.isBlank() && p.get("title").getAsString().toLowerCase(java.util.Locale.ROOT).contains(query);
                if (matches) {
                    found.add(p);
                }
            }
            return found;
        });
        route("GET", "/products/by_ids", request -> {
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (String id : request.query.getOrDefault("ids", "").split(",")) {
                JsonObject product = id.isBlank() ? null : find(state.getAsJsonArray("products"), "id", new com.google.gson.JsonPrimitive(Integer.parseInt(id)));
                if (product != null) {
                    found.add(product);
                }
            }
            return found;
        });
        route("GET", "/wishlist/products", request -> {
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (JsonElement id : state.getAsJsonArray("wishlist")) {
                JsonObject product = find(state.getAsJsonArray("products"), "id", id);
                if (product != null) {
                    found.add(product);
                }
            }
            return found;
        });
        route("GET", "/products/barcode/(\\d+)", request -> {
            for (JsonElement product : state.getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                if (p.has("barcodes") && p.getAsJsonArray("barcodes").contains(new com.google.gson.JsonPrimitive(request.path.group(1)))) {
                    return p;
                }
            }
            return null;
        });
        route("GET", "/products/filter", request -> {
            java.util.Set<String> categories = new java.util.TreeSet<>();
            java.util.Set<String> brands = new java.util.TreeSet<>();
            java.util.Set<String> sizes = new java.util.LinkedHashSet<>();
            java.util.Set<String> colors = new java.util.LinkedHashSet<>();
            java.util.Set<String> styles = new java.util.TreeSet<>();
            double min = Double.MAX_VALUE;
            double max = 0;
            int categoryId = Integer.parseInt(request.query.get("categoryId"));
            for (JsonElement product : state.getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                if (!p.getAsJsonArray("categoryIds").contains(new com.google.gson.JsonPrimitive(categoryId))) {
                    continue;
                }
                categories.add(p.get("category").getAsString());
                brands.add(p.get("brand").getAsString());
                if (p.has("style")) {
                    styles.add(p.get("style").getAsString());
                }
                p.getAsJsonArray("variants").forEach(v -> sizes.add(v.getAsJsonObject().get("size").getAsString()));
                if (p.has("colors")) {
                    p.getAsJsonArray("colors").forEach(c -> colors.add(c.getAsJsonObject().get("name").getAsString()));
                }
                double price = p.has("specialPrice") ? p.get("specialPrice").getAsDouble() : p.get("price").getAsDouble();
                min = Math.min(min, price);
                max = Math.max(max, p.get("price").getAsDouble());
            }
            JsonObject filter = new JsonObject();
            filter.add("categories", GSON.toJsonTree(categories));
            filter.add("brands", GSON.toJsonTree(brands));
            filter.add("sizes", GSON.toJsonTree(sizes));
            filter.add("colors", GSON.toJsonTree(colors));
            filter.add("styles", GSON.toJsonTree(styles));
            filter.add("priceRange", GSON.toJsonTree(new int[] {(int) Math.floor(min == Double.MAX_VALUE ? 0 : min), (int) Math.ceil(max)}));
            return filter;
        });
        route("POST", "/wishlist", request -> {
            JsonElement id = request.body.getAsJsonObject().get("productId");
            if (find(state.getAsJsonArray("products"), "id", id) == null) {
                throw new IllegalArgumentException("No such product");
            }
            if (!state.getAsJsonArray("wishlist").contains(id)) {
                state.getAsJsonArray("wishlist").add(id);
            }
            return state.get("wishlist");
        });
        route("DELETE", "/wishlist/(\\d+)", request -> {
            state.getAsJsonArray("wishlist").remove(new com.google.gson.JsonPrimitive(Integer.parseInt(request.path.group(1))));
            return state.get("wishlist");
        });
        route("GET", "/products/search", request -> {
            String query = request.query.getOrDefault("query", "").toLowerCase(java.util.Locale.ROOT);
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (JsonElement product : state.getAsJsonArray("products")) {
                JsonObject p = product.getAsJsonObject();
                String text = (p.get("title").getAsString() + " " + p.get("brand").getAsString()).toLowerCase(java.util.Locale.ROOT);
                if (!query.isBlank() && text.contains(query.trim())) {
                    found.add(p);
                }
            }
            return found;
        });
        route("GET", "/products/detail/(\\d+)/(\\d+)", request -> isForThisApp(request)
                ? find(state.getAsJsonArray("products"), "id", new com.google.gson.JsonPrimitive(Integer.parseInt(request.path.group(2))))
                : null);
        route("GET", "/products/by_external_ids/(\\d+)", request -> {
            if (!isForThisApp(request)) {
                return null;
            }
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (String id : request.query.getOrDefault("ids", "").split(",")) {
                for (JsonElement product : state.getAsJsonArray("products")) {
                    for (JsonElement variant : product.getAsJsonObject().getAsJsonArray("variants")) {
                        if (variant.getAsJsonObject().get("externalId").getAsString().equals(id.trim()) && !found.contains(product)) {
                            found.add(product);
                        }
                    }
                }
            }
            return found;
        });
        route("POST", "/links", request -> {
            String url = request.body.getAsJsonObject().get("url").getAsString();
            for (JsonElement rule : state.getAsJsonArray("links")) {
                Matcher matcher = Pattern.compile(rule.getAsJsonObject().get("pattern").getAsString()).matcher(url);
                if (matcher.matches()) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("link", matcher.replaceFirst(rule.getAsJsonObject().get("link").getAsString()));
                    return answer;
                }
            }
            return null;
        });
        route("GET", "/cart", request -> cart());
        route("GET", "/productreviews/(\\d+)/(\\d+)", request -> {
            if (!isForThisApp(request)) {
                return null;
            }
            com.google.gson.JsonArray reviews = new com.google.gson.JsonArray();
            for (JsonElement review : state.getAsJsonArray("reviews")) {
                if (review.getAsJsonObject().get("productId").getAsString().equals(request.path.group(2))) {
                    reviews.add(review);
                }
            }
            return reviews;
        });
        route("POST", "/cart/items", request -> {
            JsonObject body = request.body.getAsJsonObject();
            JsonObject product = find(state.getAsJsonArray("products"), "id", body.get("productId"));
            JsonObject variant = product == null ? null : find(product.getAsJsonArray("variants"), "externalId", body.get("externalId"));
            if (variant == null) {
                throw new IllegalArgumentException("No such product");
            }
            if (variant.has("inStock") && !variant.get("inStock").getAsBoolean()) {
                throw new IllegalArgumentException("Sorry, this size is out of stock");
            }
            com.google.gson.JsonArray items = state.getAsJsonObject("cart").getAsJsonArray("items");
            JsonObject item = find(items, "id", body.get("externalId"));
            if (item == null) {
                item = new JsonObject();
                item.add("id", body.get("externalId"));
                item.add("productId", product.get("id"));
                item.add("externalId", body.get("externalId"));
                item.add("title", product.get("title"));
                item.add("price", product.has("specialPrice") ? product.get("specialPrice") : product.get("price"));
                item.addProperty("quantity", 0);
                items.add(item);
            }
            item.addProperty("quantity", item.get("quantity").getAsInt() + body.get("quantity").getAsInt());
            return cart();
        });
        route("POST", "/cart", request -> setQuantities(request.body.getAsJsonObject().getAsJsonArray("items"), "id"));
        route("POST", "/checkout", request -> {
            if (state.getAsJsonObject("cart").getAsJsonArray("items").size() == 0) {
                throw new IllegalArgumentException("Your bag is empty");
            }
            String page = "{backend}/checkout/" + (++checkouts);
            JsonObject session = new JsonObject();
            session.addProperty("url", page);
            session.addProperty("confirmationUrl", page + "/confirmation");
            session.addProperty("closeUrl", page + "/close");
            return session;
        });
        route("GET", "/checkout/(\\d+)", request -> new Html("<h1>Checkout</h1><p>Total: " + cart().get("total")
                + "</p><a href=\"/checkout/" + request.path.group(1) + "/confirmation\">Place order</a>"));
        route("GET", "/checkout/(\\d+)/confirmation", request -> {
            state.getAsJsonObject("cart").add("items", new com.google.gson.JsonArray());
            return new Html("<h1>Thank you</h1><p>Order " + request.path.group(1) + " is placed.</p><a href=\"/checkout/"
                    + request.path.group(1) + "/close\">Continue shopping</a>");
        });
        route("GET", "/checkout/data", request -> {
            if (!state.get("appId").getAsString().equals(request.query.get("appId")) || !request.query.containsKey("user")) {
                return null;
            }
            JsonObject user = new JsonObject();
            user.addProperty("user", request.query.get("user"));
            JsonObject data = new JsonObject();
            data.addProperty("url", "{backend}/basket");
            data.addProperty("postData", user.toString());
            return data;
        });
        route("POST", "/basket", request -> {
            StringBuilder page = new StringBuilder("<h1>Basket</h1><div id=\"poqbasket\">");
            for (JsonElement element : state.getAsJsonObject("cart").getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                page.append("<p data-sku=\"").append(item.get("id").getAsString()).append("\" data-quantity=\"")
                        .append(item.get("quantity").getAsInt()).append("\">").append(item.get("title").getAsString())
                        .append(" <button onclick=\"var p=this.parentNode;p.dataset.quantity=Math.max(0,+p.dataset.quantity-1)\">-</button>")
                        .append("<button onclick=\"var p=this.parentNode;p.dataset.quantity=+p.dataset.quantity+1\">+</button></p>");
            }
            return new Html(page.append("</div><p>Total: ").append(cart().get("total"))
                    .append("</p><a href=\"/order-confirmation\">Place order</a>").toString());
        });
        route("POST", "/bag", request -> setQuantities(request.body.getAsJsonObject().getAsJsonArray("bagItems"), "sku"));
        route("GET", "/order-confirmation", request -> {
            JsonObject cart = cart();
            StringBuilder page = new StringBuilder("<h1>Thank you</h1><p>Order <span id=\"order-number\">")
                    .append(++orders + 100000).append("</span></p><p id=\"order-summary\">")
                    .append(cart.getAsJsonArray("items").size()).append(" items, total ").append(cart.get("total")).append("</p>");
            for (JsonElement element : cart.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                page.append("<p class=\"order-item\" data-sku=\"").append(item.get("id").getAsString())
                        .append("\" data-title=\"").append(item.get("title").getAsString())
                        .append("\" data-quantity=\"").append(item.get("quantity").getAsInt())
                        .append("\" data-price=\"").append(item.get("price").getAsDouble()).append("\">")
                        .append(item.get("title").getAsString()).append("</p>");
            }
            state.getAsJsonObject("cart").add("items", new com.google.gson.JsonArray());
            return new Html(page.toString());
        });
        route("POST", "/orders", request -> {
            if (!state.has("orders")) {
                state.add("orders", new com.google.gson.JsonArray());
            }
            com.google.gson.JsonArray all = state.getAsJsonArray("orders");
            JsonObject order = request.body.getAsJsonObject();
            double total = 0;
            for (JsonElement item : order.getAsJsonArray("items")) {
                total += item.getAsJsonObject().get("price").getAsDouble() * item.getAsJsonObject().get("quantity").getAsInt();
            }
            order.addProperty("total", Math.round(total * 100) / 100.0);
            order.addProperty("status", "Placed");
            order.addProperty("date", java.time.LocalDate.now().toString());
            all.remove(find(all, "code", order.get("code")));
            all.add(order);
            return order;
        });
        route("GET", "/orders/(\\w+)", request -> state.has("orders") ? find(state.getAsJsonArray("orders"), "code", new com.google.gson.JsonPrimitive(request.path.group(1))) : null);
        route("GET", "/cart/count", request -> {
            int count = 0;
            for (JsonElement item : state.getAsJsonObject("cart").getAsJsonArray("items")) {
                count += item.getAsJsonObject().get("quantity").getAsInt();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", count);
            return answer;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sets the cart to the listed items (named by their id in the field given) and quantities; the others, and those at 0, leave. */
    private JsonObject setQuantities(com.google.gson.JsonArray lines, String idField) {
        com.google.gson.JsonArray items = state.getAsJsonObject("cart").getAsJsonArray("items");
        com.google.gson.JsonArray kept = new com.google.gson.JsonArray();
        for (JsonElement line : lines) {
            JsonObject item = find(items, "id", line.getAsJsonObject().get(idField));
            if (item != null && line.getAsJsonObject().get("quantity").getAsInt() > 0) {
                item.add("quantity", line.getAsJsonObject().get("quantity"));
                kept.add(item);
            }
        }
        state.getAsJsonObject("cart").add("items", kept);
        return cart();
    }

    /** The cart with its total: the sum of price times quantity of its items. */
    private JsonObject cart() {
        JsonObject cart = state.getAsJsonObject("cart").deepCopy();
        double total = 0;
        for (JsonElement item : cart.getAsJsonArray("items")) {
            total += item.getAsJsonObject().get("price").getAsDouble() * item.getAsJsonObject().get("quantity").getAsInt();
        }
        cart.addProperty("total", Math.round(total * 100) / 100.0);
        return cart;
    }

    /** Whether the request names this backend's application. */
    private boolean isForThisApp(Request request) {
        return state.get("appId").getAsString().equals(request.path.group(1));
    }

    /** The first element of the array whose field has the value, or null. */
    static JsonObject find(com.google.gson.JsonArray array, String field, JsonElement value) {
        for (JsonElement element : array) {
            if (value.equals(element.getAsJsonObject().get(field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Starts a backend seeded from data.json. */
    public static Backend start() throws IOException {
        return new Backend();
    }

    /** The address the app's backend.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String method, String path, Function<Request, Object> handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            image(exchange, path);
            return;
        }
        Object answer = null;
        int status = 404;
        try {
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonElement body = text.isEmpty() ? null : new JsonParser().parse(text);
                    synchronized (this) {
                        answer = route.handler.apply(new Request(matcher, query(exchange), body));
                    }
                    status = answer == null ? 404 : 200;
                    break;
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = e.getMessage();
        }
        // addresses in the data are written relative to the backend: "{backend}/images/..."
        byte[] bytes = (answer == null ? "" : answer instanceof Html ? ((Html) answer).text : GSON.toJson(answer).replace("{backend}/", url()))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer instanceof Html ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A placeholder picture: one solid colour, chosen by the image's name. */
    private static void image(HttpExchange exchange, String path) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
