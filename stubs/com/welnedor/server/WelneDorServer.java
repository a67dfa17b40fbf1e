/*
 * Stand-in for the app's own REST server (the one behind ApiConstants.PRODUCTION_URL, which can't
 * be had here). A small HTTP server on loopback that serves the endpoints of
 * com.welnedor.data.network.services.* that the jobs call, in the JSON shapes the app's DTOs read.
 * It keeps users, sessions (the x-auth-token header), OTPs, addresses, carts, orders, wallets and
 * favourites in memory, seeded from server-data.json beside this file (menu, cities and served
 * areas, FAQs, offers and coupons, payment options, config), and computes every answer from the
 * request and that state.
 *
 * The app is pointed at it with -Dwelnedor.api.url=<the URL start() returns>.
 * Run it alone: WelneDorServer [port]
 */
package com.welnedor.server;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WelneDorServer {

    /** Where the data file is looked up: the class path first, then this file under the working directory. */
    public static final String DATA_RESOURCE = "com/welnedor/server/server-data.json";
    public static final String DATA_FILE = "stubs/" + DATA_RESOURCE;

    private static final JsonNodeFactory F = JsonNodeFactory.instance;

    private final ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    private final JsonNode data;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);

    private final Map<Long, ObjectNode> users = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<Long, List<ObjectNode>> addresses = new HashMap<>();
    private final Map<Long, Set<Long>> favourites = new HashMap<>();
    private final Map<Long, ObjectNode> carts = new HashMap<>();
    private final Map<String, ObjectNode> socialAccounts = new HashMap<>();
    private String lastOtp;

    private HttpServer server;
    private String baseUrl;

    public WelneDorServer() {
        try (InputStream in = openData()) {
            data = mapper.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + DATA_RESOURCE, e);
        }
        for (JsonNode u : data.path("users")) {
            ObjectNode user = newUser(u.path("firstName").asText(null), u.path("lastName").asText(null),
                    u.path("email").asText(null), u.path("mobileNumber").asText(null), u.path("id").asLong());
            user.put("mobileNumberVerified", true);
            user.put("walletBalance", u.path("walletBalance").asLong());
            user.put("orderCount", u.path("orderCount").asLong());
            passwords.put(u.path("id").asLong(), u.path("password").asText());
        }
        routes();
    }

    private static InputStream openData() throws IOException {
        InputStream in = WelneDorServer.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
        return in != null ? in : new FileInputStream(new File(System.getProperty("welnedor.server.data", DATA_FILE)));
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the base URL, with its trailing slash. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The last OTP issued, as the SMS would carry it (null before any). */
    public synchronized String getLastOtp() {
        return lastOtp;
    }

    /**
     * Makes a Facebook or Google token known, as the provider would vouch for it: signing in with
     * it finds (or creates) the account of that email. provider is "facebook" or "google".
     */
    public synchronized void registerSocialAccount(String provider, String authToken, String email, String firstName, String lastName) {
        ObjectNode account = F.objectNode();
        account.put("email", email);
        account.put("firstName", firstName);
        account.put("lastName", lastName);
        socialAccounts.put(provider + ":" + authToken, account);
    }

    public static void main(String[] args) throws IOException {
        WelneDorServer server = new WelneDorServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("WelneDorServer serving at " + url + " (point the app at it with -Dwelnedor.api.url=" + url + ")");
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        Object handle(Call call) throws ApiError;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    /** One request: its path parts, query, JSON body and the user of its session. */
    private final class Call {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, String> query = new HashMap<>();
        final JsonNode body;

        Call(HttpExchange exchange, Matcher path, JsonNode body) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        String part(int i) {
            return decode(path.group(i));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The signed-in user of the x-auth-token, or null. */
        ObjectNode user() {
            Long id = sessions.get(header("x-auth-token"));
            return id == null ? null : users.get(id);
        }

        ObjectNode requireUser() throws ApiError {
            ObjectNode user = user();
            if (user == null) {
                throw new ApiError(401, "401", "Please sign in again");
            }
            return user;
        }
    }

    private static final class ApiError extends Exception {
        final int status;
        final JsonNode body;

        ApiError(int status, String code, String message) {
            this(status, error(status, code, message));
        }

        ApiError(int status, JsonNode body) {
            super(body.path("message").asText());
            this.status = status;
            this.body = body;
        }
    }

    private static ObjectNode error(int status, String code, String message) {
        ObjectNode e = F.objectNode();
        e.put("code", code);
        e.put("message", message);
        e.put("status", status);
        return e;
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void routes() {
        // start and location
        on("POST", "api/application/config", this::config);
        on("POST", "api/misc/defaultAddress", this::defaultAddress);
        on("POST", "api/v1/catalogues/isServiceable", c -> serviceability(locate(null, c)));
        on("GET", "fmapi/googlemaps", this::geocode);
        // menu and products
        on("POST", "api/v1/catalogues/lite", this::catalogue);
        on("POST", "api/products/details", this::productDetail);
        on("POST", "api/catalogues/getAddons", this::addOns);
        on("POST", "api/products/favourite", this::favouriteList);
        on("POST", "api/products/like_products", c -> like(c, true));
        on("POST", "api/products/reset_like_products", c -> like(c, false));
        // cart
        on("POST", "api/v2/carts/validate", this::validateCart);
        // account
        on("POST", "api/users/authenticate", this::signIn);
        on("POST", "api/users/", this::signUp);
        on("POST", "api/users/authenticate/{provider}/", this::socialSignIn);
        on("POST", "api/users/generateMobileOTP", this::generateOtp);
        on("POST", "api/users/authenticateMobile", this::authenticateMobile);
        on("GET", "api/v1/users/mobile/verification/googleformat/{mobileNo}", this::sendVerificationCode);
        on("GET", "api/v1/users/mobile/verify/{mobileNo}/{token}", this::verifyMobile);
        on("POST", "api/users/logout", this::logout);
        on("POST", "api/users/resetPasswordV1", this::resetPassword);
        on("POST", "api/v1/users/changePassword", this::changePassword);
        on("POST", "api/v1/users/updateProfile", this::updateProfile);
        on("GET", "api/v1/users/{id}/address", this::addressList);
        on("POST", "api/users/v2/address", this::createAddress);
        on("POST", "api/v1/users/address/{userId}/update", this::updateAddress);
        on("POST", "api/v1/users/address/{userId}/{id}/delete", this::deleteAddress);
        on("GET", "api/v1/users/{id}", this::userDetail);
        on("GET", "api/contactInfo", c -> {
            ObjectNode o = F.objectNode();
            o.put("company_contact_email", data.path("contact").path("email").asText());
            o.put("company_contact_number", data.path("contact").path("phone").asText());
            return o;
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches() && route.method.equals(exchange.getRequestMethod())) {
                    Object answer;
                    synchronized (this) {
                        answer = route.handler.handle(new Call(exchange, m, readBody(exchange)));
                    }
                    reply(exchange, 200, answer);
                    return;
                }
            }
            reply(exchange, 404, error(404, "404", "No such endpoint: " + exchange.getRequestMethod() + " /" + path));
        } catch (ApiError e) {
            reply(exchange, e.status, e.body);
        } catch (RuntimeException e) {
            reply(exchange, 400, error(400, "400", "Bad request: " + e));
        }
    }

    private JsonNode readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        String text = out.toString("UTF-8").trim();
        if (text.isEmpty()) {
            return F.objectNode();
        }
        try {
            return mapper.readTree(text);
        } catch (IOException e) {
            return F.textNode(text); // multipart and plain bodies
        }
    }

    private void reply(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- location

    /** The served area holding the address's lat/lon (or, without one, the fm_lat_lon header), or null. */
    private JsonNode locate(JsonNode address, Call call) {
        double[] at = latLon(address, call);
        if (at == null) {
            return null;
        }
        for (JsonNode city : data.path("cities")) {
            for (JsonNode area : city.path("areas")) {
                if (at[0] >= area.path("latMin").asDouble() && at[0] <= area.path("latMax").asDouble()
                        && at[1] >= area.path("lonMin").asDouble() && at[1] <= area.path("lonMax").asDouble()) {
                    return area;
                }
            }
        }
        return F.objectNode(); // located, but outside every served area
    }

    private static double[] latLon(JsonNode address, Call call) {
        try {
            if (address != null && address.hasNonNull("lat") && address.hasNonNull("lon")
                    && !address.path("lat").asText().isEmpty()) {
                return new double[]{Double.parseDouble(address.path("lat").asText()), Double.parseDouble(address.path("lon").asText())};
            }
            String header = call.header("fm_lat_lon");
            if (header != null && header.contains(",")) {
                String[] parts = header.split(",");
                return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private JsonNode cityOf(JsonNode area) {
        for (JsonNode city : data.path("cities")) {
            for (JsonNode a : city.path("areas")) {
                if (a.path("id").asLong() == area.path("id").asLong()) {
                    return city;
                }
            }
        }
        return null;
    }

    private static boolean served(JsonNode area) {
        return area != null && area.has("id");
    }

    private ObjectNode serviceability(JsonNode area) {
        ObjectNode s = F.objectNode();
        s.put("isServiceable", served(area));
        s.put("isOnlyDisplayable", false);
        if (area == null) {
            s.put("reasonCode", 1);
            s.put("reasonDescription", "Please set your delivery location");
        } else if (!served(area)) {
            s.put("reasonCode", 2);
            s.put("reasonDescription", "We are not serving this location yet");
        } else {
            s.put("reasonCode", 0);
            s.put("reasonDescription", "Serviceable");
            s.put("address", area.path("name").asText() + ", " + cityOf(area).path("name").asText());
        }
        return s;
    }

    private ObjectNode locality(JsonNode area) {
        JsonNode city = cityOf(area);
        ObjectNode l = F.objectNode();
        l.put("id", area.path("id").asLong());
        l.put("name", area.path("name").asText());
        ObjectNode c = l.putObject("city");
        c.put("id", city.path("id").asLong());
        c.put("name", city.path("name").asText());
        c.put("serviceable", true);
        return l;
    }

    private Object config(Call call) {
        ObjectNode r = F.objectNode();
        r.set("config", data.path("config").deepCopy());
        ObjectNode experiments = r.putObject("experiments");
        StringBuilder tracking = new StringBuilder();
        Iterator<Map.Entry<String, JsonNode>> it = data.path("experiments").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            experiments.putObject(e.getKey()).put("variantType", e.getValue().asText());
            tracking.append(tracking.length() > 0 ? "|" : "").append(e.getKey()).append(':').append(e.getValue().asText());
        }
        JsonNode area = locate(call.body, call);
        if (served(area)) {
            tracking.append("|area:").append(area.path("id").asLong());
        }
        r.put("trackingCode", tracking.toString());
        return r;
    }

    private Object defaultAddress(Call call) {
        JsonNode area = locate(call.body, call);
        JsonNode near = served(area) ? cityOf(area) : null;
        ArrayNode list = F.arrayNode();
        for (JsonNode city : data.path("cities")) {
            if (near != null && city != near) {
                continue;
            }
            for (JsonNode a : city.path("popularAddresses")) {
                ObjectNode address = (ObjectNode) a.deepCopy();
                JsonNode at = locate(a, call);
                if (served(at)) {
                    address.set("locality", locality(at));
                    address.put("zipCode", at.path("zipCode").asText());
                }
                list.add(address);
            }
        }
        ObjectNode r = F.objectNode();
        r.set("default_addresses_list", list);
        r.put("showDefault", !served(area));
        r.put("textMessage", served(area) ? "Popular places near you" : "We are not serving this location yet. Try one of these places:");
        return r;
    }

    private Object geocode(Call call) {
        String latlng = call.query.get("latlng");
        ObjectNode r = F.objectNode();
        ArrayNode results = r.putArray("results");
        if (latlng == null || !latlng.contains(",")) {
            r.put("status", "INVALID_REQUEST");
            return r;
        }
        ObjectNode at = F.objectNode();
        at.put("lat", latlng.split(",")[0]);
        at.put("lon", latlng.split(",")[1]);
        JsonNode area = locate(at, call);
        if (served(area)) {
            results.addObject().put("formatted_address", area.path("name").asText() + ", "
                    + cityOf(area).path("name").asText() + " " + area.path("zipCode").asText());
        }
        r.put("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return r;
    }

    // ---------------------------------------------------------------- menu

    private JsonNode product(long id) {
        for (JsonNode p : data.path("products")) {
            if (p.path("id").asLong() == id) {
                return p;
            }
        }
        return null;
    }

    private JsonNode addOn(long id) {
        for (JsonNode a : data.path("addons")) {
            if (a.path("id").asLong() == id) {
                return a;
            }
        }
        return null;
    }

    private String categoryName(long id) {
        for (JsonNode c : data.path("categories")) {
            if (c.path("id").asLong() == id) {
                return c.path("name").asText();
            }
        }
        return null;
    }

    private static boolean available(JsonNode p, JsonNode area) {
        if (!served(area)) {
            return false;
        }
        for (JsonNode a : p.path("unavailableIn")) {
            if (a.asLong() == area.path("id").asLong()) {
                return false;
            }
        }
        return true;
    }

    private ObjectNode timing(JsonNode p) {
        ObjectNode t = F.objectNode();
        t.put("startTime", p.path("from").asInt(0));
        t.put("endTime", p.path("to").asInt(24));
        return t;
    }

    /** A ProductDTO of the menu data, as the app reads it; quantities from the cart sent, likes from the user's state. */
    private ObjectNode productNode(JsonNode p, JsonNode area, ObjectNode user, Map<Long, Integer> quantities) {
        long id = p.path("id").asLong();
        ObjectNode n = F.objectNode();
        n.put("id", id);
        n.put("subTitle", p.path("name").asText());
        n.put("description", p.path("description").asText());
        n.put("categoryName", categoryName(p.path("category").asLong()));
        n.put("image", p.path("image").asText());
        n.put("price", p.path("price").asInt());
        n.put("mrp", p.path("mrp").asInt());
        n.put("foodtype", p.path("foodtype").asInt());
        n.put("isAvailable", available(p, area));
        n.put("visible", true);
        n.put("quantity", quantities.getOrDefault(id, 0));
        n.put("ica", p.path("addonGroups").size() > 0);
        n.put("isLiked", user != null && favourites.getOrDefault(user.path("id").asLong(), new LinkedHashSet<>()).contains(id));
        n.put("expressDeliveryTime", 30);
        n.put("shareUrl", baseUrl + "products/" + id);
        n.putArray("productDeliveryTimingLiteDTOList").add(timing(p));
        ArrayNode filterIds = n.putArray("filterIds");
        for (JsonNode filter : data.path("filters")) {
            for (JsonNode value : filter.path("values")) {
                if (value.path("foodtype").asInt(-1) == p.path("foodtype").asInt()) {
                    filterIds.add(value.path("id").asLong());
                }
            }
        }
        if (p.has("ingredients")) {
            n.set("ingredients", p.path("ingredients").deepCopy());
        }
        return n;
    }

    private static Map<Long, Integer> quantities(JsonNode items) {
        Map<Long, Integer> q = new HashMap<>();
        for (JsonNode i : items) {
            q.merge(i.path("productId").asLong(), i.path("quantity").asInt(), Integer::sum);
        }
        return q;
    }

    private Object catalogue(Call call) {
        JsonNode area = locate(call.body.path("address"), call);
        ObjectNode user = call.user();
        ObjectNode r = F.objectNode();
        r.set("s", serviceability(area));
        r.put("ibp", baseUrl + data.path("imageBasePath").asText());
        if (user != null) {
            r.set("u", userNode(user, false));
        }
        if (!served(area)) {
            return r;
        }
        Map<Long, Integer> quantities = quantities(call.body.path("cartItems"));
        ArrayNode collections = r.putArray("cc");
        boolean anyAvailable = false;
        List<JsonNode> categories = new ArrayList<>();
        data.path("categories").forEach(categories::add);
        categories.sort((a, b) -> a.path("sequence").asInt() - b.path("sequence").asInt());
        for (JsonNode c : categories) {
            if (call.body.hasNonNull("collectionId") && call.body.path("collectionId").asLong() != c.path("id").asLong()) {
                continue;
            }
            ObjectNode cc = collections.addObject();
            cc.put("i", c.path("id").asLong());
            cc.put("n", c.path("name").asText());
            cc.put("sn", c.path("sequence").asInt());
            ArrayNode pl = cc.putArray("pl");
            for (JsonNode p : data.path("products")) {
                if (p.path("category").asLong() == c.path("id").asLong()) {
                    pl.add(productNode(p, area, user, quantities));
                    anyAvailable |= available(p, area);
                }
            }
        }
        r.put("catalogueOOS", !anyAvailable);
        ArrayNode banners = r.putArray("bns");
        for (JsonNode b : data.path("banners")) {
            ObjectNode banner = banners.addObject();
            banner.put("tx", b.path("text").asText());
            banner.put("ty", b.path("type").asText());
            banner.put("img_ur", baseUrl + data.path("imageBasePath").asText() + b.path("image").asText());
        }
        ArrayNode filters = r.putArray("fl");
        for (JsonNode f : data.path("filters")) {
            ObjectNode filter = filters.addObject();
            filter.put("id", f.path("id").asLong());
            filter.put("name", f.path("name").asText());
            filter.put("type", f.path("type").asText());
            ArrayNode values = filter.putArray("values");
            for (JsonNode v : f.path("values")) {
                values.addObject().put("id", v.path("id").asLong()).put("name", v.path("name").asText());
            }
        }
        ObjectNode fc = r.putObject("fc");
        fc.put("id", area.path("kitchen").path("id").asLong());
        fc.put("name", area.path("kitchen").path("name").asText());
        r.put("li", area.path("id").asLong());
        r.put("mver", Integer.toHexString(data.path("products").hashCode()));
        r.put("itm", true);
        return r;
    }

    private Object productDetail(Call call) throws ApiError {
        JsonNode p = product(call.body.path("productId").asLong());
        if (p == null) {
            throw new ApiError(404, "404", "This dish is not on the menu");
        }
        JsonNode area = locate(call.body.path("address"), call);
        if (area == null) {
            area = firstArea();
        }
        ObjectNode n = productNode(p, area, call.user(), quantities(call.body.path("cartItems")));
        n.put("offerMessage", p.path("mrp").asInt() > p.path("price").asInt()
                ? "You save Rs " + (p.path("mrp").asInt() - p.path("price").asInt()) : null);
        return n;
    }

    private JsonNode firstArea() {
        return data.path("cities").path(0).path("areas").path(0);
    }

    private Object addOns(Call call) throws ApiError {
        JsonNode p = product(call.body.path("productId").asLong());
        if (p == null) {
            throw new ApiError(404, "404", "This dish is not on the menu");
        }
        ArrayNode groups = F.arrayNode();
        for (JsonNode g : p.path("addonGroups")) {
            ObjectNode group = groups.addObject();
            group.put("groupName", g.path("name").asText());
            group.put("groupType", g.path("type").asText());
            ArrayNode lite = group.putArray("liteProducts");
            ArrayNode ids = group.putArray("productIds");
            group.putArray("selectedProductIds");
            for (JsonNode id : g.path("addons")) {
                JsonNode a = addOn(id.asLong());
                ObjectNode n = lite.addObject();
                n.put("id", a.path("id").asLong());
                n.put("subTitle", a.path("name").asText());
                n.put("price", a.path("price").asInt());
                n.put("mrp", a.path("price").asInt());
                n.put("foodtype", a.path("foodtype").asInt());
                n.put("isAvailable", true);
                ids.add(a.path("id").asLong());
            }
        }
        return groups;
    }

    private Object favouriteList(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        JsonNode area = locate(call.body.path("address"), call);
        ObjectNode r = F.objectNode();
        ArrayNode products = r.putArray("products");
        for (Long id : favourites.getOrDefault(user.path("id").asLong(), new LinkedHashSet<>())) {
            JsonNode p = product(id);
            if (p != null) {
                products.add(productNode(p, served(area) ? area : firstArea(), user, new HashMap<>()));
            }
        }
        r.put("ibp", baseUrl + data.path("imageBasePath").asText());
        return r;
    }

    private Object like(Call call, boolean add) throws ApiError {
        ObjectNode user = call.requireUser();
        Set<Long> liked = favourites.computeIfAbsent(user.path("id").asLong(), k -> new LinkedHashSet<>());
        for (JsonNode id : call.body.path("productIds")) {
            if (product(id.asLong()) == null) {
                throw new ApiError(404, "404", "No dish with id " + id.asLong());
            }
            if (add) {
                liked.add(id.asLong());
            } else {
                liked.remove(id.asLong());
            }
        }
        ObjectNode r = F.objectNode();
        r.put("count", liked.size());
        return r;
    }

    // ---------------------------------------------------------------- cart

    private JsonNode coupon(String code) {
        for (JsonNode c : data.path("coupons")) {
            if (c.path("code").asText().equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    /** Why the coupon does not apply to this cart, or null when it does. */
    private String couponRefusal(JsonNode coupon, String code, int subTotal, ObjectNode user, JsonNode savedCard) {
        if (coupon == null) {
            return "The coupon code " + code + " is not valid";
        }
        if (subTotal < coupon.path("minOrder").asInt()) {
            return "Add items worth Rs " + (coupon.path("minOrder").asInt() - subTotal) + " more to use " + coupon.path("code").asText();
        }
        if (coupon.path("firstOrderOnly").asBoolean() && (user == null || user.path("orderCount").asLong() > 0)) {
            return coupon.path("code").asText() + " is valid on your first order only";
        }
        if (coupon.has("bank") && (savedCard == null || !savedCard.path("card_issuer").asText("").toUpperCase().contains(coupon.path("bank").asText()))) {
            return coupon.path("code").asText() + " applies when you pay with a " + coupon.path("bank").asText() + " Bank card";
        }
        return null;
    }

    private static int discount(JsonNode coupon, int subTotal) {
        if (coupon.has("flat")) {
            return Math.min(coupon.path("flat").asInt(), subTotal);
        }
        int d = subTotal * coupon.path("percent").asInt() / 100;
        return coupon.has("maxDiscount") ? Math.min(d, coupon.path("maxDiscount").asInt()) : d;
    }

    private static ObjectNode charge(String name, int value) {
        ObjectNode c = F.objectNode();
        c.put("name", name);
        c.put("value", value);
        c.put("promo", value);
        return c;
    }

    private Object validateCart(Call call) throws ApiError {
        JsonNode req = call.body;
        ObjectNode user = call.user();
        JsonNode area = locate(req.path("address"), call);
        if (!served(area)) {
            throw new ApiError(422, cartError(F.objectNode(), "410", serviceability(area).path("reasonDescription").asText()));
        }
        ObjectNode cart = F.objectNode();
        long cartId = req.hasNonNull("cartId") && carts.containsKey(req.path("cartId").asLong()) ? req.path("cartId").asLong() : ids.incrementAndGet();
        cart.put("id", cartId);
        ArrayNode items = cart.putArray("items");
        List<String> removed = new ArrayList<>();
        boolean priceChanged = false;
        int subTotal = 0;
        int mrpTotal = 0;
        Set<Long> inCart = new LinkedHashSet<>();
        for (JsonNode i : req.path("items")) {
            JsonNode p = product(i.path("productId").asLong());
            int quantity = i.path("quantity").asInt();
            if (p == null || !available(p, area)) {
                removed.add(p == null ? "dish " + i.path("productId").asLong() : p.path("name").asText());
                continue;
            }
            if (quantity <= 0) {
                continue;
            }
            int unit = p.path("price").asInt();
            int unitMrp = p.path("mrp").asInt();
            ArrayNode addons = F.arrayNode();
            for (JsonNode a : i.path("addons")) {
                JsonNode addOn = addOn(a.path("id").asLong());
                if (addOn == null) {
                    throw new ApiError(422, cartError(F.objectNode(), "422", "An add-on of " + p.path("name").asText() + " is no longer offered"));
                }
                unit += addOn.path("price").asInt();
                unitMrp += addOn.path("price").asInt();
                ObjectNode n = addons.addObject();
                n.put("id", addOn.path("id").asLong());
                n.put("productName", addOn.path("name").asText());
                n.put("subTitle", addOn.path("name").asText());
            }
            if (i.hasNonNull("sellingPrice") && i.path("sellingPrice").asInt() != unit) {
                priceChanged = true;
            }
            ObjectNode line = items.addObject();
            line.put("productId", p.path("id").asLong());
            line.put("productName", p.path("name").asText());
            line.put("quantity", quantity);
            line.put("mrp", unitMrp);
            line.put("sellingPrice", unit);
            line.put("totalPrice", unitMrp * quantity);
            line.put("totalSellingPrice", unit * quantity);
            line.set("addons", addons);
            line.put("ui", i.path("ui").asBoolean());
            line.put("visible", true);
            line.put("available", true);
            line.put("foodtype", p.path("foodtype").asInt());
            line.putArray("productDeliveryTimingLiteDTOs").add(timing(p));
            subTotal += unit * quantity;
            mrpTotal += unitMrp * quantity;
            inCart.add(p.path("id").asLong());
        }

        int discount = 0;
        JsonNode offerReq = req.path("offer");
        if (!req.path("removedOffer").asBoolean() && offerReq.hasNonNull("code") && !offerReq.path("code").asText().isEmpty()) {
            String code = offerReq.path("code").asText();
            JsonNode coupon = coupon(code);
            String refusal = couponRefusal(coupon, code, subTotal, user, req.path("savedCardDTO"));
            ObjectNode offer = cart.putObject("offer");
            offer.put("code", code);
            offer.put("status", refusal == null);
            if (coupon != null) {
                offer.put("id", coupon.path("id").asLong());
            }
            if (refusal == null) {
                discount = discount(coupon, subTotal);
                offer.put("message", "You save Rs " + discount + " with " + coupon.path("code").asText());
            } else {
                offer.put("message", refusal);
            }
        }
        int taxable = subTotal - discount;
        int tax = Math.round(taxable * data.path("taxPercent").floatValue() / 100);
        int delivery = subTotal == 0 || subTotal >= data.path("freeDeliveryAbove").asInt() ? 0 : data.path("deliveryCharge").asInt();
        int finalAmount = taxable + tax + delivery;
        int wallet = 0;
        if (req.path("applyFreshmoney").asBoolean() && user != null) {
            wallet = (int) Math.min(user.path("walletBalance").asLong(), finalAmount);
        }
        ObjectNode pay = cart.putObject("paymentDetails");
        pay.put("totalAmount", mrpTotal);
        pay.put("subTotalAmount", subTotal);
        pay.put("discount", discount);
        pay.put("finalAmount", finalAmount);
        pay.put("walletAmount", wallet);
        pay.put("totalWalletAmount", user == null ? 0 : user.path("walletBalance").asLong());
        pay.put("payableAmount", finalAmount - wallet);
        ObjectNode charges = charge("Taxes and charges", tax + delivery);
        ArrayNode parts = charges.putArray("additionalCharges");
        parts.add(charge("GST " + data.path("taxPercent").asText() + "%", tax));
        parts.add(charge("Delivery charge", delivery));
        pay.set("additionalCharge", charges);
        ObjectNode taxDto = pay.putObject("taxDTO");
        taxDto.put("message", "GST " + data.path("taxPercent").asText() + "%");
        taxDto.put("amount", tax);

        ArrayNode options = cart.putArray("paymentOptions");
        for (JsonNode o : data.path("paymentOptions")) {
            if (!o.has("maxAmount") || finalAmount - wallet <= o.path("maxAmount").asInt()) {
                options.add(o.path("group").asText());
            }
        }
        cart.put("deliveryEstimate", 30 + 5 * inCart.size());
        ArrayNode upsell = cart.putArray("upsellProducts");
        if (!req.path("filterUpSale").asBoolean()) {
            for (JsonNode p : data.path("products")) {
                if (upsell.size() < 2 && !inCart.contains(p.path("id").asLong()) && available(p, area) && p.path("addonGroups").size() == 0) {
                    upsell.add(productNode(p, area, user, new HashMap<>()));
                }
            }
        }
        carts.put(cartId, cart);

        ObjectNode r = F.objectNode();
        r.set("cart", cart);
        r.put("cc", data.path("coupons").size());
        r.put("ibp", baseUrl + data.path("imageBasePath").asText());
        r.put("deliveryText", "Delivery in " + cart.path("deliveryEstimate").asInt() + " minutes from " + area.path("kitchen").path("name").asText());
        if (!removed.isEmpty()) {
            throw new ApiError(422, cartError(r, "411", String.join(", ", removed) + (removed.size() > 1 ? " are" : " is") + " not available now"));
        }
        if (priceChanged) {
            throw new ApiError(422, cartError(r, "422", "Prices of some items in your cart have changed"));
        }
        return r;
    }

    private static ObjectNode cartError(ObjectNode response, String code, String message) {
        response.set("error", error(422, code, message));
        response.put("message", message);
        return response;
    }

    // ---------------------------------------------------------------- account

    private ObjectNode newUser(String firstName, String lastName, String email, String mobile, long id) {
        ObjectNode u = F.objectNode();
        u.put("id", id);
        u.put("firstName", firstName);
        u.put("lastName", lastName);
        u.put("email", email);
        u.put("mobileNumber", mobile);
        u.put("mobileNumberVerified", false);
        u.put("emailVerified", false);
        u.put("orderCount", 0);
        u.put("walletBalance", 0);
        u.put("referralCode", "WD" + id + (firstName == null ? "" : firstName.toUpperCase().replaceAll("[^A-Z]", "")));
        u.put("isReferralActive", true);
        users.put(id, u);
        addresses.put(id, new ArrayList<>());
        return u;
    }

    /** The OrderUserDTO the app reads; with a new session token when asked. */
    private ObjectNode userNode(ObjectNode user, boolean newSession) {
        ObjectNode n = user.deepCopy();
        long id = user.path("id").asLong();
        if (newSession) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, id);
            n.put("accessToken", token);
        }
        ArrayNode list = n.putArray("userAddresses");
        addresses.getOrDefault(id, new ArrayList<>()).forEach(list::add);
        return n;
    }

    private ObjectNode findUser(String emailOrMobile) {
        if (emailOrMobile == null || emailOrMobile.trim().isEmpty()) {
            return null;
        }
        String key = emailOrMobile.trim();
        for (ObjectNode u : users.values()) {
            if (key.equalsIgnoreCase(u.path("email").asText()) || key.equals(u.path("mobileNumber").asText())) {
                return u;
            }
        }
        return null;
    }

    private String issueOtp(String key) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(key, otp);
        lastOtp = otp;
        return otp;
    }

    private void checkOtp(String key, String otp) throws ApiError {
        if (otp == null || !otp.equals(otps.get(key))) {
            throw new ApiError(401, "401", "The OTP you entered is incorrect");
        }
        otps.remove(key);
    }

    private static String text(JsonNode node, String field) {
        String s = node.path(field).asText(null);
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private Object signIn(Call call) throws ApiError {
        String login = text(call.body, "email") != null ? text(call.body, "email") : text(call.body, "mobile");
        if (login == null || text(call.body, "password") == null) {
            throw new ApiError(400, "400", "Please enter your email id or mobile number and password");
        }
        ObjectNode user = findUser(login);
        if (user == null || !call.body.path("password").asText().equals(passwords.get(user.path("id").asLong()))) {
            throw new ApiError(401, "401", "Please provide a valid username and password");
        }
        return userNode(user, true);
    }

    private Object socialSignIn(Call call) throws ApiError {
        String provider = call.part(1);
        JsonNode account = socialAccounts.get(provider + ":" + call.body.path("authToken").asText());
        if (account == null) {
            throw new ApiError(401, "401", "Your " + provider + " sign-in could not be verified");
        }
        ObjectNode user = findUser(account.path("email").asText());
        if (user == null) {
            user = newUser(account.path("firstName").asText(null), account.path("lastName").asText(null),
                    account.path("email").asText(), null, ids.incrementAndGet());
            user.put("emailVerified", true);
        }
        return userNode(user, true);
    }

    private Object signUp(Call call) throws ApiError {
        JsonNode b = call.body;
        String email = text(b, "email");
        String mobile = text(b, "mobileNumber");
        String password = text(b, "password");
        if (text(b, "firstName") == null || email == null || mobile == null || password == null) {
            throw new ApiError(400, "400", "Please fill in your name, email id, mobile number and password");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "400", "Please enter a valid email id");
        }
        if (!mobile.matches("\\d{10}")) {
            throw new ApiError(400, "400", "Please enter a valid 10 digit mobile number");
        }
        if (password.length() < 6) {
            throw new ApiError(400, "400", "Your password needs at least 6 characters");
        }
        if (findUser(email) != null) {
            throw new ApiError(409, "409", "An account with this email id already exists");
        }
        if (findUser(mobile) != null) {
            throw new ApiError(409, "409", "An account with this mobile number already exists");
        }
        long id = ids.incrementAndGet();
        ObjectNode user = newUser(text(b, "firstName"), text(b, "lastName"), email, mobile, id);
        passwords.put(id, password);
        return userNode(user, true);
    }

    private Object generateOtp(Call call) throws ApiError {
        String userData = text(call.body, "userData");
        if (findUser(userData) == null) {
            throw new ApiError(404, "404", "No account found for " + userData);
        }
        issueOtp(userData);
        ObjectNode r = F.objectNode();
        r.put("message", "OTP sent to the mobile number of " + userData);
        return r;
    }

    private Object authenticateMobile(Call call) throws ApiError {
        String userData = text(call.body, "userData");
        ObjectNode user = findUser(userData);
        if (user == null) {
            throw new ApiError(404, "404", "No account found for " + userData);
        }
        checkOtp(userData, text(call.body, "mobileOTP"));
        return userNode(user, true);
    }

    private Object sendVerificationCode(Call call) throws ApiError {
        String mobile = call.part(1);
        if (!mobile.matches("\\d{10}")) {
            throw new ApiError(400, "400", "Please enter a valid 10 digit mobile number");
        }
        ObjectNode owner = findUser(mobile);
        ObjectNode user = call.user();
        if (owner != null && owner != user) {
            throw new ApiError(409, "409", "This mobile number is linked to another account");
        }
        issueOtp(mobile);
        ObjectNode r = F.objectNode();
        r.put("message", "OTP sent to " + mobile);
        return r;
    }

    private Object verifyMobile(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String mobile = call.part(1);
        checkOtp(mobile, call.part(2));
        user.put("mobileNumber", mobile);
        user.put("mobileNumberVerified", true);
        return userNode(user, false);
    }

    private Object logout(Call call) {
        sessions.remove(call.header("x-auth-token"));
        return F.objectNode();
    }

    private Object resetPassword(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String password = text(call.body, "password");
        if (password == null || password.length() < 6) {
            throw new ApiError(400, "400", "Your password needs at least 6 characters");
        }
        passwords.put(user.path("id").asLong(), password);
        ObjectNode r = F.objectNode();
        r.put("message", "Your password has been reset");
        return r;
    }

    private Object changePassword(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        if (!call.body.path("oldPassword").asText().equals(passwords.get(user.path("id").asLong()))) {
            throw new ApiError(401, "401", "Your current password is incorrect");
        }
        return resetPassword(call);
    }

    private Object updateProfile(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        for (String field : new String[]{"firstName", "lastName"}) {
            if (text(call.body, field) != null) {
                user.put(field, text(call.body, field));
            }
        }
        for (String field : new String[]{"dateOfBirth", "monthOfBirth"}) {
            if (call.body.hasNonNull(field)) {
                user.put(field, call.body.path(field).asInt());
            }
        }
        return userNode(user, false);
    }

    private ObjectNode ownUser(Call call, long userId) throws ApiError {
        ObjectNode user = call.requireUser();
        if (user.path("id").asLong() != userId) {
            throw new ApiError(403, "403", "You can't see another user's account");
        }
        return user;
    }

    private Object userDetail(Call call) throws ApiError {
        return userNode(ownUser(call, Long.parseLong(call.part(1))), false);
    }

    private Object addressList(Call call) throws ApiError {
        ObjectNode user = ownUser(call, Long.parseLong(call.part(1)));
        ObjectNode r = F.objectNode();
        ArrayNode list = r.putArray("addresses");
        addresses.get(user.path("id").asLong()).forEach(list::add);
        if (user.hasNonNull("lastUsedAddressId")) {
            r.put("lastUsedAddressId", user.path("lastUsedAddressId").asLong());
        }
        return r;
    }

    /** Copies the address fields sent, checks them, and places it in its served area. */
    private ObjectNode fillAddress(ObjectNode address, JsonNode sent, Call call) throws ApiError {
        for (String field : new String[]{"firstName", "lastName", "mobileNumber", "label", "addressLine1", "addressLine2", "landmark", "zipCode", "lat", "lon"}) {
            if (text(sent, field) != null) {
                address.put(field, text(sent, field));
            }
        }
        if (text(address, "addressLine1") == null) {
            throw new ApiError(400, "400", "Please enter your house or flat number and street");
        }
        JsonNode area = locate(address, call);
        if (!served(area)) {
            throw new ApiError(422, "422", "We are not serving this location yet");
        }
        address.set("locality", locality(area));
        if (text(address, "zipCode") == null) {
            address.put("zipCode", area.path("zipCode").asText());
        }
        return address;
    }

    private Object createAddress(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        if (call.body.hasNonNull("userId") && call.body.path("userId").asLong() != user.path("id").asLong()) {
            throw new ApiError(403, "403", "You can't add an address to another user's account");
        }
        ObjectNode address = F.objectNode();
        address.put("id", ids.incrementAndGet());
        fillAddress(address, call.body, call);
        List<ObjectNode> list = addresses.get(user.path("id").asLong());
        list.add(address);
        user.put("lastUsedAddressId", address.path("id").asLong());
        ObjectNode r = F.objectNode();
        ArrayNode all = r.putArray("addresses");
        list.forEach(all::add);
        return r;
    }

    private ObjectNode findAddress(ObjectNode user, long id) throws ApiError {
        for (ObjectNode a : addresses.get(user.path("id").asLong())) {
            if (a.path("id").asLong() == id) {
                return a;
            }
        }
        throw new ApiError(404, "404", "No such address");
    }

    private Object updateAddress(Call call) throws ApiError {
        ObjectNode user = ownUser(call, Long.parseLong(call.part(1)));
        ObjectNode address = findAddress(user, call.body.path("id").asLong());
        ObjectNode edited = address.deepCopy();
        fillAddress(edited, call.body, call);
        address.setAll(edited);
        return address;
    }

    private Object deleteAddress(Call call) throws ApiError {
        ObjectNode user = ownUser(call, Long.parseLong(call.part(1)));
        ObjectNode address = findAddress(user, Long.parseLong(call.part(2)));
        addresses.get(user.path("id").asLong()).remove(address);
        if (user.path("lastUsedAddressId").asLong() == address.path("id").asLong()) {
            user.remove("lastUsedAddressId");
        }
        return "Address deleted";
    }
}
