/*
 * Stand-in for the app's own REST server (the one behind ApiConstants.PRODUCTION_URL, which can't
 * be had here). A small HTTP server on loopback that serves the endpoints of
 * com.welnedor.data.network.services.* that the app calls, in the JSON shapes the app's DTOs read.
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

/**
 * All state lives in plain maps guarded by the instance lock. handle runs every endpoint under
 * synchronized(this), and each public test hook is synchronized too, so a hook and a request never
 * interleave. Construction reads the data file and seeds the data users first. routes() then
 * registers the endpoints and also seeds the money and engagement accounts, so the data users
 * already exist when those seeding steps run.
 */
public class WelneDorServer {

    /** Where the data file is looked up: the class path first, then this file under the working directory. */
    public static final String DATA_RESOURCE = "com/welnedor/server/server-data.json";
    /**
     * This fallback path is read relative to the working directory, and the system property
     * welnedor.server.data replaces it when set. The property is consulted only when the class
     * path lacks the resource.
     */
    public static final String DATA_FILE = "stubs/" + DATA_RESOURCE;

    private static final JsonNodeFactory F = JsonNodeFactory.instance;

    /**
     * Comments are allowed so the data file may carry them. readBody parses request bodies with
     * this same mapper, so a request body with comments also parses as JSON.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);
    private final JsonNode data;
    private final List<Route> routes = new ArrayList<>();
    /**
     * Draws every OTP, gift card number and gift card PIN.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * One counter supplies every new id: users, carts, addresses, orders, purchases and scratch
     * cards. It starts at 1000, so the first id handed out is 1001. Because all kinds share it
     * their ids never collide, which lets payments hold food orders and purchases in one map keyed
     * by id.
     */
    private final AtomicLong ids = new AtomicLong(1000);

    /**
     * Insertion order is kept. findUser therefore returns the earliest registered account when an
     * email or number matches more than one, while applyReferral keeps the last match.
     */
    private final Map<Long, ObjectNode> users = new LinkedHashMap<>();
    /**
     * Password by user id. Accounts made by social sign-in get no entry, so a password sign-in
     * never matches them.
     */
    private final Map<Long, String> passwords = new HashMap<>();
    /**
     * Session token to user id. userNode adds a token on each sign-in and tokens never expire.
     * Only logout removes them, so one user may hold several live tokens at once.
     */
    private final Map<String, Long> sessions = new HashMap<>();
    /**
     * OTP by key. The keys in use are the email or mobile exactly as sent to generateOtp, a bare
     * mobile number for verification, "wallet:<userId>:<walletName>" and "lazypay:<orderId>". A
     * new OTP for a key replaces the old one.
     */
    private final Map<String, String> otps = new HashMap<>();
    private final Map<Long, List<ObjectNode>> addresses = new HashMap<>();
    private final Map<Long, Set<Long>> favourites = new HashMap<>();
    private final Map<Long, ObjectNode> carts = new HashMap<>();
    /**
     * Keyed "provider:authToken", the same form socialSignIn rebuilds from the path and the body.
     */
    private final Map<String, ObjectNode> socialAccounts = new HashMap<>();
    /**
     * The most recent OTP of any key, wallet and pay-later codes included.
     */
    private String lastOtp;

    private HttpServer server;
    private String baseUrl;

    public WelneDorServer() {
        // The data is loaded before anything else. A read or parse failure becomes
        // IllegalStateException, so no server exists without its data.
        try (InputStream in = openData()) {
            data = mapper.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + DATA_RESOURCE, e);
        }
        // Seeded users keep the ids from the data rather than counter ids. Unlike signup accounts,
        // they start with a verified mobile, the data's FreshMoney balance and its order count. An
        // order count above zero hides first-order coupons from them.
        for (JsonNode u : data.path("users")) {
            ObjectNode user = newUser(u.path("firstName").asText(null), u.path("lastName").asText(null),
                    u.path("email").asText(null), u.path("mobileNumber").asText(null), u.path("id").asLong());
            user.put("mobileNumberVerified", true);
            user.put("walletBalance", u.path("walletBalance").asLong());
            user.put("orderCount", u.path("orderCount").asLong());
            passwords.put(u.path("id").asLong(), u.path("password").asText());
        }
        // This must come after the user loop above: moneySeed, called from inside routes(), writes
        // opening-balance history entries for these same users.
        routes();
    }

    private static InputStream openData() throws IOException {
        // The class path wins over the file system. Only a null here, meaning the resource is
        // absent, opens the file, and a missing file then throws FileNotFoundException.
        InputStream in = WelneDorServer.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
        return in != null ? in : new FileInputStream(new File(System.getProperty("welnedor.server.data", DATA_FILE)));
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the base URL, with its trailing slash. */
    public String start(int port) throws IOException {
        // Binding to the loopback address keeps other hosts out. A backlog of 0 lets the system
        // pick the queue length. The URL is built from the port read back after binding, so with
        // port 0 it names the port the system chose.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // Four threads accept requests, but every handler runs under the instance lock in handle,
        // so endpoint logic is serial. Only path matching and writing the reply run outside the
        // lock.
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            // stop(0) closes at once without waiting for exchanges in flight. The executor made in
            // start is then shut down so its threads don't keep the JVM running. Before start,
            // server is null and nothing happens.
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The last OTP issued, as the SMS would carry it (null before any). */
    public synchronized String getLastOtp() {
        // Synchronized because handlers write lastOtp under the same lock.
        return lastOtp;
    }

    /**
     * Makes a Facebook or Google token known, as the provider would vouch for it: signing in with
     * it finds (or creates) the account of that email. provider is "facebook" or "google".
     */
    public synchronized void registerSocialAccount(String provider, String authToken, String email, String firstName, String lastName) {
        // The account is stored under "provider:authToken", so registering the same pair again
        // replaces the earlier email and names.
        ObjectNode account = F.objectNode();
        account.put("email", email);
        account.put("firstName", firstName);
        account.put("lastName", lastName);
        socialAccounts.put(provider + ":" + authToken, account);
    }

    public static void main(String[] args) throws IOException {
        WelneDorServer server = new WelneDorServer();
        // Without an argument the server listens on 8080. A non-numeric argument throws
        // NumberFormatException before anything is bound.
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("WelneDorServer serving at " + url + " (point the app at it with -Dwelnedor.api.url=" + url + ")");
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        /**
         * A handler may return any object Jackson can write: a node, a String (sent as a JSON
         * string) or a Boolean. Throwing ApiError sends that error's own status and body instead.
         */
        Object handle(Call call) throws ApiError;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            // Each {name} placeholder becomes one capture group matching a single path segment,
            // and groups are numbered by position. In "api/v1/users/address/{userId}/{id}/delete",
            // part(1) is the user id and part(2) the address id. The rest of the path is used as a
            // regex exactly as written.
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
            // The raw query is split before decoding, so an encoded "&" or "=" stays inside its
            // value. A key without "=" maps to the empty string and a repeated key keeps its last
            // value. A malformed % escape throws IllegalArgumentException, which handle answers
            // with 400.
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
            // A missing header looks up the null key, which a HashMap accepts and finds nothing
            // for, so an absent token reads as signed out rather than failing.
            Long id = sessions.get(header("x-auth-token"));
            return id == null ? null : users.get(id);
        }

        ObjectNode requireUser() throws ApiError {
            ObjectNode user = user();
            if (user == null) {
                // Every endpoint that needs a session fails here with status 401 and the same
                // "401" code in the body.
                throw new ApiError(401, "401", "Please sign in again");
            }
            return user;
        }
    }

    private static final class ApiError extends Exception {
        final int status;
        final JsonNode body;

        ApiError(int status, String code, String message) {
            // The code and message are wrapped in the shared error body. The other constructor
            // sends any body unchanged, as the cart errors and clubCheckCoupon need. The exception
            // message is the body's "message", which placeCashOrder and saveAddress pass on as
            // IllegalArgumentException text.
            this(status, error(status, code, message));
        }

        ApiError(int status, JsonNode body) {
            super(body.path("message").asText());
            this.status = status;
            this.body = body;
        }
    }

    private static ObjectNode error(int status, String code, String message) {
        // Every failure shares this body: the code as text, the message, and the numeric HTTP
        // status repeated inside, e.g. {"code":"404","message":...,"status":404}.
        ObjectNode e = F.objectNode();
        e.put("code", code);
        e.put("message", message);
        e.put("status", status);
        return e;
    }

    private void on(String method, String path, Handler handler) {
        // Routes are tried in the order they are added, and the first whose pattern and method
        // both match takes the request.
        routes.add(new Route(method, path, handler));
    }

    private void routes() {
        // start and location
        on("POST", "api/application/config", this::config);
        on("POST", "api/misc/defaultAddress", this::defaultAddress);
        // A null address makes locate use only the fm_lat_lon header.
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
        on("POST", "api/v2/carts/getEligibility", this::payLaterEligibility);
        on("POST", "api/offers/getAllOffersOfUserWithCodes", this::offersOfUser);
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
        on("POST", "api/v1/users/addProfilePic", this::addProfilePic);
        // orders
        on("GET", "api/v1/orders/getUserOrders/0", this::userOrders);
        on("GET", "api/v1/orders/{id}/tracking_info", this::trackingInfo);
        on("GET", "api/v1/orders/{id}", this::orderDetail);
        on("GET", "api/orders/v2/not-delivered/{orderId}", this::notDelivered);
        on("PUT", "api/orders/{orderId}/changeAddress", this::changeOrderAddress);
        on("GET", "api/ratings/config", this::ratingConfig);
        on("POST", "api/ratings/create", this::rateOrder);
        // payment
        on("GET", "api/payments/getPaymentOptions", this::paymentOptions);
        on("GET", "api/payments/getWalletAndSavedCards", this::walletAndSavedCards);
        on("GET", "api/payments/wallet/authenticate/{walletName}", this::authWallet);
        on("GET", "api/payments/wallet/validate/{walletId}/{otp}", this::validateWallet);
        on("GET", "api/payments/wallet/delink/{walletId}", this::delinkWallet);
        on("POST", "api/orders/v2/create", this::createOrder);
        on("GET", "api/payments/gateway/return", this::gatewayReturn);
        on("GET", "api/payments/gateway/return/{orderId}", this::gatewayReturn);
        on("POST", "api/payments/justpay/delete-card", this::deleteCard);
        on("GET", "api/payments/upi/validateVPA", this::validateVpa);
        on("POST", "api/payments/upi/checkStatusForTransaction", this::upiStatus);
        // Registration order matters here: "lazyPay/resend/<id>" also fits the "{id}/{otp}"
        // pattern on the next line, so resend must be added first to win.
        on("GET", "api/payments/lazyPay/resend/{id}", this::lazyPayResend);
        on("GET", "api/payments/lazyPay/{id}/{otp}", this::lazyPayVerify);
        on("POST", "api/payments/payzapp/charge", this::payZappCharge);
        on("GET", "api/payments/phonePe/{transactionId}", this::paymentStatus);
        on("GET", "api/payments/paypal/{transactionId}/success", this::paypalSuccess);
        on("GET", "api/payments/amazon-pay/verifyDeepLink", this::amazonVerifyDeepLink);
        on("GET", "api/payments/amazon-pay/charge-status", this::amazonChargeStatus);
        on("GET", "api/payments/amazon-pay/charge", this::amazonCharge);
        on("POST", "api/payments/wallet/authenticate/PAYPAL", this::paypalLink);
        on("GET", "api/payments/wallet/refresh/{walletId}", this::walletRefresh);
        on("POST", "api/payments/paypal/risk-context/{uuid}", this::paypalRiskContext);
        // FreshMoney, wallet top-up, gift cards, FreshClub, FreshPass
        moneySeed();
        on("GET", "api/v1/users/{id}/wallet", this::moneyWallet);
        on("GET", "api/payments/getFreshmoneyConfig", this::freshMoneyConfig);
        on("GET", "api/payments/getTransactionHistoryWrapper", this::freshMoneyHistory);
        on("POST", "api/payments/initiateFreshmoneyTopup", this::freshMoneyWebTopUp);
        on("POST", "api/payments/v2/initiateFreshmoneyTopup", this::freshMoneyNativeTopUp);
        on("GET", "api/payments/getPaytmConfig", this::walletTopUpConfig);
        on("POST", "api/payments/initiatePaytmTopup", this::walletTopUp);
        on("GET", "api/payments/getGiftCardPurchaseConfig", this::giftCardConfig);
        on("POST", "api/payments/initiateGCPurchase", this::giftCardPurchase);
        on("POST", "api/payments/qwiksilver/redeem", this::giftCardRedeem);
        on("POST", "api/prime/v2/pdp", this::clubPdp);
        on("POST", "api/offers/checkCoupon", this::clubCheckCoupon);
        on("POST", "api/prime/subscribe", this::clubSubscribe);
        on("POST", "api/prime/subscribeNativePayment", this::clubSubscribeNative);
        on("GET", "api/payments/getFreshPassConfig", this::freshPassConfig);
        on("POST", "api/payments/razorpay", this::moneyRazorpay);
        on("POST", "api/payments/razorpay/webhook", this::moneyRazorpayWebhook);
        // referral and rewards, offers and gifts, notifications, quiz, help centre
        engagementSeed();
        on("POST", "api/referral", this::referralInfo);
        on("POST", "api/referral/apply/{code}", this::applyReferral);
        on("POST", "api/notifications/getList", this::notificationList);
        on("GET", "api/gifts/history", this::giftHistory);
        on("GET", "api/gifts/confirm/{gci}", this::confirmGift);
        on("GET", "api/quiz", c -> quizView(c.requireUser()));
        on("POST", "api/quiz", this::answerQuiz);
        on("GET", "api/v1/faq/fetch", this::faqs);
        on("GET", "api/v1/faq/fetchTopTickets", this::topTickets);
        on("GET", "api/v2/faq/fetchTickets", this::orderTickets);
        on("GET", "api/v1/faq/fetchTickets", this::orderTicket);
        on("GET", "api/v1/orders/getLastOrderByUserId/{userId}", this::lastOrder);
        on("GET", "api/contactInfo", c -> {
            ObjectNode o = F.objectNode();
            o.put("company_contact_email", data.path("contact").path("email").asText());
            o.put("company_contact_number", data.path("contact").path("phone").asText());
            return o;
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Leading slashes are stripped so the patterns are written without one. Matching uses the
        // decoded path and ignores the query.
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                // A path that matches under the wrong method falls through to the remaining routes
                // and, failing those, to 404. No 405 is ever sent.
                if (m.matches() && route.method.equals(exchange.getRequestMethod())) {
                    Object answer;
                    // The body is read and the handler runs while holding the instance lock, so
                    // all state maps are touched by one request at a time. The reply is written
                    // after the lock is released.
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
            // read returns a positive count until end of stream, so the loop copies the whole
            // body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // A blank body becomes an empty object, so handlers can call path() on it without null
        // checks. Valid JSON of any kind is returned as parsed. Anything else, such as a multipart
        // upload or plain text, becomes a single text node, which addProfilePic reads.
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
        // The length goes out with the headers before the bytes, so the whole answer is serialized
        // first. A String answer is sent as a quoted JSON string, not as raw text.
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        try {
            // UTF-8 is always supported, so this catch only satisfies the checked exception. A
            // malformed escape throws IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- location

    /** The served area holding the address's lat/lon (or, without one, the fm_lat_lon header), or null. */
    private JsonNode locate(JsonNode address, Call call) {
        // Callers tell three outcomes apart. null means no usable coordinate, an empty object
        // means the point lies outside every area, and otherwise the area node itself is returned;
        // served() is true only for the last. Bounds are inclusive, and where boxes overlap the
        // first area in data order wins. For example, lat 12.95 falls inside an area whose latMin
        // is 12.9 and latMax 13.0.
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
            // The address's own coordinates win when lat is present and non-empty, and only then
            // is the header skipped. If lat or lon is present but unparsable, the result is null
            // without trying the header.
            if (address != null && address.hasNonNull("lat") && address.hasNonNull("lon")
                    && !address.path("lat").asText().isEmpty()) {
                return new double[]{Double.parseDouble(address.path("lat").asText()), Double.parseDouble(address.path("lon").asText())};
            }
            // The header is "lat,lon": "12.97, 77.59" gives [12.97, 77.59], and anything after a
            // second comma is ignored.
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
                // Areas are matched by id, so only a served area finds its city. Callers therefore
                // use this after served(); an unserved area would give null.
                if (a.path("id").asLong() == area.path("id").asLong()) {
                    return city;
                }
            }
        }
        return null;
    }

    private static boolean served(JsonNode area) {
        // The empty object that locate returns for an outside point has no id, which is what
        // separates it from a real area.
        return area != null && area.has("id");
    }

    private ObjectNode serviceability(JsonNode area) {
        ObjectNode s = F.objectNode();
        s.put("isServiceable", served(area));
        s.put("isOnlyDisplayable", false);
        // reasonCode 1 means no location at all, 2 a located but unserved place, and 0 served.
        // Only the served case names the place, as "Area, City".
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
        // Meant for served areas only. The city part is always marked serviceable.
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
        // Experiments flatten into the tracking code as key:variant joined by "|", and the served
        // area is appended: {"a":"B","c":"D"} in area 7 gives "a:B|c:D|area:7".
        Iterator<Map.Entry<String, JsonNode>> it = data.path("experiments").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            experiments.putObject(e.getKey()).put("variantType", e.getValue().asText());
            tracking.append(tracking.length() > 0 ? "|" : "").append(e.getKey()).append(':').append(e.getValue().asText());
        }
        // Here the body itself is the address, so its lat/lon locate the user, or else the header
        // does.
        JsonNode area = locate(call.body, call);
        if (served(area)) {
            tracking.append("|area:").append(area.path("id").asLong());
        }
        r.put("trackingCode", tracking.toString());
        return r;
    }

    private Object defaultAddress(Call call) {
        JsonNode area = locate(call.body, call);
        // A served location narrows the list to its own city. Any other location, or none, lists
        // the popular places of every city.
        JsonNode near = served(area) ? cityOf(area) : null;
        ArrayNode list = F.arrayNode();
        for (JsonNode city : data.path("cities")) {
            // Reference comparison is enough because near and city are the same node instances
            // taken from data.
            if (near != null && city != near) {
                continue;
            }
            for (JsonNode a : city.path("popularAddresses")) {
                ObjectNode address = a.deepCopy();
                address.put("displayMessage", a.path("label").asText()); // the name the buttons show
                // Each popular place is located by its own coordinates so it carries its locality
                // and zip. A place without coordinates falls back to the request's header, and an
                // unserved one is listed without a locality.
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
        // a place is picked for the user only in the city it knows them in; else the app lists the cities
        r.put("showDefault", served(area));
        r.put("textMessage", served(area) ? "Popular places near you" : "We are not serving this location yet. Try one of these places:");
        return r;
    }

    private Object geocode(Call call) {
        // latlng is "lat,lng", and its two parts are passed to locate as an address, so the header
        // is not read while both are present.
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
        // Only a served point yields a result line, "Area, City zip"; anywhere else answers
        // ZERO_RESULTS.
        r.put("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return r;
    }

    // ---------------------------------------------------------------- menu

    private JsonNode product(long id) {
        // A linear scan of the menu data; an id not on the menu gives null.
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
        // With a null or unserved area nothing is available. In a served area, the soldOut flag or
        // the area's id listed in unavailableIn turns the dish off.
        if (!served(area) || p.path("soldOut").asBoolean()) {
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
        // Missing hours default to the whole day, 0 to 24.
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
        // getOrDefault with a fresh empty set reads a user who has no likes without creating an
        // entry for them.
        n.put("isLiked", user != null && favourites.getOrDefault(user.path("id").asLong(), new LinkedHashSet<>()).contains(id));
        n.put("expressDeliveryTime", 30);
        n.put("shareUrl", baseUrl + "products/" + id);
        n.putArray("productDeliveryTimingLiteDTOList").add(timing(p));
        int hour = java.time.LocalTime.now().getHour();
        // Dishes outside their hours can still be pre-ordered. With from 11 and to 15, hour 11
        // gives ADD_TO_CART and hour 15 or 16 gives PRE_ORDER, since the end hour is exclusive.
        // The server's local clock decides.
        n.put("actionType", hour >= p.path("from").asInt(0) && hour < p.path("to").asInt(24) ? "ADD_TO_CART" : "PRE_ORDER");
        ArrayNode filterIds = n.putArray("filterIds");
        // A dish gets the id of every filter value whose foodtype equals its own. Values without a
        // foodtype read as -1 and so match only a dish whose foodtype is -1.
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
            // Lines of the same dish add up: two lines of dish 5 with quantities 1 and 2 give 3.
            q.merge(i.path("productId").asLong(), i.path("quantity").asInt(), Integer::sum);
        }
        return q;
    }

    private Object catalogue(Call call) {
        // The menu is located by the body's "address"; without coordinates there, the header
        // locates the request.
        JsonNode area = locate(call.body.path("address"), call);
        ObjectNode user = call.user();
        ObjectNode r = F.objectNode();
        r.set("s", serviceability(area));
        r.put("ibp", baseUrl + data.path("imageBasePath").asText());
        if (user != null) {
            r.set("u", userNode(user, false));
        }
        // An unserved or unlocated request gets only the serviceability block, plus the user when
        // signed in, and no menu.
        if (!served(area)) {
            return r;
        }
        Map<Long, Integer> quantities = quantities(call.body.path("cartItems"));
        ArrayNode collections = r.putArray("cc");
        boolean anyAvailable = false;
        List<JsonNode> categories = new ArrayList<>();
        data.path("categories").forEach(categories::add);
        // Categories are ordered by their sequence field. A collectionId in the body narrows the
        // answer to that one category.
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
                    // catalogueOOS ends true when no listed dish is available. With a
                    // collectionId, only that category's dishes count.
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
            menuBannerAction(banner, b);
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
        // The menu version is the hex form of the product array's hash, which Jackson derives from
        // the node contents. setSoldOut edits a product in place, so it changes this value between
        // answers.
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
        // Only a request with no location at all falls back to the first area of the first city.
        // An unserved location stays unserved and so marks the dish unavailable.
        if (area == null) {
            area = firstArea();
        }
        ObjectNode n = productNode(p, area, call.user(), quantities(call.body.path("cartItems")));
        // With mrp 250 and price 200 the message is "You save Rs 50"; without a saving the field
        // is JSON null.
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
        // One entry per add-on group of the dish. Every add-on is reported available, with mrp
        // equal to its price, and selectedProductIds starts empty.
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
        // Favourites are listed in the order they were liked, and an id no longer on the menu is
        // skipped. Without a served location the first area is used, so availability is still
        // judged.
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
        // The set is created on the first like; resetting ids that were never liked leaves it
        // unchanged.
        Set<Long> liked = favourites.computeIfAbsent(user.path("id").asLong(), k -> new LinkedHashSet<>());
        // Ids are applied one by one, so when an unknown id comes later in the list, the earlier
        // ones are already added or removed before the 404 goes out. count is the set's size after
        // the change.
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
            // Codes match regardless of case, and the first coupon in the data with that code is
            // used.
            if (c.path("code").asText().equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    /** Why the coupon does not apply to this cart, or null when it does. */
    private String couponRefusal(JsonNode coupon, String code, int subTotal, ObjectNode user, JsonNode savedCard) {
        // The checks run in a fixed order and the first refusal is returned: unknown code, minimum
        // order, first order, then bank. With minOrder 300 and a subtotal of 250 the text is "Add
        // items worth Rs 50 more to use <code>".
        if (coupon == null) {
            return "The coupon code " + code + " is not valid";
        }
        if (subTotal < coupon.path("minOrder").asInt()) {
            return "Add items worth Rs " + (coupon.path("minOrder").asInt() - subTotal) + " more to use " + coupon.path("code").asText();
        }
        // A signed-out user fails a first-order coupon, as does anyone with a confirmed order;
        // orderCount rises only in confirmOrder.
        if (coupon.path("firstOrderOnly").asBoolean() && (user == null || user.path("orderCount").asLong() > 0)) {
            return coupon.path("code").asText() + " is valid on your first order only";
        }
        // The card issuer is upper-cased but the coupon's bank is compared as written, so a match
        // needs the data's bank name in capitals. Without a card, the issuer reads as empty and
        // the coupon is refused.
        if (coupon.has("bank") && (savedCard == null || !savedCard.path("card_issuer").asText("").toUpperCase().contains(coupon.path("bank").asText()))) {
            return coupon.path("code").asText() + " applies when you pay with a " + coupon.path("bank").asText() + " Bank card";
        }
        return null;
    }

    private static int discount(JsonNode coupon, int subTotal) {
        // A flat discount never exceeds the subtotal. A percentage discount is truncated, then
        // capped by maxDiscount when set: 20% of 349 is 6980 / 100 = 69, and with maxDiscount 50
        // the discount is 50.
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
        // An unserved cart fails with code 410 and the serviceability reason before any pricing,
        // and no cart is stored.
        if (!served(area)) {
            throw new ApiError(422, cartError(F.objectNode(), "410", serviceability(area).path("reasonDescription").asText()));
        }
        ObjectNode cart = F.objectNode();
        // A cartId the server knows is reused, so the stored cart is replaced. An unknown or
        // missing one gets a fresh id from the shared counter.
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
            // Unknown or unavailable dishes are collected rather than thrown at once, so one 411
            // error can name them all. This check runs before the quantity check, so an
            // unavailable line with quantity 0 is still reported.
            if (p == null || !available(p, area)) {
                removed.add(p == null ? "dish " + i.path("productId").asLong() : p.path("name").asText());
                continue;
            }
            // A line with zero or negative quantity is dropped without an error.
            if (quantity <= 0) {
                continue;
            }
            int unit = p.path("price").asInt();
            int unitMrp = p.path("mrp").asInt();
            ArrayNode addons = F.arrayNode();
            for (JsonNode a : i.path("addons")) {
                JsonNode addOn = addOn(a.path("id").asLong());
                // Unlike a missing dish, an add-on absent from the data fails the whole cart at
                // once with 422.
                if (addOn == null) {
                    throw new ApiError(422, cartError(F.objectNode(), "422", "An add-on of " + p.path("name").asText() + " is no longer offered"));
                }
                // Each add-on raises both unit prices by its own price: a dish of 200 with a 30
                // add-on costs 230 per unit.
                unit += addOn.path("price").asInt();
                unitMrp += addOn.path("price").asInt();
                ObjectNode n = addons.addObject();
                n.put("id", addOn.path("id").asLong());
                n.put("productName", addOn.path("name").asText());
                n.put("subTitle", addOn.path("name").asText());
            }
            // a new line carries the dish's own price, a validated one the price with its add-ons
            if (i.hasNonNull("sellingPrice") && i.path("sellingPrice").asInt() != unit && i.path("sellingPrice").asInt() != p.path("price").asInt()) {
                priceChanged = true;
            }
            ObjectNode line = items.addObject();
            line.put("productId", p.path("id").asLong());
            line.put("productName", p.path("name").asText());
            line.put("quantity", quantity);
            line.put("mrp", unitMrp);
            line.put("sellingPrice", unit);
            // totalPrice uses the mrp and totalSellingPrice the selling price, both times the
            // quantity: 2 units at mrp 260 and price 230 give 520 and 460.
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
            // inCart holds distinct dish ids. It drives the delivery estimate and keeps dishes
            // already in the cart out of the upsell list.
            inCart.add(p.path("id").asLong());
        }

        int discount = 0;
        JsonNode offerReq = req.path("offer");
        // removedOffer only tells that the shopper took an offer off; a code sent applies
        if (offerReq.hasNonNull("code") && !offerReq.path("code").asText().isEmpty()) {
            String code = offerReq.path("code").asText();
            JsonNode coupon = coupon(code);
            String refusal = couponRefusal(coupon, code, subTotal, user, req.path("savedCardDTO"));
            ObjectNode offer = cart.putObject("offer");
            offer.put("code", code);
            // status tells whether the code applied. A known but refused coupon still carries its
            // id; an unknown one carries only the code and the refusal text.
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
        // A saved card's bank offer adds a discount only when no coupon applied. The coupon's
        // discount is passed in so the card message can repeat it.
        discount += cardBankOffer(req, cart, subTotal, discount);
        int taxable = subTotal - discount;
        // Tax is charged on the discounted amount and rounded half up in float: 450 at 5% is 22.5,
        // which becomes 23.
        int tax = Math.round(taxable * data.path("taxPercent").floatValue() / 100);
        // Delivery is free for an empty cart or from the data's free-delivery threshold up. With a
        // threshold of 199 and a charge of 30, a subtotal of 150 pays 30 and one of 199 pays
        // nothing.
        int delivery = subTotal == 0 || subTotal >= data.path("freeDeliveryAbove").asInt() ? 0 : data.path("deliveryCharge").asInt();
        int club = clubAddOn(req, user, cart);
        // A chosen club add-on waives delivery when the data's clubAddOn sets freeDelivery. club
        // is 0 when the add-on is only offered, not chosen.
        delivery = club > 0 && data.path("clubAddOn").path("freeDelivery").asBoolean() ? 0 : delivery;
        int finalAmount = taxable + tax + delivery + club;
        int wallet = 0;
        if (req.path("applyFreshmoney").asBoolean() && user != null) {
            // FreshMoney covers at most the final amount: a balance of 500 on a final amount of
            // 320 uses 320 and leaves 0 to pay.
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
            // An option with a maxAmount is dropped when the amount left to pay exceeds it;
            // options without one are always listed.
            if (!o.has("maxAmount") || finalAmount - wallet <= o.path("maxAmount").asInt()) {
                options.add(o.path("group").asText());
            }
        }
        // 30 minutes plus five per distinct dish: three different dishes give 45 minutes, whatever
        // their quantities.
        cart.put("deliveryEstimate", 30 + 5 * inCart.size());
        // every check answers the upsell products: the cart screen shows them after its own check
        // (filterUpSale true) as after its club and cross-sell checks (false)
        ArrayNode upsell = cart.putArray("upsellProducts");
        for (JsonNode p : data.path("products")) {
            // At most two upsell dishes: the first ones in data order that are available, not in
            // the cart and without add-on groups. Each carries bmsmPrice equal to its price.
            if (upsell.size() < 2 && !inCart.contains(p.path("id").asLong()) && available(p, area) && p.path("addonGroups").size() == 0) {
                upsell.add(productNode(p, area, user, new HashMap<>()).put("bmsmPrice", p.path("price").asInt()));
            }
        }
        // The cart is stored before the 411, 412 and 422 checks below throw. A failing check
        // therefore still leaves the priced cart in carts, and the error body (r) carries it.
        carts.put(cartId, cart);

        ObjectNode r = F.objectNode();
        r.set("cart", cart);
        r.putObject("bsl"); // buy-more-save-more products: the menu data has none
        r.put("cc", data.path("coupons").size());
        r.put("ibp", baseUrl + data.path("imageBasePath").asText());
        r.put("deliveryText", "Delivery in " + cart.path("deliveryEstimate").asInt() + " minutes from " + area.path("kitchen").path("name").asText());
        cartSlotsAndOffers(req, user, cart, r);
        if (!removed.isEmpty()) {
            // Several removed dishes read "A, B are not available now" and one reads "A is not
            // available now". Removed dishes are reported before any price change.
            throw new ApiError(422, cartError(r, "411", String.join(", ", removed) + (removed.size() > 1 ? " are" : " is") + " not available now"));
        }
        if (priceChanged) {
            throw new ApiError(422, cartError(r, "422", "Prices of some items in your cart have changed"));
        }
        return r;
    }

    private static ObjectNode cartError(ObjectNode response, String code, String message) {
        // The given response is changed in place and returned. The error object keeps HTTP status
        // 422 with the specific code inside (410, 411, 412, 413 or 422), and the message is
        // repeated at the top level.
        response.set("error", error(422, code, message));
        response.put("message", message);
        return response;
    }

    // ---------------------------------------------------------------- account

    private ObjectNode newUser(String firstName, String lastName, String email, String mobile, long id) {
        // Registers the user in users with an empty address book. No password or session is set
        // here; callers add those.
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
        // The referral code is "WD", the id, then the upper-cased letters of the first name. Id
        // 1001 with "Mary-Ann" gives "WD1001MARYANN"; without a first name it is just "WD1001".
        u.put("referralCode", "WD" + id + (firstName == null ? "" : firstName.toUpperCase().replaceAll("[^A-Z]", "")));
        u.put("isReferralActive", true);
        u.put("referralLink", "welnedor://open?pageId=3&referralCode=" + u.path("referralCode").asText());
        users.put(id, u);
        addresses.put(id, new ArrayList<>());
        return u;
    }

    /** The OrderUserDTO the app reads; with a new session token when asked. */
    private ObjectNode userNode(ObjectNode user, boolean newSession) {
        // A deep copy, so adding the token and the address list leaves the stored user unchanged.
        ObjectNode n = user.deepCopy();
        long id = user.path("id").asLong();
        if (newSession) {
            // Each call with newSession adds a new token, and the user's earlier tokens stay
            // valid.
            String token = UUID.randomUUID().toString();
            sessions.put(token, id);
            n.put("accessToken", token);
        }
        ArrayNode list = n.putArray("userAddresses");
        addresses.getOrDefault(id, new ArrayList<>()).forEach(list::add);
        return n;
    }

    private ObjectNode findUser(String emailOrMobile) {
        // Null or blank input never matches. Input is trimmed, then emails compare without case
        // and mobile numbers exactly.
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

    /** A 5-digit code: the app's PinEntryView and SMS readers take 5 digits. */
    private String issueOtp(String key) {
        // Zero-padded so small draws keep five digits: 42 becomes "00042".
        String otp = String.format("%05d", random.nextInt(100000));
        otps.put(key, otp);
        lastOtp = otp;
        return otp;
    }

    private void checkOtp(String key, String otp) throws ApiError {
        if (otp == null || !otp.equals(otps.get(key))) {
            // not 401: the app takes any 401 as an expired session and never shows its message
            throw new ApiError(400, "400", "The OTP you entered is incorrect");
        }
        // A correct OTP is removed, so each code works once. A wrong guess leaves it in place for
        // another try.
        otps.remove(key);
    }

    private static String text(JsonNode node, String field) {
        // A missing field, JSON null and blank text all read as null. Other values come back
        // trimmed, and a number reads as its text.
        String s = node.path(field).asText(null);
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private Object signIn(Call call) throws ApiError {
        // An email, when sent, takes precedence over a mobile number.
        String login = text(call.body, "email") != null ? text(call.body, "email") : text(call.body, "mobile");
        if (login == null || text(call.body, "password") == null) {
            throw new ApiError(400, "400", "Please enter your email id or mobile number and password");
        }
        ObjectNode user = findUser(login);
        // Only a login containing "@" gets the not-registered text. An unknown mobile number gets
        // the same message as a wrong password.
        if (user == null && login.contains("@")) {
            throw new ApiError(400, "400", "Email is not registered with us."); // LoginFragment offers sign-up on this text
        }
        if (user == null || !call.body.path("password").asText().equals(passwords.get(user.path("id").asLong()))) {
            throw new ApiError(400, "400", "Please provide a valid username and password");
        }
        return userNode(user, true);
    }

    private Object socialSignIn(Call call) throws ApiError {
        // The provider comes from the path, so a token registered under "google" is not found
        // through "facebook".
        String provider = call.part(1);
        JsonNode account = socialAccounts.get(provider + ":" + call.body.path("authToken").asText());
        if (account == null) {
            throw new ApiError(400, "400", "Your " + provider + " sign-in could not be verified");
        }
        ObjectNode user = findUser(account.path("email").asText());
        // The provider's email finds an existing account of any kind. Otherwise a new account is
        // made with no mobile number and no password, and its email is marked verified.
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
        // The checks run in this order and the first failure answers: required fields, email form,
        // exactly 10 digits, password length, then an existing email or mobile (409).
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
        // The OTP is filed under userData exactly as sent, so authenticateMobile must send the
        // same email or number. A code asked for by email is not found when checked by mobile.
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
        // Any number that isn't exactly ten digits is refused before an account lookup or OTP.
        if (!mobile.matches("\\d{10}")) {
            throw new ApiError(400, "400", "Please enter a valid 10 digit mobile number");
        }
        ObjectNode owner = findUser(mobile);
        ObjectNode user = call.user();
        // A number no account holds can be sent a code with or without a session, while one held
        // by another account is refused. Both nodes come from users, so reference comparison is
        // enough.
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
        // sendVerificationCode filed the OTP under the bare mobile number from the path.
        String mobile = call.part(1);
        checkOtp(mobile, call.part(2));
        // The number changes only after the OTP check has passed.
        user.put("mobileNumber", mobile);
        user.put("mobileNumberVerified", true);
        return userNode(user, true); // UserManager.verifyUserOTP stores the answer's accessToken
    }

    private Object logout(Call call) {
        // the app may clear its token before the request leaves: then the userId sent names the sessions to end
        if (sessions.remove(call.header("x-auth-token")) == null && call.body.hasNonNull("userId")) {
            sessions.values().removeIf(id -> id == call.body.path("userId").asLong());
        }
        return F.objectNode();
    }

    private Object resetPassword(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String password = text(call.body, "password");
        // Reset needs only a session, no old password. changePassword reaches here after its own
        // check, so both read the new password from "password".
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
        // A wrong or missing oldPassword gives 400. The new password then goes through
        // resetPassword's length check.
        if (!call.body.path("oldPassword").asText().equals(passwords.get(user.path("id").asLong()))) {
            throw new ApiError(400, "400", "Your current password is incorrect");
        }
        return resetPassword(call);
    }

    private Object updateProfile(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        // Only non-blank names replace stored ones, so sending an empty lastName keeps the old
        // one.
        for (String field : new String[]{"firstName", "lastName"}) {
            if (text(call.body, field) != null) {
                user.put(field, text(call.body, field));
            }
        }
        for (String field : new String[]{"dateOfBirth", "monthOfBirth"}) {
            if (call.body.hasNonNull(field)) {
                // Birth day and month are stored as integers, and a non-numeric value reads as 0.
                user.put(field, call.body.path(field).asInt());
            }
        }
        return userNode(user, false);
    }

    private ObjectNode ownUser(Call call, long userId) throws ApiError {
        ObjectNode user = call.requireUser();
        // requireUser runs first, so a missing session answers 401 and another user's id answers
        // 403.
        if (user.path("id").asLong() != userId) {
            throw new ApiError(403, "403", "You can't see another user's account");
        }
        return user;
    }

    private Object userDetail(Call call) throws ApiError {
        // A non-numeric id in the path throws NumberFormatException, which handle answers with
        // 400.
        return userNode(ownUser(call, Long.parseLong(call.part(1))), false);
    }

    private Object addressList(Call call) throws ApiError {
        ObjectNode user = ownUser(call, Long.parseLong(call.part(1)));
        ObjectNode r = F.objectNode();
        ArrayNode list = r.putArray("addresses");
        addresses.get(user.path("id").asLong()).forEach(list::add);
        // createAddress sets lastUsedAddressId, and deleting that address clears it.
        if (user.hasNonNull("lastUsedAddressId")) {
            r.put("lastUsedAddressId", user.path("lastUsedAddressId").asLong());
        }
        return r;
    }

    /** Copies the address fields sent, checks them, and places it in its served area. */
    private ObjectNode fillAddress(ObjectNode address, JsonNode sent, Call call) throws ApiError {
        // Only non-blank fields are copied, so in an update a blank field keeps its stored value.
        // lat and lon are stored as text.
        for (String field : new String[]{"firstName", "lastName", "mobileNumber", "label", "addressLine1", "addressLine2", "landmark", "zipCode", "lat", "lon"}) {
            if (text(sent, field) != null) {
                address.put(field, text(sent, field));
            }
        }
        if (text(address, "addressLine1") == null) {
            throw new ApiError(400, "400", "Please enter your house or flat number and street");
        }
        // locate reads the address's own lat/lon, or the request's fm_lat_lon header without them.
        // Nothing is stored here, so a refusal leaves the caller's data as it was.
        JsonNode area = locate(address, call);
        if (!served(area)) {
            throw new ApiError(422, "422", "We are not serving this location yet");
        }
        address.set("locality", locality(area));
        // A zip the user sent is kept; otherwise the area's zip is filled in.
        if (text(address, "zipCode") == null) {
            address.put("zipCode", area.path("zipCode").asText());
        }
        return address;
    }

    private Object createAddress(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        // A userId in the body must be the session's own; an absent one is taken to mean the
        // session user.
        if (call.body.hasNonNull("userId") && call.body.path("userId").asLong() != user.path("id").asLong()) {
            throw new ApiError(403, "403", "You can't add an address to another user's account");
        }
        ObjectNode address = F.objectNode();
        // The id is drawn before fillAddress checks the address, so a refused address still uses
        // up one id.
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
        // Only the session user's own book is searched, so another user's address id answers 404.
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
        // The edit is made on a copy, and setAll copies it back only after fillAddress passes, so
        // a refused edit leaves the stored address untouched. setAll keeps the same stored node,
        // and the id in the body, not the path, picks the address.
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
        // Sent as the JSON string "Address deleted".
        return "Address deleted";
    }

    // ---- the profile photo

    private final Map<Long, String> profilePics = new HashMap<>();

    /** The photo part ("file") of the multipart upload, as text, or null. */
    public synchronized String getProfilePic(long userId) {
        return profilePics.get(userId);
    }

    /** Keeps the uploaded photo ("file" part) and points the user's profilePic at it. */
    private Object addProfilePic(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String body = call.body.isTextual() ? call.body.asText() : "";
        // Finds the first part named "file" that has a filename. Group 1 is the filename; group 2
        // is everything after the blank line that ends the part headers, up to the next line
        // starting with "--". DOTALL lets the content span several lines.
        Matcher part = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL).matcher(body);
        if (!part.find() || part.group(2).isEmpty()) {
            throw new ApiError(400, "400", "Please choose a photo");
        }
        long id = user.path("id").asLong();
        profilePics.put(id, part.group(2));
        // The photo URL is built from baseUrl, the user id and the uploaded filename. The content
        // itself is only kept here for getProfilePic.
        user.put("profilePic", baseUrl + "images/profile/" + id + "/" + part.group(1));
        return userNode(user, false);
    }

    // ---- placed orders, their tracking and history, address changes, ratings

    /** Placed orders by id, in the OrderInfoDetailDTO shape; keys starting with "_" are the server's own. */
    private final Map<Long, ObjectNode> orders = new LinkedHashMap<>();
    /**
     * Ticket numbers start at 5001.
     */
    private final AtomicLong tickets = new AtomicLong(5000);

    /**
     * The status ids the order flow uses. Status 4 is compared directly further down and treated
     * like NEW both for address changes and for tracking.
     */
    private static final int NEW = 1, CANCELLED = 3, SHIPPED = 5, DELIVERED = 6;

    private JsonNode orderData() {
        return data.path("orderService");
    }

    private static ObjectNode status(int id, String name, long at) {
        ObjectNode s = F.objectNode();
        s.put("id", id);
        s.put("name", name);
        s.put("actionTime", at);
        return s;
    }

    private JsonNode kitchenOf(JsonNode area) {
        // Kitchens are looked up by the area's kitchen id as text: kitchen 3 is key "3".
        return orderData().path("kitchens").path(area.path("kitchen").path("id").asText());
    }

    private JsonNode areaById(long id) {
        for (JsonNode city : data.path("cities")) {
            for (JsonNode a : city.path("areas")) {
                if (a.path("id").asLong() == id) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Places an order in the server's state from a validated cart (as validateCart keeps it in
     * carts) and the delivery address. A cash order, or one already paid, is confirmed at once;
     * any other waits for confirmOrder and stays out of history and tracking until then.
     */
    ObjectNode placeOrder(ObjectNode user, JsonNode cart, JsonNode address, String paymentMode, boolean confirmed) throws ApiError {
        // These checks run before any state changes, so a refused order takes no id.
        if (text(address, "lat") == null || text(address, "lon") == null || text(address, "addressLine1") == null) {
            throw new ApiError(400, "400", "Please choose a delivery address");
        }
        // call is null here. latLon never reads the header, because lat and lon were just checked
        // as non-blank.
        JsonNode area = locate(address, null);
        if (!served(area)) {
            throw new ApiError(422, "422", "We are not serving this location yet");
        }
        if (cart.path("items").size() == 0) {
            throw new ApiError(400, "400", "Your cart is empty");
        }
        long now = System.currentTimeMillis();
        long id = ids.incrementAndGet();
        ObjectNode o = F.objectNode();
        o.put("id", id);
        o.put("externalOrderId", "WD" + id);
        o.put("kitchenId", area.path("kitchen").path("id").asLong());
        o.put("klat", kitchenOf(area).path("lat").asText());
        o.put("klon", kitchenOf(area).path("lon").asText());
        o.put("isOrderRated", false);
        o.set("status", status(NEW, "new", now));
        o.put("createdAt", now);
        // The cart's deliveryEstimate in minutes is added to now, with 30 when it is missing: an
        // order placed at 12:00 with an estimate of 45 is due at 12:45.
        o.put("deliveryTime", now + cart.path("deliveryEstimate").asLong(30) * 60000L);
        ArrayNode items = o.putArray("itemInfoDetails");
        for (JsonNode i : cart.path("items")) {
            ObjectNode line = items.addObject();
            // "_productId" stays on the stored lines, and rateOrder reads it there. orderView
            // swaps it for a product node only in its own copy.
            line.put("_productId", i.path("productId").asLong());
            line.put("q", i.path("quantity").asInt());
            line.put("tp", i.path("totalSellingPrice").asInt());
            line.put("ad", false);
            ArrayNode addons = line.putArray("ado");
            for (JsonNode a : i.path("addons")) {
                addons.addObject().putObject("p").put("id", a.path("id").asLong()).put("subTitle", a.path("productName").asText());
            }
        }
        JsonNode pay = cart.path("paymentDetails");
        int delivery = 0;
        // The delivery charge is read back from the cart's charge list by its name prefix, so a
        // cart without a "Delivery..." entry records 0.
        for (JsonNode c : pay.path("additionalCharge").path("additionalCharges")) {
            if (c.path("name").asText().startsWith("Delivery")) {
                delivery = c.path("value").asInt();
            }
        }
        o.put("subTotal", pay.path("subTotalAmount").asInt());
        o.put("offerAmount", pay.path("discount").asInt());
        if (cart.path("offer").path("status").asBoolean()) {
            o.put("offerCode", cart.path("offer").path("code").asText());
        }
        o.set("taxDTO", pay.path("taxDTO").deepCopy());
        o.put("shippingCharge", delivery);
        o.put("totalAmount", pay.path("finalAmount").asInt());
        o.put("finalAmount", pay.path("finalAmount").asInt());
        o.put("walletAmountUsed", pay.path("walletAmount").asInt());
        // Only "COD" or "CASH", in any case, count as cash. A cash order collects the payable
        // amount at the door; any other mode records it as paid online, even before a gateway
        // answers.
        boolean cash = "COD".equalsIgnoreCase(paymentMode) || "CASH".equalsIgnoreCase(paymentMode);
        o.put("amountToBeCollected", cash ? pay.path("payableAmount").asInt() : 0);
        o.put("onlineAmountPaid", cash ? 0 : pay.path("payableAmount").asInt());
        o.put("_paymentMode", paymentMode);
        o.put("_userId", user.path("id").asLong());
        o.put("_areaId", area.path("id").asLong());
        o.set("shippingAddress", orderAddress(user, address, area));
        o.set("billingAddress", o.path("shippingAddress").deepCopy());
        // Starts unconfirmed so that confirmOrder, called below or later on payment, does the
        // one-time order-count increase.
        o.put("_confirmed", false);
        orders.put(id, o);
        if (confirmed) {
            confirmOrder(id);
        }
        return o;
    }

    /** The order's payment has gone through: the kitchen takes it. */
    synchronized void confirmOrder(long orderId) {
        ObjectNode o = orders.get(orderId);
        // Confirming twice changes nothing, and an unknown id, such as a purchase id passed in by
        // charged, is ignored. The order count raised here is what stops first-order coupons from
        // applying.
        if (o != null && !o.path("_confirmed").asBoolean()) {
            o.put("_confirmed", true);
            ObjectNode user = users.get(o.path("_userId").asLong());
            user.put("orderCount", user.path("orderCount").asLong() + 1);
        }
    }

    private ObjectNode orderAddress(ObjectNode user, JsonNode sent, JsonNode area) {
        ObjectNode a = F.objectNode();
        for (String field : new String[]{"id", "label", "addressLine1", "addressLine2", "landmark", "lat", "lon"}) {
            if (text(sent, field) != null) {
                a.put(field, text(sent, field));
            }
        }
        // The id copied above as text is written again as a number, so the address id stays
        // numeric.
        if (sent.hasNonNull("id")) {
            a.put("id", sent.path("id").asLong());
        }
        for (String field : new String[]{"firstName", "lastName", "mobileNumber"}) {
            // Names and mobile fall back to the account's own when the address lacks them.
            String value = text(sent, field) != null ? text(sent, field) : text(user, field);
            if (value != null) {
                a.put(field, value);
            }
        }
        a.put("zipCode", text(sent, "zipCode") != null ? text(sent, "zipCode") : area.path("zipCode").asText());
        a.set("locality", locality(area));
        return a;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine distance with an Earth radius of 6371 km: 0.01 degrees of latitude is about
        // 1.11 km.
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private int rideMinutes(double fromLat, double fromLon, JsonNode to) {
        double d = km(fromLat, fromLon, to.path("lat").asDouble(), to.path("lon").asDouble());
        // Minutes at riderKmh (20 by default), rounded up, and never below 1: 3 km takes 9 minutes
        // and 0.1 km takes 1.
        return (int) Math.max(1, Math.ceil(d / orderData().path("riderKmh").asDouble(20) * 60));
    }

    /** Minutes until the order reaches its address, from its status, the kitchen's preparation time and the rider's position. */
    private int eta(ObjectNode o) {
        JsonNode to = o.path("shippingAddress");
        // A shipped order counts only the ride from the rider's last reported position.
        if (o.path("status").path("id").asInt() == SHIPPED) {
            JsonNode rider = o.path("deliveryPersonInfoDTO");
            return rideMinutes(rider.path("lat").asDouble(), rider.path("lon").asDouble(), to);
        }
        long elapsed = (System.currentTimeMillis() - o.path("createdAt").asLong()) / 60000L;
        // Before dispatch, the ETA is the preparation minutes left plus the ride from the kitchen.
        // With prepMinutes 20, 5 minutes since placing and a 9-minute ride, it is 15 + 9 = 24.
        // After 25 minutes the preparation part is 0.
        int prep = (int) Math.max(0, orderData().path("prepMinutes").asInt(20) - elapsed);
        return prep + rideMinutes(o.path("klat").asDouble(), o.path("klon").asDouble(), to);
    }

    /** Whether the address may still change: before dispatch and within the allowed minutes of placing. */
    private boolean addressChangeable(ObjectNode o) {
        int s = o.path("status").path("id").asInt();
        // Only status 1 (NEW) and 4 allow a change, and only inside the time window.
        return (s == NEW || s == 4) && minutesLeftToChangeAddress(o) > 0;
    }

    private long minutesLeftToChangeAddress(ObjectNode o) {
        long until = o.path("createdAt").asLong() + orderData().path("changeAddressMinutes").asLong(10) * 60000L;
        // Rounds the time left up to whole minutes. With a 10-minute window and 4 min 30 s gone,
        // 330000 ms remain, and (330000 + 59999) / 60000 = 6. Once the window has passed, the
        // result is 0 or less.
        return (until - System.currentTimeMillis() + 59999) / 60000L;
    }

    /** The order as the app reads it (OrderInfoDetailDTO), for the user asking. */
    private ObjectNode orderView(ObjectNode o, ObjectNode user) {
        ObjectNode v = F.objectNode();
        Iterator<Map.Entry<String, JsonNode>> it = o.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            // Keys starting with "_" (_userId, _areaId, _confirmed and others) are the server's
            // bookkeeping and are left out of what the app sees.
            if (!e.getKey().startsWith("_")) {
                v.set(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonNode area = areaById(o.path("_areaId").asLong());
        for (JsonNode line : v.path("itemInfoDetails")) {
            // The line in v is a deep copy, so removing "_productId" here leaves the stored order
            // intact.
            JsonNode p = product(((ObjectNode) line).remove("_productId").asLong());
            ObjectNode node = productNode(p, area, user, new HashMap<>());
            node.put("image", baseUrl + data.path("imageBasePath").asText() + p.path("image").asText());
            ((ObjectNode) line).set("p", node);
        }
        ObjectNode owner = users.get(o.path("_userId").asLong());
        ObjectNode u = v.putObject("user");
        for (String field : new String[]{"id", "firstName", "lastName", "email", "mobileNumber"}) {
            u.set(field, owner.path(field).deepCopy());
        }
        boolean changeable = addressChangeable(o);
        v.put("ac", changeable);
        if (changeable) {
            long left = minutesLeftToChangeAddress(o);
            // A single minute reads "1 more minute"; any other count uses "minutes".
            v.put("cam", "You can change the address for " + left + (left == 1 ? " more minute" : " more minutes"));
        }
        v.put("isTrackable", o.path("status").path("id").asInt() == SHIPPED);
        return v;
    }

    private ObjectNode ownOrder(Call call, String id) throws ApiError {
        ObjectNode user = call.requireUser();
        ObjectNode o;
        try {
            // A non-numeric id counts as not found instead of answering 400.
            o = orders.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            o = null;
        }
        // An unconfirmed order, an unknown id and another user's order all get the same 404.
        if (o == null || !o.path("_confirmed").asBoolean() || o.path("_userId").asLong() != user.path("id").asLong()) {
            throw new ApiError(404, "404", "We couldn't find order " + id + " in your account");
        }
        return o;
    }

    private Object userOrders(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        ObjectNode r = F.objectNode();
        ArrayNode current = r.putArray("currentOrderInfoDetailDTOs");
        ArrayNode past = r.putArray("pastOrderInfoDetailDTOs");
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode o : orders.values()) {
            if (o.path("_confirmed").asBoolean() && o.path("_userId").asLong() == user.path("id").asLong()) {
                mine.add(0, o); // newest first
            }
        }
        for (ObjectNode o : mine) {
            // Status 1, 4 and SHIPPED are current; delivered and cancelled orders are past.
            int s = o.path("status").path("id").asInt();
            (s == NEW || s == 4 || s == SHIPPED ? current : past).add(orderView(o, user));
        }
        return r;
    }

    private Object orderDetail(Call call) throws ApiError {
        ObjectNode o = ownOrder(call, call.part(1));
        String who = call.query.get("email");
        ObjectNode user = call.user();
        // The optional ?email= may hold the account's email, in any case, or its mobile number;
        // anything else is 403. ownOrder has already required a session, so user is not null here.
        if (who != null && !who.isEmpty() && !who.equalsIgnoreCase(user.path("email").asText()) && !who.equals(user.path("mobileNumber").asText())) {
            throw new ApiError(403, "403", "This order belongs to another account");
        }
        return orderView(o, user);
    }

    private Object trackingInfo(Call call) throws ApiError {
        ObjectNode o = ownOrder(call, call.part(1));
        int s = o.path("status").path("id").asInt();
        ObjectNode t = F.objectNode();
        t.put("oi", o.path("id").asLong());
        t.set("cs", o.path("status").deepCopy());
        t.put("klat", o.path("klat").asText());
        t.put("klng", o.path("klon").asText());
        t.put("ac", addressChangeable(o));
        JsonNode to = o.path("shippingAddress");
        t.putObject("dl").put("lat", to.path("lat").asDouble()).put("lng", to.path("lon").asDouble());
        String kitchen = areaById(o.path("_areaId").asLong()).path("kitchen").path("name").asText();
        // The ETA is given only while the order is open: e holds the minutes as text, and dt is
        // now plus that many minutes in milliseconds.
        if (s == NEW || s == 4 || s == SHIPPED) {
            int eta = eta(o);
            t.put("e", String.valueOf(eta));
            t.put("dt", System.currentTimeMillis() + eta * 60000L);
        } else {
            t.put("e", "0");
        }
        t.put("it", s == SHIPPED);
        t.put("ctr", s == SHIPPED);
        if (s == SHIPPED) {
            JsonNode rider = o.path("deliveryPersonInfoDTO");
            t.set("dpi", rider.deepCopy());
            // "dnb" is true within nearByKm of the address, 0.3 km by default.
            boolean near = km(rider.path("lat").asDouble(), rider.path("lon").asDouble(), to.path("lat").asDouble(), to.path("lon").asDouble())
                    < orderData().path("nearByKm").asDouble(0.3);
            t.put("dnb", near);
            t.put("tm", rider.path("name").asText() + (near ? " is near your address" : " is on the way"));
            t.put("encodedPath", encodePath(rider.path("lat").asDouble(), rider.path("lon").asDouble(), to.path("lat").asDouble(), to.path("lon").asDouble()));
        } else if (s == NEW || s == 4) {
            t.put("tm", "Being prepared at " + kitchen);
        } else if (s == DELIVERED) {
            t.put("tm", "Delivered");
        } else {
            t.put("tm", "Cancelled");
        }
        return t;
    }

    /** A straight route from the rider to the address, in steps, as a Google encoded polyline. */
    private static String encodePath(double fromLat, double fromLon, double toLat, double toLon) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        // Four steps give five points, counting the rider's position and the address, each a
        // quarter of the way further along.
        int steps = 4;
        for (int i = 0; i <= steps; i++) {
            // Coordinates are scaled by 1e5 and rounded, as the encoded-polyline format requires.
            // Each point is written as its difference from the previous one, and the first from
            // (0, 0).
            long lat = Math.round((fromLat + (toLat - fromLat) * i / steps) * 1e5);
            long lon = Math.round((fromLon + (toLon - fromLon) * i / steps) * 1e5);
            for (long delta : new long[]{lat - lastLat, lon - lastLon}) {
                // Zig-zag encoding puts the sign in the low bit: a delta of 1 becomes 2 and -1
                // becomes 1.
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                // The value is written five bits at a time, lowest first. Every chunk but the last
                // gets 0x20, then 63 is added, so v = 2 is written as (char) 65.
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private Object changeOrderAddress(Call call) throws ApiError {
        ObjectNode o = ownOrder(call, call.part(1));
        int s = o.path("status").path("id").asInt();
        // Checks run in this order: status, time window, required fields, served area, then same
        // kitchen. Any refusal leaves the order unchanged.
        if (s != NEW && s != 4) {
            throw new ApiError(422, "422", s == SHIPPED ? "Your order has already left the kitchen" : "This order can no longer be changed");
        }
        if (minutesLeftToChangeAddress(o) <= 0) {
            throw new ApiError(422, "422", "The time to change the address of this order is over");
        }
        JsonNode sent = call.body;
        if (text(sent, "addressLine1") == null || text(sent, "lat") == null || text(sent, "lon") == null) {
            throw new ApiError(400, "400", "Please choose the new delivery address");
        }
        JsonNode area = locate(sent, call);
        if (!served(area)) {
            throw new ApiError(422, "422", "We are not serving this location yet");
        }
        // The new address must lie in an area served by the same kitchen, so an order never moves
        // to another kitchen.
        if (area.path("kitchen").path("id").asLong() != o.path("kitchenId").asLong()) {
            throw new ApiError(422, "422", areaById(o.path("_areaId").asLong()).path("kitchen").path("name").asText()
                    + " can't deliver to " + area.path("name").asText() + ". Please choose an address near the old one");
        }
        ObjectNode user = call.user();
        o.set("shippingAddress", orderAddress(user, sent, area));
        o.put("_areaId", area.path("id").asLong());
        // deliveryTime is recomputed through eta(), which now reads the new shippingAddress.
        o.put("deliveryTime", System.currentTimeMillis() + eta(o) * 60000L);
        return orderView(o, user);
    }

    private Object notDelivered(Call call) throws ApiError {
        ObjectNode o = ownOrder(call, call.part(1));
        if (o.path("status").path("id").asInt() != DELIVERED) {
            throw new ApiError(422, "422", "This order has not been delivered yet");
        }
        if (o.has("_ticket")) {
            throw new ApiError(409, "409", "You have already reported this order (ticket #" + o.path("_ticket").asLong() + ")");
        }
        // Counts from deliveredTime, which deliverOrder may back-date. With the default 60-minute
        // window, an order delivered 30 minutes ago may be reported and one delivered 90 minutes
        // ago may not.
        long since = System.currentTimeMillis() - o.path("deliveredTime").asLong();
        if (since > orderData().path("notDeliveredMinutes").asLong(60) * 60000L) {
            throw new ApiError(422, "422", "Orders can be reported within " + orderData().path("notDeliveredMinutes").asLong(60) + " minutes of delivery");
        }
        long ticket = tickets.incrementAndGet();
        // One ticket per order; a second report gets 409 naming this ticket number.
        o.put("_ticket", ticket);
        ObjectNode r = F.objectNode();
        r.put("message", "Sorry about that! Ticket #" + ticket + " is raised; we will call you on "
                + o.path("shippingAddress").path("mobileNumber").asText() + " shortly");
        return r;
    }

    private Object ratingConfig(Call call) {
        JsonNode rc = orderData().path("rating");
        ObjectNode r = F.objectNode();
        r.set("questions", rc.path("questions").deepCopy());
        ObjectNode options = r.putObject("options");
        for (int food = 1; food <= 5; food++) {
            for (int delivery = 1; delivery <= 5; delivery++) {
                // Each of the 25 food_delivery pairs gets an option set. 5_5 is "liked", any
                // rating of 2 or lower gives "complaints" (2_5 included), and everything else is
                // "improve", e.g. 4_5.
                String kind = food == 5 && delivery == 5 ? "liked" : Math.min(food, delivery) <= 2 ? "complaints" : "improve";
                options.set(food + "_" + delivery, rc.path(kind).deepCopy());
            }
        }
        return r;
    }

    private Object rateOrder(Call call) throws ApiError {
        JsonNode b = call.body;
        // The order id is read from the body as text, so a number and a string work alike.
        ObjectNode o = ownOrder(call, b.path("orderId").asText());
        ObjectNode user = call.user();
        if (b.hasNonNull("ratedBy") && b.path("ratedBy").asLong() != user.path("id").asLong()) {
            throw new ApiError(403, "403", "You can only rate your own orders");
        }
        if (o.path("status").path("id").asInt() != DELIVERED) {
            throw new ApiError(422, "422", "You can rate an order once it is delivered");
        }
        if (o.path("isOrderRated").asBoolean()) {
            throw new ApiError(409, "409", "You have already rated this order");
        }
        int food = b.path("foodRating").asInt(), delivery = b.path("deliveryRating").asInt();
        if (food < 1 || food > 5 || delivery < 1 || delivery > 5) {
            throw new ApiError(400, "400", "Please rate both the food and the delivery");
        }
        Set<Long> ordered = new LinkedHashSet<>();
        o.path("itemInfoDetails").forEach(i -> ordered.add(i.path("_productId").asLong()));
        for (JsonNode p : b.path("orderProducts")) {
            // Each product rating must name a dish of this order (typeId) and lie from 1 to 5. One
            // bad entry refuses the whole rating before anything is stored.
            if (!ordered.contains(p.path("typeId").asLong()) || p.path("rating").asInt() < 1 || p.path("rating").asInt() > 5) {
                throw new ApiError(400, "400", "Please rate only the dishes of this order, from 1 to 5");
            }
        }
        List<String> remarks = new ArrayList<>();
        // Remarks arrive joined by "@@@": "Cold@@@ Late " gives ["Cold", "Late"].
        for (String part : b.path("comments").asText("").split("@@@")) {
            if (!part.trim().isEmpty()) {
                remarks.add(part.trim());
            }
        }
        ObjectNode rating = o.putObject("_rating");
        rating.put("food", food);
        rating.put("delivery", delivery);
        rating.put("source", b.path("source").asText(null));
        rating.set("products", b.path("orderProducts").deepCopy());
        rating.set("remarks", mapper.valueToTree(remarks));
        o.put("isOrderRated", true);

        JsonNode area = areaById(o.path("_areaId").asLong());
        String kitchen = area.path("kitchen").path("name").asText();
        ObjectNode r = F.objectNode();
        // Three outcomes. Any rating of 2 or lower asks for a callback. Both at 4 or above thank
        // the user and suggest up to three available dishes not in the order. Anything else, e.g.
        // 3 and 5, answers only flag false.
        if (Math.min(food, delivery) <= 2) {
            r.put("flag", true);
            r.put("oh", "We're sorry, " + user.path("firstName").asText());
            r.put("osm", kitchen + " will look into " + (remarks.isEmpty() ? "your order" : String.join(", ", remarks)));
            r.put("ohtml", "<p>Food " + food + "/5, delivery " + delivery + "/5</p>");
            r.put("ac", "Our team will call you on " + o.path("shippingAddress").path("mobileNumber").asText() + " within 24 hours");
            r.put("hc", true);
        } else if (food >= 4 && delivery >= 4) {
            r.put("flag", true);
            r.put("oh", "Thank you, " + user.path("firstName").asText() + "!");
            r.put("osm", "Glad you liked your meal from " + kitchen);
            r.put("ohtml", "<p>Food " + food + "/5, delivery " + delivery + "/5</p>");
            r.put("hc", false);
            ArrayNode next = r.putArray("pl");
            for (JsonNode p : data.path("products")) {
                if (next.size() < 3 && available(p, area) && !ordered.contains(p.path("id").asLong())) {
                    next.add(productNode(p, area, user, new HashMap<>()));
                }
            }
        } else {
            r.put("flag", false);
        }
        return r;
    }

    // What the kitchen, the rider and the order desk do, for runs and tests (no endpoint of the app).

    /** Places a cash order for the account of email, priced as the cart is, at the given address. */
    public synchronized long placeCashOrder(String email, String addressLine1, double lat, double lon, long productId, int quantity) {
        ObjectNode user = findUser(email);
        JsonNode p = product(productId);
        if (user == null || p == null || quantity < 1) {
            throw new IllegalArgumentException("no such user or dish, or no quantity");
        }
        // Priced as validateCart would price a plain cart with no coupon, wallet, add-ons or club:
        // 2 dishes at 120 with 5% tax give a subtotal of 240 and tax of 12.
        int subTotal = p.path("price").asInt() * quantity;
        int tax = Math.round(subTotal * data.path("taxPercent").floatValue() / 100);
        int delivery = subTotal >= data.path("freeDeliveryAbove").asInt() ? 0 : data.path("deliveryCharge").asInt();
        ObjectNode cart = F.objectNode();
        // A fixed 35-minute estimate is used instead of validateCart's 30 plus 5 per dish.
        cart.put("deliveryEstimate", 35);
        ObjectNode line = cart.putArray("items").addObject();
        line.put("productId", productId);
        line.put("quantity", quantity);
        line.put("totalSellingPrice", subTotal);
        ObjectNode pay = cart.putObject("paymentDetails");
        pay.put("subTotalAmount", subTotal);
        pay.put("discount", 0);
        pay.put("finalAmount", subTotal + tax + delivery);
        pay.put("payableAmount", subTotal + tax + delivery);
        pay.put("walletAmount", 0);
        pay.putObject("taxDTO").put("message", "GST " + data.path("taxPercent").asText() + "%").put("amount", tax);
        // Only the delivery line is listed, which is all placeOrder reads from these charges.
        pay.putObject("additionalCharge").putArray("additionalCharges").add(charge("Delivery charge", delivery));
        ObjectNode address = F.objectNode();
        address.put("addressLine1", addressLine1);
        address.put("lat", String.valueOf(lat));
        address.put("lon", String.valueOf(lon));
        try {
            // Placed as confirmed cash, so orderCount rises at once. A refusal becomes
            // IllegalArgumentException with the same message.
            return placeOrder(user, cart, address, "COD", true).path("id").asLong();
        } catch (ApiError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** The kitchen hands the order to a rider, who starts at the kitchen. */
    public synchronized void dispatchOrder(long orderId) {
        ObjectNode o = orders.get(orderId);
        JsonNode riders = orderData().path("riders");
        // The rider is picked by order id modulo the number of riders: order 1004 with three
        // riders takes index 2.
        JsonNode rider = riders.get((int) (orderId % riders.size()));
        ObjectNode dpi = o.putObject("deliveryPersonInfoDTO");
        dpi.put("name", rider.path("name").asText());
        dpi.put("mobileNumber", rider.path("mobileNumber").asText());
        // The rider starts at the kitchen's coordinates, so the first ETA after dispatch is the
        // full ride.
        dpi.put("lat", o.path("klat").asDouble());
        dpi.put("lon", o.path("klon").asDouble());
        o.set("status", status(SHIPPED, "shipped", System.currentTimeMillis()));
        o.put("shippedTime", System.currentTimeMillis());
    }

    /** The rider's phone reports where the rider is. */
    public synchronized void riderAt(long orderId, double lat, double lon) {
        ((ObjectNode) orders.get(orderId).path("deliveryPersonInfoDTO")).put("lat", lat).put("lon", lon);
    }

    /** The rider hands the order over; deliveredAgoMinutes back-dates it. */
    public synchronized void deliverOrder(long orderId, int deliveredAgoMinutes) {
        ObjectNode o = orders.get(orderId);
        // Back-dating moves both the status time and deliveredTime, and the not-delivered window
        // counts from deliveredTime.
        long at = System.currentTimeMillis() - deliveredAgoMinutes * 60000L;
        o.set("status", status(DELIVERED, "delivered", at));
        o.put("deliveredTime", at);
        // Dropping the rider data ends the order's live tracking.
        o.remove("deliveryPersonInfoDTO");
    }

    /** The kitchen cancels the order. */
    public synchronized void cancelOrder(long orderId) {
        orders.get(orderId).set("status", status(CANCELLED, "cancelled", System.currentTimeMillis()));
    }

    /** A copy of the order as the server keeps it (with its own "_" keys), or null. */
    public synchronized ObjectNode order(long orderId) {
        ObjectNode o = orders.get(orderId);
        // Returns a deep copy, so a test can't change the stored order through it.
        return o == null ? null : o.deepCopy();
    }

    // ---- payment options, saved cards and linked wallets, placing an order and
    // the answers of the payment gateways. Each online payment stays unpaid until the gateway's
    // answer (the stand-in in stubs/ that a test sets paid) reaches the return URL given here, or a
    // linked wallet / pay-later account covers it.

    private final Map<Long, ObjectNode> payments = new HashMap<>();
    /**
     * Linked wallets per user, by wallet name. These nodes keep their balance through debits and
     * top-ups; an unlinked wallet is rebuilt for each answer.
     */
    private final Map<Long, Map<String, ObjectNode>> linkedWallets = new HashMap<>();

    private Object paymentOptions(Call call) {
        // Cash options are enabled unless isCODEnable is present with any value other than "true"
        // in some case. A bare key reads as "" and so disables them. Other groups are always
        // enabled.
        boolean codAsked = Boolean.parseBoolean(call.query.getOrDefault("isCODEnable", "true"));
        ObjectNode user = call.user();
        ObjectNode r = F.objectNode();
        r.put("merchant_id", "welnedor");
        r.put("successKey", "CHARGED");
        r.put("returnUrl", baseUrl + "api/payments/gateway/return");
        r.put("mobileReturnUrl", baseUrl + "api/payments/gateway/return");
        if (user == null) {
            r.put("gpm", "Please sign in to pay");
        }
        ArrayNode groups = r.putArray("pm");
        for (JsonNode m : data.path("paymentMethods")) {
            ObjectNode g = groups.addObject();
            g.put("paymentGroup", m.path("paymentGroup").asText());
            g.put("name", m.path("name").asText());
            if (m.has("offerMessage")) {
                g.put("offerMessage", m.path("offerMessage").asText());
            }
            ArrayNode options = g.putArray("paymentOptions");
            int rank = 0;
            for (JsonNode o : m.path("options")) {
                ObjectNode option = o.deepCopy();
                option.put("pg", m.path("paymentGroup").asText());
                // Options are ranked 1, 2, 3 and so on within their group, in data order. A
                // disabled option is marked CRITICAL, an enabled one NORMAL.
                option.put("r", ++rank);
                option.put("e", !"CASH".equals(m.path("paymentGroup").asText()) || codAsked);
                option.put("mt", option.path("e").asBoolean() ? "NORMAL" : "CRITICAL");
                options.add(option);
            }
        }
        return r;
    }

    /**
     * Deleted cards are remembered by token for all users, because the saved cards themselves come
     * from the data, which is never changed.
     */
    private final Set<String> deletedCards = new java.util.HashSet<>();

    private ArrayNode savedCardsOf(ObjectNode user) {
        ArrayNode cards = F.arrayNode();
        for (JsonNode c : data.path("savedCards")) {
            // Only the user's own cards that haven't been deleted are listed, with the userId key
            // removed from the copy. A null user gets an empty list.
            if (user != null && c.path("userId").asLong() == user.path("id").asLong()
                    && !deletedCards.contains(c.path("card_token").asText())) {
                ObjectNode card = c.deepCopy();
                card.remove("userId");
                cards.add(card);
            }
        }
        return cards;
    }

    /** Deletes one of the user's saved cards (DeleteSaveCardsResponseDTO: deleted, card_token). */
    private Object deleteCard(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String token = call.query.getOrDefault("cardToken", "");
        // Only a token among the session user's live cards can be deleted; any other token, or one
        // already deleted, answers 404.
        for (JsonNode c : savedCardsOf(user)) {
            if (c.path("card_token").asText().equals(token)) {
                deletedCards.add(token);
                ObjectNode r = F.objectNode();
                r.put("deleted", true);
                r.put("card_token", token);
                return r;
            }
        }
        throw new ApiError(404, "404", "No such card");
    }

    private Map<String, ObjectNode> walletsOf(ObjectNode user) {
        // Created empty on first access, and kept in link order.
        return linkedWallets.computeIfAbsent(user.path("id").asLong(), k -> new LinkedHashMap<>());
    }

    private Object walletAndSavedCards(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        ObjectNode r = F.objectNode();
        r.put("EXCEPTION_IN_WALLET", false);
        ObjectNode cards = r.putObject("SAVED_CARDS");
        cards.put("customer_id", "cust_" + user.path("id").asLong());
        cards.put("merchantId", "welnedor");
        cards.set("cards", savedCardsOf(user));
        cards.putArray("foodWallets");
        ArrayNode list = r.putObject("WALLET").putArray("list");
        // One entry for each wallet in the data's walletAccounts, linked or not, with the PayPal
        // wallet added last.
        Iterator<String> names = data.path("walletAccounts").fieldNames();
        while (names.hasNext()) {
            String name = names.next();
            ObjectNode linked = walletsOf(user).get(name);
            list.add(linked != null ? linked : walletNode(user, name, false));
        }
        list.add(paypalWallet(user));
        return r;
    }

    private ObjectNode walletNode(ObjectNode user, String name, boolean linked) {
        ObjectNode w = F.objectNode();
        // the app finds Paytm Postpaid by the id "PAYTM_POSTPAID", so a wallet's id is its name
        w.put("id", name);
        w.put("wallet", name);
        w.put("linked", linked);
        w.put("enabled", true);
        // A linked wallet starts with the balance the data gives it. Relinking builds a new node,
        // so the balance returns to that value.
        w.put("current_balance", linked ? data.path("walletAccounts").path(name).asInt() : 0);
        if (linked) {
            w.put("email", user.path("email").asText());
        }
        return w;
    }

    /** Sends the wallet's linking OTP to the user's phone (readable with getLastOtp()). */
    private Object authWallet(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String name = call.part(1);
        // Only wallets named in the data can be linked.
        if (!data.path("walletAccounts").has(name)) {
            throw new ApiError(422, "422", name + " can't be linked");
        }
        ObjectNode w = walletNode(user, name, false);
        // The OTP key ties the code to both the user and the wallet, so one wallet's code can't
        // link another.
        issueOtp("wallet:" + user.path("id").asLong() + ":" + name);
        return w;
    }

    private Object validateWallet(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String name = call.part(1);
        String key = "wallet:" + user.path("id").asLong() + ":" + name;
        // With no code outstanding, never asked for or already used, the answer is 422 before any
        // OTP comparison.
        if (!otps.containsKey(key)) {
            throw new ApiError(422, "422", "Please ask for a new OTP");
        }
        checkOtp(key, call.part(2));
        walletsOf(user).put(name, walletNode(user, name, true));
        return walletAndSavedCards(call);
    }

    private Object delinkWallet(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String walletId = call.part(1);
        // Delinking a wallet that isn't linked changes nothing; the answer is the refreshed list
        // either way.
        walletsOf(user).remove(walletId);
        return walletAndSavedCards(call);
    }

    /** Places the order of the cart that is sent, computed as validateCart computes it. */
    private Object createOrder(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        JsonNode req = call.body;
        ObjectNode validate = F.objectNode();
        // The create request is reshaped into a validate request so the order is priced exactly as
        // the cart screen was. No cartId is passed, so a new cart is stored.
        validate.set("items", req.path("cart").path("items"));
        validate.set("offer", req.path("cart").path("offer"));
        validate.set("address", req.path("address"));
        validate.set("savedCardDTO", req.path("savedCardDTO"));
        validate.put("applyFreshmoney", req.path("applyFreshmoney").asBoolean());
        validate.put("removedOffer", req.path("removedOffer").asBoolean());
        validate.set("dsi", req.path("dsi"));
        ObjectNode additional = validate.putObject("addlProductSelection");
        for (JsonNode a : req.path("cart").path("apa")) {
            additional.put(a.path("productType").asText(), true);
        }
        // The new Call keeps the original exchange and matcher, so the session token and the
        // fm_lat_lon header still apply. Any cart error (410, 411, 412 or 422) propagates
        // unchanged.
        JsonNode cart = ((ObjectNode) validateCart(new Call(call.exchange, call.path, validate))).path("cart");
        // A cart whose lines all had zero quantity prices to no items and is refused here.
        if (cart.path("items").size() == 0) {
            throw new ApiError(422, cartError(F.objectNode(), "411", "Your cart is empty"));
        }
        String mode = req.path("paymentMode").asText("ONLINE");
        String method = req.path("paymentMethod").asText("");
        int payable = cart.path("paymentDetails").path("payableAmount").asInt();
        boolean cod = "COD".equalsIgnoreCase(mode);
        if (cod) {
            JsonNode cash = null;
            for (JsonNode m : data.path("paymentMethods")) {
                if ("CASH".equals(m.path("paymentGroup").asText())) {
                    cash = m;
                }
            }
            // The last CASH group in the data decides. Without a maxAmount there is no limit; with
            // no CASH group at all, cash is refused with "Rs 0".
            if (cash == null || payable > cash.path("maxAmount").asInt(Integer.MAX_VALUE)) {
                throw new ApiError(422, cartError(F.objectNode(), "413", "Cash on delivery is not available above Rs "
                        + (cash == null ? 0 : cash.path("maxAmount").asInt())));
            }
        }
        // a linked wallet or pay-later account pays at once when it covers the amount (auto debit)
        ObjectNode linked = user == null ? null : walletsOf(user).get(method);
        // Auto debit needs a non-cash order, autoDebit true, a linked wallet named by
        // paymentMethod and enough balance. A balance of 300 pays a 250 order and keeps 50; with
        // 200 the order waits for a gateway instead.
        boolean debited = !cod && req.path("autoDebit").asBoolean() && linked != null
                && linked.path("current_balance").asInt() >= payable;
        if (debited) {
            linked.put("current_balance", linked.path("current_balance").asInt() - payable);
        }
        // Simpl has already authorised the amount when the app sends its transaction token
        boolean simpl = "SIMPL".equalsIgnoreCase(mode)
                && !req.path("paymentAdditionalDetails").path("simpl_transaction_token").asText("").isEmpty();
        // Any one of these confirms the order at once: cash, nothing left to pay after FreshMoney,
        // a wallet debit, or the simpl token.
        boolean confirmed = cod || payable == 0 || debited || simpl;
        // Every mode other than COD is recorded in the order as ONLINE.
        ObjectNode order = placeOrder(user, cart, req.path("address"), cod ? "COD" : "ONLINE", confirmed);
        long orderId = order.path("id").asLong();
        // the order keeps the club add-on and the delivery slot; it is delivered in the slot
        if (cart.has("apa")) {
            order.set("_additionalProducts", cart.path("apa").deepCopy());
        }
        if (!req.path("dsi").asText("").isEmpty()) {
            order.put("_deliverySlotId", req.path("dsi").asText());
            // A chosen slot replaces the computed delivery time with the start of that slot.
            order.put("deliveryTime", slotStart(req.path("dsi").asText()));
        }
        if (confirmed) {
            // FreshMoney is taken only once the order is confirmed. For a pending payment,
            // charged() takes it when the gateway answers paid.
            useWalletMoney(user, cart, orderId);
        }
        ObjectNode payment = F.objectNode();
        payment.put("orderId", orderId);
        payment.put("userId", user.path("id").asLong());
        payment.put("mode", mode);
        payment.put("method", method);
        payment.put("amount", payable);
        // txnId is "TXN<orderId>"; paymentOf and the UPI and PayZapp answers find the payment by
        // its digits.
        payment.put("txnId", "TXN" + orderId);
        payment.put("status", confirmed ? "CHARGED" : "PENDING");
        payment.set("cart", cart);
        payments.put(orderId, payment);
        // A pending LazyPay order gets its OTP now, and lazyPayVerify checks it later.
        if (!confirmed && "LazyPay".equalsIgnoreCase(method)) {
            issueOtp("lazypay:" + orderId);
        }

        ObjectNode r = F.objectNode();
        r.put("id", orderId);
        r.put("status", confirmed ? "new" : "payment_pending");
        r.set("paymentDetails", cart.path("paymentDetails"));
        if (!confirmed) {
            r.set("nextAction", nextAction(payment, req));
        }
        return r;
    }

    private void useWalletMoney(ObjectNode user, JsonNode cart, long orderId) {
        int used = cart.path("paymentDetails").path("walletAmount").asInt();
        if (used > 0) {
            moneyEntry(user.path("id").asLong(), -used, "Used for order #" + orderId, "USER");
        }
    }

    /** Where the app goes to pay: the gateway and what it needs, with the order and amount. */
    private ObjectNode nextAction(ObjectNode payment, JsonNode req) {
        long orderId = payment.path("orderId").asLong();
        String method = payment.path("method").asText();
        String amount = payment.path("amount").asText();
        String returnUrl = baseUrl + "api/payments/gateway/return";
        ObjectNode a = F.objectNode();
        // The gateway name: LazyPay and SODEXO keep the method's own name, a request naming
        // razorpay gets razorpay, and every other order gets "dortarix".
        a.put("gateway", "LazyPay".equalsIgnoreCase(method) || "SODEXO".equalsIgnoreCase(method) ? method
                : "razorpay".equalsIgnoreCase(req.path("paymentGateway").asText()) ? "razorpay" : "dortarix");
        a.put("url", baseUrl + "api/payments/gateway/pay/" + orderId);
        a.put("bankCode", req.path("bankCode").asText(null));
        // Every provider's init block is filled whatever gateway was chosen, so the app can read
        // whichever one it needs.
        ObjectNode details = a.putObject("details");
        ObjectNode jp = details.putObject("justPayInitiationResponse");
        jp.put("merchant_id", "welnedor");
        // Prefixed ids such as "FM1005" and "PP1005" are matched back by their digits in
        // gatewayReturn and paymentOf.
        jp.put("orderId", "FM" + orderId);
        jp.put("successKey", "CHARGED");
        jp.put("returnUrl", returnUrl);
        jp.put("mobileReturnUrl", returnUrl);
        ObjectNode upi = details.putObject("upiInitiationResponse");
        upi.put("transactionId", payment.path("txnId").asText());
        upi.put("payeeVPA", "welnedor@bank");
        upi.put("payeeName", "Welnedor");
        upi.put("payeeMerchantCode", "5812");
        upi.put("transactionNote", "Order " + orderId);
        upi.put("amount", amount);
        upi.put("currency", "INR");
        ObjectNode paypal = details.putObject("paypalInitiationResponse");
        paypal.put("orderId", "PP" + orderId);
        paypal.put("pgTransactionId", payment.path("txnId").asText());
        paypal.put("redirectionURL", baseUrl + "api/payments/gateway/pay/" + orderId);
        paypal.put("successKey", "CHARGED");
        paypal.put("urlRegex", returnUrl);
        ObjectNode sodexo = details.putObject("sodexoInitiationResponse");
        sodexo.put("amount", payment.path("amount").asInt());
        sodexo.put("transactionId", payment.path("txnId").asText());
        sodexo.put("redirectionUrl", returnUrl);
        sodexo.put("redirectionRegex", returnUrl);
        sodexo.put("successKey", "CHARGED");
        ObjectNode payZapp = details.putObject("payzAppInitResponse");
        payZapp.put("MerchantId", "welnedor");
        payZapp.put("MerTxnId", payment.path("txnId").asText());
        payZapp.put("TxnAmount", amount);
        ObjectNode phonePe = details.putObject("phonePeInitiationResponse");
        phonePe.put("merchantId", "welnedor");
        phonePe.put("mobileReturnUrl", returnUrl);
        phonePe.put("successKey", "CHARGED");
        phonePe.put("redirectionURL", baseUrl + "api/payments/gateway/pay/" + orderId);
        details.set("amazonInitiationResponse", amazonRequest("charge", payment.path("txnId").asText(), amount));
        return a;
    }

    private ObjectNode paymentOf(Call call, String orderKey) throws ApiError {
        ObjectNode user = call.requireUser();
        // Any key is reduced to its digits, so "TXN1005", "FM1005" and "order_m1005" all find
        // payment 1005. Another user's payment answers 404, like a missing one, and a number too
        // long for a long throws and answers 400.
        String digits = orderKey.replaceAll("[^0-9]", "");
        ObjectNode payment = digits.isEmpty() ? null : payments.get(Long.parseLong(digits));
        if (payment == null || payment.path("userId").asLong() != user.path("id").asLong()) {
            throw new ApiError(404, "404", "No such payment");
        }
        return payment;
    }

    /** Marks the payment paid (once) and confirms its order. */
    private ObjectNode charged(ObjectNode payment) {
        // The status check makes this idempotent, so a gateway's second answer changes nothing.
        if (!"CHARGED".equals(payment.path("status").asText())) {
            payment.put("status", "CHARGED");
            // A purchase's id matches no order, so confirmOrder ignores it, and with no cart
            // stored no FreshMoney is taken.
            confirmOrder(payment.path("orderId").asLong());
            useWalletMoney(users.get(payment.path("userId").asLong()), payment.path("cart"), payment.path("orderId").asLong());
            if (payment.has("kind")) {
                // Purchases are handed over right away rather than at the next read.
                moneySettle();
            }
        }
        return payment;
    }

    /**
     * The URL a gateway's page ends at, as the gateway sends the customer back with the order's id
     * (order_id=FM<id>): status=CHARGED (with the amount that was asked, when the gateway gives
     * one) confirms the order; anything else marks it failed.
     */
    private Object gatewayReturn(Call call) throws ApiError {
        // The id comes from the path when the route has {orderId}, otherwise from order_id in the
        // query. No session is needed.
        String digits = (call.path.groupCount() > 0 ? call.part(1) : call.query.getOrDefault("order_id", "")).replaceAll("[^0-9]", "");
        ObjectNode payment = digits.isEmpty() ? null : payments.get(Long.parseLong(digits));
        if (payment == null) {
            throw new ApiError(404, "404", "No such payment");
        }
        String amount = call.query.get("amount");
        if ("CHARGED".equalsIgnoreCase(call.query.get("status"))
                && (amount == null || Integer.parseInt(amount.replaceAll("\\..*", "")) == payment.path("amount").asInt())) {
            charged(payment);
        } else if (!"CHARGED".equals(payment.path("status").asText())) {
            payment.put("status", "FAILED");
        }
        return payment.path("status").asText();
    }

    private Object validateVpa(Call call) {
        String vpa = call.query.getOrDefault("vpa", "");
        ObjectNode r = F.objectNode();
        // The name part needs at least 2 letters, digits, dots, dashes or underscores, and the
        // handle at least 2 letters: "asha.k@okbank" passes and "a@b" fails.
        boolean valid = vpa.matches("[A-Za-z0-9.\\-_]{2,}@[A-Za-z]{2,}");
        r.put("valid", valid);
        r.put("message", valid ? "Verified" : "Please enter a valid UPI ID (like name@bank)");
        return r;
    }

    /**
     * A UPI payment's state, as the UPI network reports it to the merchant: paid when the payer's
     * UPI app answered the request of this transaction (txnRef) with Status=SUCCESS, or when the
     * gateway's return said so; still pending otherwise.
     */
    private Object upiStatus(Call call) throws ApiError {
        ObjectNode payment = paymentOf(call, call.body.path("transactionId").asText());
        Map<String, String> answer = new HashMap<>();
        // The intent response is a query-like string. Keys are lower-cased so "txnRef" and
        // "Status" match in any case, and each pair splits at its first "=".
        for (String pair : call.body.path("intentResponse").asText("").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                answer.put(pair.substring(0, eq).toLowerCase(), pair.substring(eq + 1));
            }
        }
        // An answer for another transaction is ignored and the status stays as it was.
        if (payment.path("txnId").asText().equals(answer.get("txnref"))) {
            if ("SUCCESS".equalsIgnoreCase(answer.get("status"))) {
                charged(payment);
            } else if (!"CHARGED".equals(payment.path("status").asText())) {
                payment.put("status", "FAILED");
            }
        }
        ObjectNode r = F.objectNode();
        String s = payment.path("status").asText();
        // CHARGED maps to SUCCESS, FAILED to FAILURE, and anything else to PENDING.
        r.put("status", "CHARGED".equals(s) ? "SUCCESS" : "FAILED".equals(s) ? "FAILURE" : "PENDING");
        return r;
    }

    /** LazyPay: the OTP the provider sends at order time confirms the order. */
    private Object lazyPayVerify(Call call) throws ApiError {
        ObjectNode payment = paymentOf(call, call.part(1));
        // The code issued when the order was placed, or last resent, must match, and it then works
        // once.
        checkOtp("lazypay:" + payment.path("orderId").asLong(), call.part(2));
        charged(payment);
        return orderView(orders.get(payment.path("orderId").asLong()), call.user());
    }

    private Object lazyPayResend(Call call) throws ApiError {
        ObjectNode payment = paymentOf(call, call.part(1));
        // The new code replaces the pending one, which stops working.
        issueOtp("lazypay:" + payment.path("orderId").asLong());
        return true;
    }

    /** PayZapp's merchant charge: paid only when the SDK reported the transaction (ElvevioTxnId) for this order. */
    private Object payZappCharge(Call call) throws ApiError {
        ObjectNode payment = paymentOf(call, call.body.path("MerTxnId").asText());
        // Any non-empty transaction id counts as paid; MerTxnId picks the payment by its digits.
        if (call.body.path("ElvevioTxnId").asText("").isEmpty()) {
            throw new ApiError(422, "422", "PayZapp payment was not completed");
        }
        charged(payment);
        ObjectNode r = F.objectNode();
        r.put("status", "SUCCESS");
        r.put("orderId", payment.path("orderId").asLong());
        return r;
    }

    private Object paymentStatus(Call call) throws ApiError {
        ObjectNode payment = paymentOf(call, call.part(1));
        // Answers a bare true or false.
        return "CHARGED".equals(payment.path("status").asText());
    }

    // ---- FreshMoney (balance, top-up, history), linked-wallet top-up, gift
    // cards (buy, redeem), FreshClub and FreshPass. The balance is the user's "walletBalance"; each
    // change is also an entry of the user's history. Purchases are payments in the payments map
    // with a "kind" (ADD_MONEY, GIFT_CARD, CLUB, WALLET_TOPUP): they take the same
    // gateways and stay unpaid until a gateway answers them paid; what was bought is handed over
    // (moneyCharged) once the payment is CHARGED. Settings under "money" in server-data.json.

    private final Map<Long, List<ObjectNode>> moneyHistory = new HashMap<>();
    /**
     * Gift cards by card number, kept in issue order.
     */
    private final Map<String, ObjectNode> giftCards = new LinkedHashMap<>();
    private final Map<Long, ObjectNode> memberships = new HashMap<>();
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private JsonNode money(String part) {
        return data.path("money").path(part);
    }

    private void moneySeed() {
        // more accounts like the seeded user (verified mobile, some FreshMoney), one per money test
        for (JsonNode u : money("accounts")) {
            // Money accounts get a verified mobile and a balance but no order count, unlike the
            // data users.
            ObjectNode user = newUser(u.path("firstName").asText(null), u.path("lastName").asText(null),
                    u.path("email").asText(null), u.path("mobileNumber").asText(null), u.path("id").asLong());
            user.put("mobileNumberVerified", true);
            user.put("walletBalance", u.path("walletBalance").asLong());
            passwords.put(u.path("id").asLong(), u.path("password").asText());
        }
        List<JsonNode> seeded = new ArrayList<>();
        data.path("users").forEach(seeded::add);
        money("accounts").forEach(seeded::add);
        for (JsonNode u : seeded) {
            // Opening entries are written for data users and money accounts alike, so each
            // positive seeded balance is backed by one credit in the history.
            if (u.path("walletBalance").asLong() > 0) {
                moneyHistory.computeIfAbsent(u.path("id").asLong(), k -> new ArrayList<>())
                        .add(0, moneyNode(u.path("walletBalance").asLong(), "Opening balance", "USER"));
            }
        }
        for (JsonNode c : money("giftCards").path("issued")) {
            giftCards.put(c.path("cardNo").asText(), c.deepCopy());
        }
    }

    private ObjectNode moneyNode(long amount, String message, String entryType) {
        ObjectNode e = F.objectNode();
        // The amount is stored as its absolute value, with the sign moved to transactionType; an
        // amount of 0 counts as a credit.
        e.put("amount", (double) Math.abs(amount));
        e.put("transactionType", amount >= 0 ? "CREDIT" : "DEBIT");
        e.put("message", message);
        e.put("createdAt", System.currentTimeMillis());
        e.put("entryType", entryType);
        return e;
    }

    /** Changes a user's FreshMoney balance by amount (negative to spend) and writes it to the history. */
    synchronized void moneyEntry(long userId, long amount, String message, String entryType) {
        ObjectNode user = users.get(userId);
        // No lower bound is checked here; callers decide whether the balance may cover the amount.
        // History is kept newest first.
        user.put("walletBalance", user.path("walletBalance").asLong() + amount);
        moneyHistory.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, moneyNode(amount, message, entryType));
    }

    /** Test view: the user's FreshMoney balance, after handing over what paid payments bought. */
    public synchronized long moneyBalance(long userId) {
        // Test views settle first, so purchases paid since the last request already show.
        moneySettle();
        return users.get(userId).path("walletBalance").asLong();
    }

    /** Test view: the user's club, as {"club": {...}} (empty when none). */
    public synchronized JsonNode moneyMemberships(long userId) {
        moneySettle();
        return memberships.getOrDefault(userId, F.objectNode()).deepCopy();
    }

    /** Test view: the gift cards issued to this email, newest last (cardNo, pin, amount, redeemed). */
    public synchronized List<JsonNode> moneyGiftCardsFor(String email) {
        moneySettle();
        List<JsonNode> list = new ArrayList<>();
        for (ObjectNode c : giftCards.values()) {
            if (email.equalsIgnoreCase(c.path("email").asText())) {
                list.add(c.deepCopy());
            }
        }
        return list;
    }

    /** Test view: the last purchase of this kind by the user (its id is "orderId"), or null. */
    public synchronized JsonNode moneyLastPayment(long userId, String kind) {
        moneySettle();
        ObjectNode last = null;
        for (ObjectNode p : payments.values()) {
            if (kind.equals(p.path("kind").asText()) && p.path("userId").asLong() == userId) {
                last = p;
            }
        }
        return last == null ? null : last.deepCopy();
    }

    /** Hands over what every paid purchase bought, once. */
    private void moneySettle() {
        for (ObjectNode p : payments.values()) {
            // The _handedOver flag makes each paid purchase hand over once. moneyCharged never
            // adds to payments, so the map doesn't change while it is iterated.
            if (p.has("kind") && "CHARGED".equals(p.path("status").asText()) && !p.path("_handedOver").asBoolean()) {
                moneyCharged(p);
            }
        }
    }

    private void moneyCharged(ObjectNode p) {
        // Marked first, so the hand-over is never repeated.
        p.put("_handedOver", true);
        long userId = p.path("userId").asLong();
        long amount = p.path("amount").asLong();
        JsonNode item = p.path("item");
        switch (p.path("kind").asText()) {
            case "ADD_MONEY":
                moneyEntry(userId, amount, "Added to FreshMoney", "USER");
                // Cashback is written as a second entry of type PROMOTION.
                long cashback = moneyCashback(amount);
                if (cashback > 0) {
                    moneyEntry(userId, cashback, "Cashback on adding money", "PROMOTION");
                }
                break;
            case "CLUB":
                moneyMembership(userId, "club", "FreshClub", item.path("days").asInt());
                users.get(userId).put("primeStatus", "ACTIVE");
                break;
            case "GIFT_CARD":
                ObjectNode card = F.objectNode();
                String cardNo;
                do {
                    // Two zero-padded 8-digit draws make a 16-digit number, drawn again if it is
                    // already issued. The PIN has six digits, so 4821 becomes "004821".
                    cardNo = String.format("%08d%08d", random.nextInt(100000000), random.nextInt(100000000));
                } while (giftCards.containsKey(cardNo));
                card.put("cardNo", cardNo);
                card.put("pin", String.format("%06d", random.nextInt(1000000)));
                card.put("amount", amount);
                card.put("email", item.path("email").asText());
                card.put("from", item.path("firstName").asText());
                card.put("comment", item.path("comment").asText());
                card.put("boughtBy", userId);
                card.put("redeemed", false);
                giftCards.put(cardNo, card);
                break;
            case "WALLET_TOPUP":
                ObjectNode linked = walletsOf(users.get(userId)).get(item.path("wallet").asText());
                // Credited only while the wallet is still linked; a wallet delinked before payment
                // receives nothing.
                if (linked != null) {
                    linked.put("current_balance", linked.path("current_balance").asLong() + amount);
                }
                break;
            default:
                break;
        }
    }

    private void moneyMembership(long userId, String type, String name, int days) {
        ObjectNode all = memberships.computeIfAbsent(userId, k -> F.objectNode());
        long now = System.currentTimeMillis();
        // A renewal extends from the current end: 10 days left plus a 30-day plan gives 40 days
        // from now. An expired or absent membership counts from now.
        long from = Math.max(now, all.path(type).path("validTill").asLong(now));
        ObjectNode m = all.putObject(type);
        m.put("name", name);
        m.put("days", days);
        m.put("validTill", from + days * DAY_MS);
    }

    private boolean moneyActive(long userId, String type) {
        // Active only while validTill lies in the future; a user with no membership is inactive.
        return memberships.getOrDefault(userId, F.objectNode()).path(type).path("validTill").asLong() > System.currentTimeMillis();
    }

    /** The cashback rule of adding money: percentage of the amount, capped, from the rule's minimum up. */
    private long moneyCashback(long amount) {
        JsonNode rule = money("freshMoney").path("cashback");
        // No cashback without a rule or below its minimum. Otherwise it is the percentage of the
        // amount, truncated and capped: with 10%, a cap of 100 and a minimum of 500, 800 gives 80,
        // 2000 gives 100 and 400 gives 0. The percentage is read here as a whole number.
        if (rule.isMissingNode() || amount < rule.path("minAmount").asLong()) {
            return 0;
        }
        return Math.min(amount * rule.path("percentage").asLong() / 100, rule.path("maxCashBack").asLong());
    }

    private static String rupees(long amount) {
        return "\u20b9" + amount;
    }

    private ObjectNode ownWalletUser(Call call, long userId) throws ApiError {
        ObjectNode user = ownUser(call, userId);
        // Settles first so the balance read afterwards includes paid purchases.
        moneySettle();
        return user;
    }

    private Object moneyWallet(Call call) throws ApiError {
        ObjectNode user = ownWalletUser(call, Long.parseLong(call.part(1)));
        ObjectNode r = F.objectNode();
        r.put("freshMoneyWallet", user.path("walletBalance").asLong());
        return r;
    }

    private long moneyPromotion(long userId) {
        long promotion = 0;
        // Sums every PROMOTION credit ever made, not what is left of them after spending.
        for (ObjectNode e : moneyHistory.getOrDefault(userId, new ArrayList<>())) {
            if ("PROMOTION".equals(e.path("entryType").asText())) {
                promotion += "CREDIT".equals(e.path("transactionType").asText()) ? e.path("amount").asLong() : 0;
            }
        }
        return promotion;
    }

    private ObjectNode moneyLimits(JsonNode config) {
        ObjectNode r = F.objectNode();
        r.set("a", config.path("amounts").deepCopy());
        r.put("m", config.path("max").asInt());
        r.put("mi", config.path("min").asInt());
        r.put("da", config.path("defaultAmount").asInt());
        r.put("sm", config.path("successMessage").asText());
        r.put("fm", config.path("failureMessage").asText());
        return r;
    }

    private Object freshMoneyConfig(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        moneySettle();
        JsonNode config = money("freshMoney");
        ObjectNode r = moneyLimits(config);
        long balance = user.path("walletBalance").asLong();
        JsonNode rule = config.path("cashback");
        r.putObject("p").put("description", rule.path("description").asText());
        r.put("mcb", rule.path("maxCashBack").asInt());
        ObjectNode fpc = r.putArray("fpc").addObject();
        fpc.put("minAmount", rule.path("minAmount").asInt());
        fpc.put("percentage", rule.path("percentage").floatValue());
        fpc.put("maxCashBack", rule.path("maxCashBack").asInt());
        ObjectNode wb = r.putObject("wb");
        // The cashback shown is capped by the balance, and a negative balance counts as 0. A
        // balance of 150 with 200 of cashback shows PROMOTION 150 and USER 0; a balance of 500
        // with 80 shows 420 and 80.
        long promotion = Math.min(Math.max(balance, 0), moneyPromotion(user.path("id").asLong()));
        wb.put("balance", balance);
        ObjectNode we = wb.putObject("we");
        we.put("USER", balance - promotion);
        we.put("PROMOTION", promotion);
        if (promotion > 0) {
            wb.put("expiryMessage", "Your cashback of <b>" + rupees(promotion) + "</b> can be used on your next orders");
        }
        return r;
    }

    private Object freshMoneyHistory(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        moneySettle();
        ObjectNode r = F.objectNode();
        ArrayNode list = r.putArray("walletTransactionHistoryList");
        moneyHistory.getOrDefault(user.path("id").asLong(), new ArrayList<>()).forEach(list::add);
        return r;
    }

    /** Checks an amount to add against the config's minimum and the wallet's room up to its maximum. */
    private void checkTopUp(long amount, JsonNode config, long balance) throws ApiError {
        // With min 50, max 10000 and a balance of 9800, adding 300 is refused with "You can add
        // max ₹200 to your wallet".
        if (amount < config.path("min").asLong()) {
            throw new ApiError(400, "400", "Payable amount should be at least " + rupees(config.path("min").asLong()));
        }
        if (amount > config.path("max").asLong() - balance) {
            throw new ApiError(400, "400", "You can add max " + rupees(config.path("max").asLong() - balance) + " to your wallet");
        }
    }

    /** A purchase in the payments map, unpaid until a gateway answers it paid. */
    private ObjectNode moneyPayment(ObjectNode user, String kind, long amount, JsonNode item, JsonNode req) {
        // Purchases draw from the shared counter, so their ids never clash with order ids in
        // payments; txnId is "TXN<id>".
        long id = ids.incrementAndGet();
        ObjectNode payment = F.objectNode();
        payment.put("orderId", id);
        payment.put("userId", user.path("id").asLong());
        payment.put("kind", kind);
        payment.put("mode", "ONLINE");
        payment.put("method", req.path("paymentMethod").asText(""));
        payment.put("amount", amount);
        payment.put("txnId", "TXN" + id);
        payment.put("status", "PENDING");
        payment.set("item", item);
        payments.put(id, payment);
        return payment;
    }

    /** The CreateOrderResponse of a native payment: where to pay, as for a food order, through razorpay. */
    private ObjectNode moneyNativeAnswer(ObjectNode payment, JsonNode req) {
        ObjectNode r = F.objectNode();
        r.put("id", payment.path("orderId").asLong());
        r.put("status", "payment_pending");
        ObjectNode next = nextAction(payment, req);
        next.put("gateway", "razorpay"); // purchases of money, cards and memberships are taken by razorpay
        ObjectNode rzp = ((ObjectNode) next.path("details")).putObject("razorPayInitationResponse");
        rzp.put("id", "order_m" + payment.path("orderId").asLong());
        // Razorpay takes the smallest currency unit, so 500 becomes 50000. The id "order_m<id>" is
        // how the webhook and moneyRazorpay find the payment again.
        rzp.put("amount", payment.path("amount").asLong() * 100);
        rzp.put("key", "rzp_standin");
        r.set("nextAction", next);
        return r;
    }

    /** The TopUpResponse of a web payment: the gateway page and how it ends. */
    private ObjectNode moneyWebAnswer(ObjectNode payment) {
        long id = payment.path("orderId").asLong();
        ObjectNode r = F.objectNode();
        r.put("orderId", String.valueOf(id));
        // The id sits in the return path, so gatewayReturn reads it from the path rather than the
        // query.
        r.put("paymentLink", baseUrl + "api/payments/gateway/pay/" + id);
        r.put("successKey", "CHARGED");
        r.put("returnUrl", baseUrl + "api/payments/gateway/return/" + id);
        r.put("mobileReturnUrl", baseUrl + "api/payments/gateway/return/" + id);
        return r;
    }

    /** Adding money natively. */
    private Object freshMoneyNativeTopUp(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        moneySettle();
        long amount = call.body.path("amount").asLong();
        // The room up to the maximum is measured against the balance after settling.
        checkTopUp(amount, money("freshMoney"), user.path("walletBalance").asLong());
        return moneyNativeAnswer(moneyPayment(user, "ADD_MONEY", amount, F.objectNode(), call.body), call.body);
    }

    private Object freshMoneyWebTopUp(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        moneySettle();
        long amount = call.body.path("amount").asLong();
        checkTopUp(amount, money("freshMoney"), user.path("walletBalance").asLong());
        return moneyWebAnswer(moneyPayment(user, "ADD_MONEY", amount, F.objectNode(), call.body));
    }

    private Object walletTopUpConfig(Call call) throws ApiError {
        call.requireUser();
        return moneyLimits(money("walletTopUp"));
    }

    /** Adds money to a linked wallet (Paytm) through the gateway's page. */
    private Object walletTopUp(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String wallet = call.body.path("paymentMethod").asText();
        // Top-ups go only to linked wallets, and the maximum is measured against that wallet's own
        // balance.
        ObjectNode linked = walletsOf(user).get(wallet);
        if (linked == null) {
            throw new ApiError(422, "422", "Please link your " + wallet + " wallet first");
        }
        long amount = call.body.path("amount").asLong();
        checkTopUp(amount, money("walletTopUp"), linked.path("current_balance").asLong());
        ObjectNode item = F.objectNode();
        item.put("wallet", wallet);
        return moneyWebAnswer(moneyPayment(user, "WALLET_TOPUP", amount, item, call.body));
    }

    private Object giftCardConfig(Call call) throws ApiError {
        call.requireUser();
        JsonNode config = money("giftCards");
        ObjectNode r = F.objectNode();
        r.set("a", config.path("amounts").deepCopy());
        r.put("da", config.path("defaultAmount").asInt());
        r.put("m", config.path("max").asInt());
        r.put("mi", config.path("min").asInt());
        ObjectNode popup = r.putObject("p");
        popup.put("t", config.path("title").asText());
        popup.put("hi", config.path("image").asText());
        return r;
    }

    private Object giftCardPurchase(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        JsonNode config = money("giftCards");
        long amount = call.body.path("amount").asLong();
        String email = text(call.body, "email");
        // The recipient email uses the same form as signup, and the amount bounds are inclusive.
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "400", "Please enter valid recipient email.");
        }
        if (amount < config.path("min").asLong() || amount > config.path("max").asLong()) {
            throw new ApiError(400, "400", "A gift card can be of " + rupees(config.path("min").asLong()) + " to " + rupees(config.path("max").asLong()));
        }
        ObjectNode item = F.objectNode();
        item.put("email", email);
        item.put("firstName", call.body.path("firstName").asText(""));
        item.put("comment", call.body.path("comment").asText(""));
        return moneyNativeAnswer(moneyPayment(user, "GIFT_CARD", amount, item, call.body), call.body);
    }

    /** Redeems a gift card into the user's FreshMoney: the card number and its PIN must match, once. */
    private Object giftCardRedeem(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        moneySettle();
        // Checks run in order: known number, matching PIN, not yet redeemed. A card can be
        // redeemed once, by anyone who has both.
        ObjectNode card = giftCards.get(call.body.path("cardNo").asText());
        if (card == null) {
            throw new ApiError(404, "404", "This gift card number is not valid");
        }
        if (!card.path("pin").asText().equals(call.body.path("pin").asText())) {
            throw new ApiError(400, "400", "The PIN does not match this gift card");
        }
        if (card.path("redeemed").asBoolean()) {
            throw new ApiError(409, "409", "This gift card has already been redeemed");
        }
        card.put("redeemed", true);
        card.put("redeemedBy", user.path("id").asLong());
        String no = card.path("cardNo").asText();
        // The history shows only the last four digits of the card number.
        moneyEntry(user.path("id").asLong(), card.path("amount").asLong(), "Gift card XXXX" + no.substring(no.length() - 4) + " redeemed", "USER");
        ObjectNode r = F.objectNode();
        r.put("message", rupees(card.path("amount").asLong()) + " added to your FreshMoney");
        r.put("balance", user.path("walletBalance").asLong());
        return r;
    }

    /** The club plan of these days; with no days, the plan selected by default (else the first). */
    private JsonNode clubPlan(String days) {
        // A missing days field reads as "" and JSON null as "null", so both of those, and "0",
        // mean no plan was chosen.
        boolean none = days == null || days.isEmpty() || "null".equals(days) || "0".equals(days);
        JsonNode fallback = null;
        for (JsonNode plan : money("club").path("plans")) {
            if (!none && plan.path("days").asText().equals(days)) {
                return plan;
            }
            // The fallback is the first defaultSelected plan, or the first plan when none is
            // marked: with plans of 30 and 90 days (90 marked default), no days gives the 90-day
            // plan. A days value that matches no plan gives null.
            if (fallback == null || (plan.path("defaultSelected").asBoolean() && !fallback.path("defaultSelected").asBoolean())) {
                fallback = plan;
            }
        }
        return none ? fallback : null;
    }

    private Object clubPdp(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        moneySettle();
        long userId = user.path("id").asLong();
        JsonNode club = money("club");
        // Members see their end date and no plans to buy.
        boolean member = moneyActive(userId, "club");
        ObjectNode r = F.objectNode();
        r.put("topHeaderText", club.path("header").asText());
        r.put("pdpTitle", member ? "You are a FreshClub member" : club.path("title").asText());
        r.put("pdpDescription", member
                ? "Your membership is active till " + new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date(memberships.get(userId).path("club").path("validTill").asLong()))
                : club.path("description").asText());
        r.putArray("headerFeatureList");
        r.set("topFeatures", club.path("features").deepCopy());
        r.put("deliverySavings", club.path("deliverySavings").asText());
        ObjectNode popup = r.putObject("primePdpPopup");
        popup.put("pi", data.path("config").path("clubId").asText());
        popup.put("psId", data.path("config").path("clubId").asLong());
        popup.put("te", club.path("terms").asText());
        if (!member) {
            popup.put("c", club.path("cta").asText());
            ArrayNode plans = popup.putArray("ppd");
            for (JsonNode plan : club.path("plans")) {
                ObjectNode p = plan.deepCopy();
                p.put("ddm", plan.path("days").asInt() + " days");
                p.put("cta", "Pay " + rupees(plan.path("amount").asLong()));
                plans.add(p);
            }
        }
        return r;
    }

    private JsonNode clubCoupon(String code) {
        for (JsonNode c : money("club").path("coupons")) {
            // Codes are trimmed and compared without case. A null code is compared as empty.
            if (c.path("code").asText().equalsIgnoreCase(code == null ? "" : code.trim())) {
                return c;
            }
        }
        return null;
    }

    /** The discount of a club coupon on a plan; refuses an unknown code or a plan it doesn't cover. */
    private long clubDiscount(String code, JsonNode plan) throws ApiError {
        JsonNode coupon = clubCoupon(code);
        if (coupon == null) {
            throw new ApiError(400, "400", "This coupon is not valid for FreshClub");
        }
        // A coupon tied to a number of days refuses other plans. Without a plan the amount is 0,
        // and so is the discount.
        if (coupon.has("days") && plan != null && coupon.path("days").asInt() != plan.path("days").asInt()) {
            throw new ApiError(400, "400", coupon.path("code").asText() + " is valid only on the " + coupon.path("days").asInt() + " days plan");
        }
        long amount = plan == null ? 0 : plan.path("amount").asLong();
        // The discount never exceeds the plan's price: flat 100 on a 99 plan gives 99, and 50% of
        // 199 gives 99.
        return Math.min(amount, coupon.has("flat") ? coupon.path("flat").asLong() : amount * coupon.path("percent").asLong() / 100);
    }

    private Object clubCheckCoupon(Call call) throws ApiError {
        call.requireUser();
        JsonNode plan = clubPlan(call.body.path("days").asText());
        long discount;
        try {
            discount = clubDiscount(text(call.body, "code"), plan);
        } catch (ApiError e) {
            // a refused coupon is answered in the coupon's own shape (CheckCouponResponseDTO)
            ObjectNode refused = F.objectNode();
            refused.put("status", false);
            refused.put("code", call.body.path("code").asText());
            refused.put("message", e.getMessage());
            throw new ApiError(e.status, refused);
        }
        long pay = (plan == null ? 0 : plan.path("amount").asLong()) - discount;
        ObjectNode r = F.objectNode();
        r.put("status", true);
        r.put("code", clubCoupon(text(call.body, "code")).path("code").asText());
        r.put("amount", discount);
        r.put("message", rupees(discount) + " off applied");
        // A plan the coupon makes free reads "Join for free".
        r.put("ctaText", pay > 0 ? "Pay " + rupees(pay) : "Join for free");
        return r;
    }

    /** What a club subscription costs: its plan's price less the coupon, or refused. */
    private long clubPrice(ObjectNode user, JsonNode req, JsonNode[] planOut) throws ApiError {
        // An active member can't subscribe again until validTill has passed.
        if (moneyActive(user.path("id").asLong(), "club")) {
            throw new ApiError(409, "409", "You are already a FreshClub member");
        }
        JsonNode plan = clubPlan(req.path("days").asText());
        if (plan == null) {
            throw new ApiError(400, "400", "Please choose a FreshClub plan");
        }
        // The chosen plan goes back through the one-slot array, since the return value is the
        // price.
        planOut[0] = plan;
        long price = plan.path("amount").asLong();
        // Without a code the full price applies; a refused code throws here.
        return text(req, "code") == null ? price : price - clubDiscount(text(req, "code"), plan);
    }

    private ObjectNode clubItem(JsonNode plan) {
        ObjectNode item = F.objectNode();
        item.put("days", plan.path("days").asInt());
        return item;
    }

    /** Joins the club through the web page; a plan made free by its coupon joins at once. */
    private Object clubSubscribe(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        JsonNode[] plan = new JsonNode[1];
        long price = clubPrice(user, call.body, plan);
        ObjectNode payment = moneyPayment(user, "CLUB", price, clubItem(plan[0]), call.body);
        ObjectNode r = F.objectNode();
        r.put("tansactionId", payment.path("txnId").asText());
        r.put("successKey", "CHARGED");
        // A free plan is marked CHARGED and handed over at once without any gateway. moneyCharged
        // sets _handedOver, so later settling skips it.
        if (price == 0) {
            payment.put("status", "CHARGED");
            moneyCharged(payment);
            r.put("transactionStatus", "SUCCESS");
            r.put("message", "You\u2019ve joined FreshClub!");
        } else {
            r.put("transactionStatus", "INITIATE");
            r.put("paymentLink", moneyWebAnswer(payment).path("paymentLink").asText());
        }
        return r;
    }

    private Object clubSubscribeNative(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        JsonNode[] plan = new JsonNode[1];
        long price = clubPrice(user, call.body, plan);
        // The client's amount must equal the server's price, coupon included, or no purchase is
        // created.
        if (call.body.path("amount").asLong() != price) {
            throw new ApiError(422, "422", "The amount to pay for FreshClub is " + rupees(price));
        }
        return moneyNativeAnswer(moneyPayment(user, "CLUB", price, clubItem(plan[0]), call.body), call.body);
    }

    private Object freshPassConfig(Call call) throws ApiError {
        call.requireUser();
        JsonNode pass = money("freshPass");
        ObjectNode r = F.objectNode();
        ObjectNode header = r.putObject("fph");
        header.put("title", pass.path("title").asText());
        header.put("discountMessage", data.path("config").path("freshPassMessage").asText());
        ArrayNode plans = r.putArray("fpd");
        for (JsonNode plan : pass.path("plans")) {
            ObjectNode p = plans.addObject();
            p.put("name", plan.path("name").asText());
            p.put("price", plan.path("price").asInt());
            p.put("mealCount", plan.path("mealCount").asInt());
            p.put("validity", plan.path("days").asInt() + " days");
            p.put("cta", "Buy for " + rupees(plan.path("price").asLong()));
        }
        ObjectNode how = r.putObject("fphi");
        how.put("h", "How FreshPass works");
        how.putArray("st");
        r.putArray("faqs");
        r.putArray("opo");
        return r;
    }

    /** Razorpay's own word on a payment (its webhook, no session): a payment id means paid. */
    private Object moneyRazorpayWebhook(Call call) throws ApiError {
        String orderId = call.body.path("razorpay_order_id").asText("");
        // No session is needed: the payment is found by "order_m<id>" alone and must be a
        // purchase, so a food order answers 404. A non-numeric suffix throws and answers 400.
        ObjectNode payment = orderId.startsWith("order_m") ? payments.get(Long.parseLong(orderId.substring(7))) : null;
        if (payment == null || !payment.has("kind")) {
            throw new ApiError(404, "404", "No such payment");
        }
        // Without a payment id the payment stays as it is, and the answer is still true.
        if (text(call.body, "razorpay_payment_id") != null) {
            charged(payment);
            moneySettle();
        }
        return true;
    }

    /** A razorpay payment's answer, as the app posts it: a payment id means paid. */
    private Object moneyRazorpay(Call call) throws ApiError {
        String orderId = call.body.path("razorpay_order_id").asText("");
        // Needs the session user's own payment. Without a payment id it is marked FAILED and the
        // answer is false.
        ObjectNode payment = orderId.startsWith("order_m") ? paymentOf(call, orderId) : null;
        if (payment == null) {
            throw new ApiError(404, "404", "No such payment");
        }
        if (text(call.body, "razorpay_payment_id") == null) {
            payment.put("status", "FAILED");
            return false;
        }
        charged(payment);
        moneySettle();
        return true;
    }

    // ---- the cart's delivery slots, club add-on and bank offers, pay-later
    // eligibility, and the coupons and bank offers of a user

    /** The bank offer that the card chosen on the payment screen earns, when no coupon applies; its discount. */
    private int cardBankOffer(JsonNode req, ObjectNode cart, int subTotal, int discount) {
        JsonNode card = req.path("savedCardDTO");
        // Only a non-empty card object counts; without one, no bank message is added.
        if (!card.isObject() || card.size() == 0) {
            return 0;
        }
        ObjectNode message = cart.putObject("bankOfferMessage");
        String issuer = card.path("card_issuer").asText("").toUpperCase();
        for (JsonNode c : data.path("coupons")) {
            // The first bank coupon whose bank appears in the upper-cased issuer decides, and
            // later ones are not tried.
            if (!c.has("bank") || !issuer.contains(c.path("bank").asText())) {
                continue;
            }
            String code = c.path("code").asText();
            // With a coupon already applied, the card adds no discount. The message only says
            // whether that coupon is this bank's, and if so repeats its discount.
            if (cart.path("offer").path("status").asBoolean()) {
                boolean same = code.equalsIgnoreCase(cart.path("offer").path("code").asText());
                message.put("applied", same);
                message.put("discount", same ? discount : 0);
                message.put("message", same ? "You save Rs " + discount + " with your " + c.path("bank").asText() + " Bank card"
                        : "The " + c.path("bank").asText() + " Bank offer does not add to the coupon " + cart.path("offer").path("code").asText());
                return 0;
            }
            // Checked as for a signed-out user, so a first-order bank coupon is refused here.
            String refusal = couponRefusal(c, code, subTotal, null, card);
            int d = refusal == null ? discount(c, subTotal) : 0;
            message.put("applied", refusal == null);
            message.put("discount", d);
            message.put("message", refusal == null ? "You save Rs " + d + " with your " + c.path("bank").asText() + " Bank card" : refusal);
            if (refusal == null) {
                message.put("offerMessage", c.path("description").asText());
            }
            return d;
        }
        message.put("applied", false);
        message.put("message", "There is no bank offer on this card");
        return 0;
    }

    /** The club add-on: offered ("ap") to a user who is no member, added ("apa") when the cart asks for it; its price. */
    private int clubAddOn(JsonNode req, ObjectNode user, ObjectNode cart) {
        JsonNode club = data.path("clubAddOn");
        // No add-on when the data has no clubAddOn object or the user has clubMember set.
        if (!club.isObject() || (user != null && user.path("clubMember").asBoolean())) {
            return 0;
        }
        String type = club.path("productType").asText();
        boolean add = req.path("addlProductSelection").path(type).asBoolean();
        // Listed under "ap" as offered when not chosen. It goes under "apa" and is charged when
        // the request's addlProductSelection names its type.
        ObjectNode product = cart.putArray(add ? "apa" : "ap").addObject();
        product.put("productType", type);
        product.put("price", club.path("price").asInt());
        return add ? club.path("price").asInt() : 0;
    }

    /** The delivery slots of the cart (the chosen one, "dsi", must be one of them), the club message and the bank offers. */
    private void cartSlotsAndOffers(JsonNode req, ObjectNode user, ObjectNode cart, ObjectNode r) throws ApiError {
        if (cart.has("ap") || cart.has("apa")) {
            r.put("psm", data.path("clubAddOn").path("message").asText());
        }
        ArrayNode times = cart.putArray("deliveryTimes");
        Map<String, ArrayNode> days = new LinkedHashMap<>();
        String dsi = req.path("dsi").asText("");
        String chosen = null;
        for (JsonNode s : data.path("deliverySlots")) {
            // Slots are grouped under their day in data order, and a day's object is created when
            // its first slot appears.
            ArrayNode slots = days.computeIfAbsent(s.path("day").asText(), day -> {
                ObjectNode d = times.addObject();
                d.put("action", day);
                return d.putArray("timeSlots");
            });
            String text = s.path("day").asText() + ", " + s.path("window").asText();
            slots.addObject().put("id", s.path("id").asText()).put("message", text);
            if (s.path("id").asText().equals(dsi)) {
                chosen = text;
            }
        }
        ArrayNode offers = r.putArray("offers");
        for (JsonNode c : data.path("coupons")) {
            if (c.has("bank")) {
                offers.add(bankOfferNode(c));
            }
        }
        // A dsi that names no slot refuses the cart with 412, after the cart is stored. A valid
        // one replaces the delivery text.
        if (!dsi.isEmpty()) {
            if (chosen == null) {
                throw new ApiError(422, cartError(r, "412", "This delivery slot is no longer available, please choose another"));
            }
            r.put("deliveryText", "Delivery on " + chosen);
        }
    }

    /** When the delivery slot with this id starts: its day ("Today" or "Tomorrow") at the start of its window. */
    private long slotStart(String dsi) {
        for (JsonNode s : data.path("deliverySlots")) {
            if (s.path("id").asText().equals(dsi)) {
                // The window is "h:mm a - h:mm a" in English, so "7:00 PM - 8:00 PM" starts at
                // 19:00 in the server's zone, on the next day for "Tomorrow". An unknown id gives
                // 0, and an unparsable window throws.
                java.time.LocalTime start = java.time.LocalTime.parse(s.path("window").asText().split(" - ")[0],
                        java.time.format.DateTimeFormatter.ofPattern("h:mm a", java.util.Locale.ENGLISH));
                return java.time.LocalDate.now().plusDays("Tomorrow".equals(s.path("day").asText()) ? 1 : 0)
                        .atTime(start).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
        }
        return 0;
    }

    /** A bank offer of the coupon data, as the app's MarketingPopupDTO reads it. */
    private ObjectNode bankOfferNode(JsonNode c) {
        String bank = c.path("bank").asText();
        ObjectNode o = F.objectNode();
        o.put("id", c.path("id").asLong());
        o.put("t", bank + " Bank offer");
        o.put("st", c.path("description").asText());
        o.put("d", "Pay with a " + bank + " Bank card, or use the code " + c.path("code").asText() + " when you pay with one");
        o.put("o", c.path("code").asText());
        ArrayNode terms = o.putArray("tcs");
        terms.add("Valid on " + bank + " Bank credit and debit cards");
        // The minimum order and the cap appear in the terms only when the coupon sets them.
        if (c.path("minOrder").asInt() > 0) {
            terms.add("Minimum order Rs " + c.path("minOrder").asInt());
        }
        if (c.has("maxDiscount")) {
            terms.add("Maximum discount Rs " + c.path("maxDiscount").asInt());
        }
        terms.add("Does not add to other coupons");
        return o;
    }

    /** The coupons that a user can use here (a first-order coupon only before the first order) and the bank offers. */
    private Object offersOfUser(Call call) {
        ObjectNode user = call.user();
        JsonNode area = locate(call.body.path("address"), call);
        ObjectNode r = F.objectNode();
        ObjectNode userOffer = r.putObject("user_offer");
        ArrayNode coupons = userOffer.putArray("offers");
        ArrayNode bank = r.putArray("offers");
        // An unlocated request still gets offers; only a located but unserved one gets none.
        if (area != null && !served(area)) {
            userOffer.put("message", "There are no offers at this location");
            return r;
        }
        for (JsonNode c : data.path("coupons")) {
            if (c.has("bank")) {
                bank.add(bankOfferNode(c));
            } else if (!c.path("firstOrderOnly").asBoolean() || user == null || user.path("orderCount").asLong() == 0) {
                coupons.addObject().put("code", c.path("code").asText()).put("longDescription", c.path("description").asText());
            }
        }
        // Earned rewards follow the data coupons, and the message counts both: one in total gives
        // "1 coupon for you".
        coupons.addAll(rewardsOf(user));
        userOffer.put("message", coupons.size() + (coupons.size() == 1 ? " coupon" : " coupons") + " for you");
        return r;
    }

    /** Pay later is offered to a signed-in user with a verified mobile number for a cart within the limit. */
    private Object payLaterEligibility(Call call) throws ApiError {
        ObjectNode user = call.user();
        ObjectNode r = F.objectNode();
        JsonNode cart;
        try {
            // validateCart runs on this same request, so asking about eligibility also stores a
            // cart. Any cart error simply answers not eligible.
            cart = ((ObjectNode) validateCart(call)).path("cart");
        } catch (ApiError e) {
            r.put("eligible", false);
            return r;
        }
        int payable = cart.path("paymentDetails").path("payableAmount").asInt();
        // Needs a session, a verified mobile, and a payable amount above 0 and no more than
        // payLaterLimit.
        boolean eligible = user != null && user.path("mobileNumberVerified").asBoolean()
                && payable > 0 && payable <= data.path("payLaterLimit").asInt();
        r.put("eligible", eligible);
        if (eligible) {
            r.put("eri", "lp-" + user.path("id").asLong() + "-" + cart.path("id").asLong());
        }
        return r;
    }

    // ---- sold-out dishes, the last cart, menu banners and favourites

    /** The kitchens have run out of a dish (or have it again): the menu and the cart see it so from now on. */
    public synchronized void setSoldOut(long productId, boolean soldOut) {
        ((ObjectNode) product(productId)).put("soldOut", soldOut);
    }

    /** The cart last validated (the one of the highest id), as the server keeps it; null before any. */
    public synchronized JsonNode getLastCart() {
        // Cart ids come from the shared counter, so the highest id belongs to the most recently
        // created cart.
        long last = -1;
        for (long id : carts.keySet()) {
            last = Math.max(last, id);
        }
        return last < 0 ? null : carts.get(last).deepCopy();
    }

    /** What a banner of the menu data does when tapped: opens a page of the app (cta) or plays its video (mt VIDEO, v1). */
    private void menuBannerAction(ObjectNode banner, JsonNode b) {
        // A cta is copied unchanged; a video turns the banner into mt VIDEO with an absolute URL
        // in v1.
        if (b.has("cta")) {
            banner.set("cta", b.path("cta").deepCopy());
        }
        if (b.has("video")) {
            banner.put("mt", "VIDEO");
            banner.put("v1", baseUrl + b.path("video").asText());
        }
    }

    /** A user liked a dish earlier (on another device, or from an order's screen). */
    public synchronized void addFavourite(long userId, long productId) {
        // The set is created on first use and keeps insertion order.
        favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(productId);
    }

    /** The ids of the dishes a user likes. */
    public synchronized Set<Long> getFavourites(long userId) {
        // Returns a copy, so callers can't change the stored favourites.
        return new LinkedHashSet<>(favourites.getOrDefault(userId, new LinkedHashSet<>()));
    }

    // ---- referral codes and rewards, offers and the notifications inbox, gift
    // scratch cards, the quiz, and the help centre (FAQs, order tickets, the last order)

    /** Who referred whom (user id -> referrer id); a user applies one code only. */
    private final Map<Long, Long> referredBy = new HashMap<>();
    /** The coupons a user has earned (referral rewards, gifts), in the user_offer shape. */
    private final Map<Long, List<ObjectNode>> rewards = new HashMap<>();
    /** A user's own notifications, newest last, in the NotificationValue shape. */
    private final Map<Long, List<ObjectNode>> inbox = new HashMap<>();
    /** A user's scratch cards; "_"-keys are the server's own. */
    private final Map<Long, List<ObjectNode>> gifts = new HashMap<>();
    /** The quiz answers of each user: question id -> option id. */
    private final Map<Long, Map<Long, Long>> quizAnswers = new HashMap<>();
    /** Every FAQ and order-issue node by id, with the trees of both. */
    private final Map<Long, ObjectNode> faqNodes = new HashMap<>();
    private final ArrayNode faqTree = F.arrayNode();
    private final ArrayNode orderIssueTree = F.arrayNode();
    /**
     * Notification and alert times are reckoned from the server's start, so "hoursAgo" in the data
     * means hours before this instant.
     */
    private final long engagementStart = System.currentTimeMillis();

    private JsonNode engagement() {
        return data.path("engagement");
    }

    private void engagementSeed() {
        // Friend accounts have a verified mobile but no balance or orders.
        for (JsonNode u : engagement().path("referral").path("friends")) {
            ObjectNode user = newUser(u.path("firstName").asText(null), u.path("lastName").asText(null),
                    u.path("email").asText(null), u.path("mobileNumber").asText(null), u.path("id").asLong());
            user.put("mobileNumberVerified", true);
            passwords.put(u.path("id").asLong(), u.path("password").asText());
        }
        // General FAQ nodes are numbered from 1 in data order, each category before its questions.
        // FAQs A/q1, A/q2 and B/q3 give A=1, q1=2, q2=3, B=4 and q3=5.
        long id = 0;
        Map<String, ObjectNode> categories = new LinkedHashMap<>();
        for (JsonNode f : data.path("faqs")) {
            ObjectNode category = categories.get(f.path("category").asText());
            if (category == null) {
                category = faqNode(++id, f.path("category").asText(), null, false, false);
                categories.put(f.path("category").asText(), category);
                faqTree.add(category);
            }
            ((ArrayNode) category.path("childCategories")).add(faqNode(++id, f.path("question").asText(), f.path("answer").asText(), true, true));
        }
        // Order issues are numbered from 101. The general tree must stay within 100 nodes to keep
        // the two ranges, and orderTicket's id test, apart.
        id = 100;
        for (JsonNode c : engagement().path("helpCentre").path("orderIssues")) {
            ObjectNode category = faqNode(++id, c.path("category").asText(), null, false, false);
            // The statuses are stored on the category under "_statuses", and faqView removes them
            // from what the app sees.
            category.set("_statuses", c.path("statuses"));
            for (JsonNode i : c.path("issues")) {
                ((ArrayNode) category.path("childCategories")).add(faqNode(++id, i.path("question").asText(), i.path("answer").asText(),
                        i.path("call").asBoolean(), i.path("email").asBoolean()));
            }
            orderIssueTree.add(category);
        }
    }

    private ObjectNode faqNode(long id, String text, String answer, boolean call, boolean email) {
        ObjectNode n = F.objectNode();
        n.put("id", id);
        n.put("text", text);
        // A node is a leaf only when it has an answer; other nodes get an empty child list.
        n.put("leaf", answer != null);
        if (answer != null) {
            n.put("detailedText", answer);
            n.put("callEnabled", call);
            n.put("emailEnabled", email);
        } else {
            n.putArray("childCategories");
        }
        // Every node is registered by id, so faqs and orderTicket can fetch any level of either
        // tree.
        faqNodes.put(id, n);
        return n;
    }

    /** A node as the app reads it: without the server's own keys. */
    private static ObjectNode faqView(JsonNode n) {
        ObjectNode v = n.deepCopy();
        v.remove("_statuses");
        return v;
    }

    private List<ObjectNode> rewardsOf(ObjectNode user) {
        // Returns the stored list when there is one; otherwise a fresh empty list, which is not
        // stored.
        return user == null ? new ArrayList<>() : rewards.getOrDefault(user.path("id").asLong(), new ArrayList<>());
    }

    private void reward(long userId, String code, String description) {
        rewards.computeIfAbsent(userId, k -> new ArrayList<>()).add(F.objectNode().put("code", code).put("longDescription", description));
    }

    private void tell(long userId, String title, String content) {
        ObjectNode n = F.objectNode();
        n.put("title", title);
        n.put("content", content);
        n.put("createdAt", System.currentTimeMillis());
        inbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(n);
    }

    private Object referralInfo(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        JsonNode r = engagement().path("referral");
        ObjectNode info = F.objectNode();
        info.put("title", r.path("title").asText());
        info.put("subTitle", r.path("subTitle").asText());
        info.put("shareTitle", r.path("shareTitle").asText());
        // shareMessage is a format string with two %s: first the referral code, then the link.
        info.put("shareMessage", String.format(r.path("shareMessage").asText(), user.path("referralCode").asText(), user.path("referralLink").asText()));
        info.put("isEligibleToApplyCoupon", !referredBy.containsKey(user.path("id").asLong()));
        ObjectNode answer = F.objectNode();
        answer.set("info", info);
        return answer;
    }

    /** A friend's code gives both of them a reward; a code that is unknown, one's own, or a second one is refused. */
    private Object applyReferral(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        long id = user.path("id").asLong();
        String code = call.part(1).trim();
        ObjectNode answer = F.objectNode();
        answer.put("success", false);
        // Refusals answer 200 with success false, not an error status.
        if (referredBy.containsKey(id)) {
            return answer.put("message", "You have already applied a referral code");
        }
        ObjectNode friend = null;
        // Codes compare without case, and the last matching account wins.
        for (ObjectNode u : users.values()) {
            if (code.equalsIgnoreCase(u.path("referralCode").asText())) {
                friend = u;
            }
        }
        if (friend == null) {
            return answer.put("message", "This referral code is not valid");
        }
        if (friend == user) {
            return answer.put("message", "You can't apply your own referral code");
        }
        long friendId = friend.path("id").asLong();
        int amount = engagement().path("referral").path("reward").asInt();
        referredBy.put(id, friendId);
        // User 1005 applying friend 1001's code gets REF1005, and the friend gets REF1001X1005.
        // Both also get an inbox message.
        reward(id, "REF" + id, "Rs " + amount + " off your first order, a welcome from " + friend.path("firstName").asText());
        reward(friendId, "REF" + friendId + "X" + id, "Rs " + amount + " off: " + user.path("firstName").asText() + " joined with your code");
        tell(id, "Welcome reward unlocked", "Rs " + amount + " off is waiting in your rewards");
        tell(friendId, user.path("firstName").asText() + " joined with your code", "Rs " + amount + " off is waiting in your rewards");
        answer.put("success", true);
        return answer.put("message", "Code applied! Rs " + amount + " off is waiting in your rewards");
    }

    /** ALERT: the offers for this place and user; NOTIFICATION: the news still current and the user's own. */
    private Object notificationList(Call call) throws ApiError {
        String type = call.query.get("type");
        ObjectNode user = call.user();
        List<ObjectNode> values = new ArrayList<>();
        // ALERT lists the data coupons, worded by bank or by minimum order, then the user's
        // rewards.
        if ("ALERT".equals(type)) {
            JsonNode area = locate(call.body.path("address"), call);
            // As in offersOfUser, a located but unserved request gets nothing.
            if (area != null && !served(area)) {
                return emptyValues();
            }
            for (JsonNode c : data.path("coupons")) {
                if (!c.path("firstOrderOnly").asBoolean() || user == null || user.path("orderCount").asLong() == 0) {
                    values.add(alert(c.path("description").asText(), c.has("bank") ? "With " + c.path("bank").asText() + " Bank cards"
                            : c.path("minOrder").asInt() > 0 ? "On orders of Rs " + c.path("minOrder").asInt() + " or more" : "On any order",
                            c.path("code").asText()));
                }
            }
            for (ObjectNode r : rewardsOf(user)) {
                values.add(alert(r.path("longDescription").asText(), "Your reward", r.path("code").asText()));
            }
        } else if ("NOTIFICATION".equals(type)) {
            long now = System.currentTimeMillis();
            for (JsonNode n : engagement().path("notifications")) {
                // With hoursAgo 2 and validHours 3, the item dates from two hours before the
                // server started and expires one hour after.
                long at = engagementStart - n.path("hoursAgo").asLong() * 3600000L;
                if (at + n.path("validHours").asLong() * 3600000L > now) {
                    ObjectNode v = F.objectNode();
                    v.put("title", n.path("title").asText());
                    v.put("content", n.path("content").asText());
                    v.put("createdAt", at);
                    v.put("expAt", at + n.path("validHours").asLong() * 3600000L);
                    if (n.has("pageId")) {
                        v.put("pageId", n.path("pageId").asInt());
                    }
                    values.add(v);
                }
            }
            if (user != null) {
                values.addAll(inbox.getOrDefault(user.path("id").asLong(), new ArrayList<>()));
            }
            // Newest first, across the data news and the user's own messages.
            values.sort((a, b) -> Long.compare(b.path("createdAt").asLong(), a.path("createdAt").asLong()));
        } else {
            throw new ApiError(400, "400", "Unknown notification type " + type);
        }
        ObjectNode answer = F.objectNode();
        answer.putArray("values").addAll(values);
        return answer;
    }

    private static ObjectNode emptyValues() {
        ObjectNode answer = F.objectNode();
        answer.putArray("values");
        return answer;
    }

    private ObjectNode alert(String title, String content, String coupon) {
        ObjectNode v = F.objectNode();
        v.put("title", title);
        v.put("content", content);
        v.put("coupon", coupon);
        v.put("createdAt", engagementStart);
        return v;
    }

    /** Every user gets the scratch cards of the data file once, each with its own id and expiry. */
    private List<ObjectNode> giftsOf(ObjectNode user) {
        // Scratch cards are made on a user's first look, one per data template, each with its own
        // id from the shared counter and an expiry counted from that moment. Later looks reuse
        // them.
        return gifts.computeIfAbsent(user.path("id").asLong(), k -> {
            List<ObjectNode> list = new ArrayList<>();
            int index = 0;
            for (JsonNode g : engagement().path("gifts")) {
                ObjectNode gift = F.objectNode();
                gift.put("_template", index++);
                gift.put("_gci", ids.incrementAndGet());
                gift.put("_opened", false);
                gift.put("_expiresAt", System.currentTimeMillis() + g.path("validDays").asLong() * 86400000L);
                list.add(gift);
            }
            return list;
        });
    }

    private static boolean giftOpen(ObjectNode gift) {
        // A card is open when it is neither scratched nor expired.
        return !gift.path("_opened").asBoolean() && gift.path("_expiresAt").asLong() > System.currentTimeMillis();
    }

    private ObjectNode giftView(ObjectNode gift) {
        // The template is found by its index, so reordering the data's gifts changes what an
        // existing card shows.
        JsonNode g = engagement().path("gifts").get(gift.path("_template").asInt());
        ObjectNode v = F.objectNode();
        v.put("id", gift.path("_gci").asLong());
        v.put("gci", gift.path("_gci").asLong());
        v.put("t", g.path("message").path("title").asText());
        v.put("hgo", g.path("successful").asBoolean());
        v.set("ms", g.path("message").deepCopy());
        v.set("op", g.path("closed").deepCopy());
        v.put("em", new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(gift.path("_expiresAt").asLong())));
        if (g.has("offerValue")) {
            v.put("o", g.path("offerValue").asText());
        }
        return v;
    }

    /** nonExpired: the cards still to scratch; expired: those scratched or past their date. */
    private Object giftHistory(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        ObjectNode answer = F.objectNode();
        ArrayNode open = answer.putArray("nonExpired");
        ArrayNode done = answer.putArray("expired");
        for (ObjectNode gift : giftsOf(user)) {
            (giftOpen(gift) ? open : done).add(giftView(gift));
        }
        return answer;
    }

    /** A scratched card: what it hides is the user's now (a winning card's coupon joins the rewards). */
    private Object confirmGift(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        for (ObjectNode gift : giftsOf(user)) {
            // The path id is compared as text with the card's id.
            if (call.part(1).equals(gift.path("_gci").asText())) {
                if (!giftOpen(gift)) {
                    throw new ApiError(409, "409", gift.path("_opened").asBoolean() ? "This gift is already open" : "This gift has expired");
                }
                gift.put("_opened", true);
                JsonNode g = engagement().path("gifts").get(gift.path("_template").asInt());
                // A winning card with a coupon adds it to the user's rewards; any other card just
                // opens.
                boolean won = g.path("successful").asBoolean() && g.has("coupon");
                if (won) {
                    reward(user.path("id").asLong(), g.path("coupon").asText(), g.path("message").path("title").asText());
                }
                return F.objectNode().put("message", won ? g.path("message").path("title").asText() + " is yours" : g.path("message").path("header").asText());
            }
        }
        throw new ApiError(404, "404", "There is no such gift in your account");
    }

    private ObjectNode quizView(ObjectNode user) {
        JsonNode quiz = engagement().path("quiz");
        // A user with no answers is read through getOrDefault, without storing anything.
        Map<Long, Long> mine = quizAnswers.getOrDefault(user.path("id").asLong(), new HashMap<>());
        ObjectNode v = F.objectNode();
        v.put("quizId", quiz.path("id").asLong());
        v.put("image", baseUrl + data.path("imageBasePath").asText() + quiz.path("image").asText());
        ArrayNode questions = v.putArray("questions");
        for (JsonNode q : quiz.path("questions")) {
            ObjectNode qv = questions.addObject();
            qv.put("questionId", q.path("id").asLong());
            qv.put("question", q.path("question").asText());
            qv.put("optionType", "SINGLE");
            qv.set("options", q.path("options").deepCopy());
            Long chosen = mine.get(q.path("id").asLong());
            qv.put("answered", chosen != null);
            ArrayNode by = qv.putArray("answeredByUser");
            for (JsonNode o : q.path("options")) {
                // Only the chosen option is listed under answeredByUser.
                if (chosen != null && o.path("id").asLong() == chosen) {
                    by.add(o.deepCopy());
                }
            }
        }
        int total = quiz.path("questions").size();
        // The quiz counts as answered when every question has an answer. smt fills the share
        // format with the answered count and the total, e.g. 2 and 3.
        v.put("answered", mine.size() == total);
        v.put("smt", String.format(quiz.path("share").asText(), mine.size(), total));
        return v;
    }

    /** One option for each question sent, of that question, once. */
    private Object answerQuiz(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        JsonNode quiz = engagement().path("quiz");
        if (call.body.path("quizId").asLong() != quiz.path("id").asLong()) {
            throw new ApiError(404, "404", "This quiz is over");
        }
        Map<Long, Long> mine = quizAnswers.computeIfAbsent(user.path("id").asLong(), k -> new HashMap<>());
        // Answers are gathered here and stored only after every question passes, so one bad answer
        // stores none of the request's answers.
        Map<Long, Long> given = new HashMap<>();
        for (JsonNode a : call.body.path("questions")) {
            JsonNode question = null;
            for (JsonNode q : quiz.path("questions")) {
                if (q.path("id").asLong() == a.path("questionId").asLong()) {
                    question = q;
                }
            }
            if (question == null) {
                throw new ApiError(400, "400", "There is no such question in this quiz");
            }
            if (mine.containsKey(question.path("id").asLong())) {
                throw new ApiError(409, "409", "You have already made this prediction");
            }
            boolean known = false;
            for (JsonNode o : question.path("options")) {
                // Each question needs exactly one answer id, and it must be one of that question's
                // options.
                known |= a.path("answers").size() == 1 && o.path("id").asLong() == a.path("answers").get(0).asLong();
            }
            if (!known) {
                throw new ApiError(400, "400", "Please pick one of the options");
            }
            given.put(question.path("id").asLong(), a.path("answers").get(0).asLong());
        }
        mine.putAll(given);
        return quizView(user);
    }

    /** The general FAQs, or with ?category= one node of them (or of the order issues). */
    private Object faqs(Call call) throws ApiError {
        String category = call.query.get("category");
        // Without a category, the general tree is returned; with one, any node by id, order issues
        // included.
        if (category == null) {
            ObjectNode answer = F.objectNode();
            ArrayNode list = answer.putArray("childCategories");
            faqTree.forEach(n -> list.add(faqView(n)));
            return answer;
        }
        return faqView(faqNode(category));
    }

    private ObjectNode faqNode(String id) throws ApiError {
        ObjectNode n = null;
        try {
            // A non-numeric id gets the same 404 as an unknown one.
            n = faqNodes.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not a node id
        }
        if (n == null) {
            throw new ApiError(404, "404", "There is no such help topic");
        }
        return n;
    }

    /** The user's newest order (confirmed), or null. */
    private ObjectNode lastOrderOf(ObjectNode user) {
        ObjectNode last = null;
        for (ObjectNode o : orders.values()) {
            if (o.path("_confirmed").asBoolean() && o.path("_userId").asLong() == user.path("id").asLong()
                    && (last == null || o.path("createdAt").asLong() >= last.path("createdAt").asLong())) {
                last = o;
            }
        }
        return last;
    }

    /** The order-issue categories that fit the state of the user's last order. */
    private List<JsonNode> issuesForLastOrder(ObjectNode user) {
        List<JsonNode> fit = new ArrayList<>();
        ObjectNode last = lastOrderOf(user);
        if (last != null) {
            int status = last.path("status").path("id").asInt();
            for (JsonNode c : orderIssueTree) {
                // A category fits when its statuses include the last order's status id; break
                // stops it being added twice.
                for (JsonNode s : c.path("_statuses")) {
                    if (s.asInt() == status) {
                        fit.add(c);
                        break;
                    }
                }
            }
        }
        return fit;
    }

    /** The first issue of each category that fits the last order, as many as the help centre shows on top. */
    private Object topTickets(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        ObjectNode answer = F.objectNode();
        ArrayNode list = answer.putArray("childCategories");
        for (JsonNode c : issuesForLastOrder(user)) {
            // At most topIssues entries, one per category, each taking that category's first
            // issue.
            if (list.size() < engagement().path("helpCentre").path("topIssues").asInt() && c.path("childCategories").size() > 0) {
                list.add(faqView(c.path("childCategories").get(0)));
            }
        }
        return answer;
    }

    private Object orderTickets(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        ArrayNode list = F.arrayNode();
        issuesForLastOrder(user).forEach(c -> list.add(faqView(c)));
        return list;
    }

    /** One order-issue node by ?category=, or all of them under one root. */
    private Object orderTicket(Call call) throws ApiError {
        String category = call.query.get("category");
        if (category == null) {
            ObjectNode root = F.objectNode();
            root.put("text", "Issues with your order");
            root.put("leaf", false);
            ArrayNode list = root.putArray("childCategories");
            orderIssueTree.forEach(c -> list.add(faqView(c)));
            return root;
        }
        ObjectNode n = faqNode(category);
        // General FAQ ids are 100 or lower (see engagementSeed), so they are refused here.
        if (n.path("id").asLong() <= 100) {
            throw new ApiError(404, "404", "There is no such order issue");
        }
        return faqView(n);
    }

    /** The user's last order; tickets are offered for an order of the last few days. */
    private Object lastOrder(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        // The path id is compared as text with the session user's id.
        if (!call.part(1).equals(user.path("id").asText())) {
            throw new ApiError(403, "403", "You can only see your own orders");
        }
        ObjectNode answer = F.objectNode();
        ObjectNode last = lastOrderOf(user);
        long window = engagement().path("helpCentre").path("ticketDays").asLong() * 86400000L;
        // Tickets are offered for an order placed within ticketDays; with no order at all, none
        // are offered.
        answer.put("showTickets", last != null && last.path("createdAt").asLong() > System.currentTimeMillis() - window);
        if (last != null) {
            answer.set("latestOrderByUser", orderView(last, user));
            answer.put("isLastOrderRated", last.path("isOrderRated").asBoolean());
        }
        return answer;
    }

    // ---- the start, the delivery location and unserved places (their routes are
    // the start-and-location ones above: config, misc/defaultAddress, isServiceable, googlemaps)

    /** For runs and tests: an address in a user's book, placed in its served area as the book does. */
    public synchronized long saveAddress(String email, String label, String addressLine1, double lat, double lon) {
        ObjectNode user = findUser(email);
        if (user == null) {
            throw new IllegalArgumentException("no such user: " + email);
        }
        ObjectNode sent = F.objectNode();
        sent.put("label", label);
        sent.put("addressLine1", addressLine1);
        sent.put("lat", String.valueOf(lat));
        sent.put("lon", String.valueOf(lon));
        ObjectNode address = F.objectNode();
        address.put("id", ids.incrementAndGet());
        try {
            // There is no request here, so call is null. The lat and lon set above mean locate
            // never needs the header.
            fillAddress(address, sent, null);
        } catch (ApiError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        addresses.computeIfAbsent(user.path("id").asLong(), id -> new ArrayList<>()).add(address);
        return address.path("id").asLong();
    }

    // ---- UPI collect

    /** For tests: the payer approves the UPI collect request of the order in their UPI app, which pays it. */
    public synchronized void approveUpiCollect(long orderId) {
        ObjectNode payment = payments.get(orderId);
        if (payment == null) {
            throw new IllegalArgumentException("no payment for order " + orderId);
        }
        charged(payment);
    }

    // ---- Amazon Pay charges and PayPal (linking, risk context, the payment's
    // capture). Amazon Pay: the SDK stand-in reports the charge paid only when a test sets it so; the
    // server binds the reported transaction to the user's pending Amazon Pay order. PayPal: the
    // buyer approves at PayPal only through approvePayPal / approvePayPalLink (tests).

    private final Set<Long> paypalLinkRequests = new java.util.HashSet<>();

    /** An encrypted Amazon Pay request (key, iv, payload URL-encoded, as the app decodes them). */
    private ObjectNode amazonRequest(String operation, String transactionId, String amount) {
        ObjectNode r = F.objectNode();
        // For order 1005 at 250 the payload text is
        // "charge&transactionId=TXN1005&amount=250&currency=INR", Base64-encoded and then
        // URL-encoded. The key and iv are made the same way from their own texts.
        r.put("payload", amazonEncode(operation + "&transactionId=" + transactionId + "&amount=" + amount + "&currency=INR"));
        r.put("key", amazonEncode("key-" + transactionId));
        r.put("iv", amazonEncode("iv-" + operation));
        return r;
    }

    private static String amazonEncode(String text) {
        try {
            // URL-encoding escapes the "+", "/" and "=" that Base64 output may contain.
            return java.net.URLEncoder.encode(java.util.Base64.getEncoder()
                    .encodeToString(text.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session user's newest Amazon Pay payment that is still to be paid, or null. */
    private ObjectNode pendingAmazonPayment(ObjectNode user) {
        ObjectNode found = null;
        for (ObjectNode p : payments.values()) {
            // Picks the newest unpaid payment, by highest id, whose method is AMAZON_PAY in any
            // case. Failed payments still count as unpaid.
            if (p.path("userId").asLong() == user.path("id").asLong() && "AMAZON_PAY".equalsIgnoreCase(p.path("method").asText())
                    && !"CHARGED".equals(p.path("status").asText())
                    && (found == null || p.path("orderId").asLong() > found.path("orderId").asLong())) {
                found = p;
            }
        }
        return found;
    }

    private ObjectNode amazonPaymentOf(ObjectNode user, String transactionId) throws ApiError {
        for (ObjectNode p : payments.values()) {
            // An empty transaction id never matches.
            if (p.path("userId").asLong() == user.path("id").asLong() && !transactionId.isEmpty()
                    && transactionId.equals(p.path("_amazonTxn").asText())) {
                return p;
            }
        }
        throw new ApiError(404, "404", "No such Amazon Pay transaction");
    }

    /** The charge's return to the app: binds Amazon's transaction to the pending order (true), or false. */
    private Object amazonVerifyDeepLink(Call call) throws ApiError {
        ObjectNode payment = pendingAmazonPayment(call.requireUser());
        String transactionId = call.query.getOrDefault("transactionId", "");
        // Binds only when there is a pending payment, a transaction id and a transactionStatus of
        // any value; otherwise false. A later call binds a new id in place of the old one.
        if (payment == null || transactionId.isEmpty() || !call.query.containsKey("transactionStatus")) {
            return false;
        }
        payment.put("_amazonTxn", transactionId);
        return true;
    }

    /** The encrypted status request for a transaction of this user. */
    private Object amazonChargeStatus(Call call) throws ApiError {
        ObjectNode payment = amazonPaymentOf(call.requireUser(), call.query.getOrDefault("transactionId", ""));
        return amazonRequest("status", payment.path("_amazonTxn").asText(), payment.path("amount").asText());
    }

    /** The final check: Amazon's status SUCCESS pays the order (true); anything else fails it (false). */
    private Object amazonCharge(Call call) throws ApiError {
        ObjectNode payment = amazonPaymentOf(call.requireUser(), call.query.getOrDefault("transactionId", ""));
        // Only SUCCESS pays; anything else marks the payment FAILED unless it is already charged.
        if ("SUCCESS".equals(call.query.get("transactionStatus"))) {
            charged(payment);
            return true;
        }
        if (!"CHARGED".equals(payment.path("status").asText())) {
            payment.put("status", "FAILED");
        }
        return false;
    }

    private ObjectNode paypalWallet(ObjectNode user) {
        ObjectNode linked = walletsOf(user).get("PAYPAL");
        ObjectNode w = linked != null ? linked : walletNode(user, "PAYPAL", false);
        // When the wallet is linked, deeplink is set on the stored node itself.
        w.put("deeplink", true);
        return w;
    }

    /** Starts linking PayPal: the buyer approves at PayPal's page (approvePayPalLink in tests). */
    private Object paypalLink(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        // Linking needs a trackingId in the query and an address line in the body. The request is
        // remembered for approvePayPalLink.
        if (call.query.getOrDefault("trackingId", "").isEmpty() || !call.body.hasNonNull("addressLine1")) {
            throw new ApiError(422, "422", "PayPal needs your device and delivery address to link");
        }
        paypalLinkRequests.add(user.path("id").asLong());
        ObjectNode w = paypalWallet(user).deepCopy();
        w.put("redirectionURL", baseUrl + "api/payments/gateway/pay/paypal-link-" + user.path("id").asLong());
        w.put("urlRegex", baseUrl + "api/payments/gateway/return");
        w.put("successKey", "CHARGED");
        return w;
    }

    /** A wallet's current state (PAYPAL, or one of the user's wallets, by its id: the wallet's name). */
    private Object walletRefresh(Call call) throws ApiError {
        ObjectNode user = call.requireUser();
        String name = call.part(1);
        // PAYPAL is matched in any case; any other name must be a wallet in the data.
        if ("PAYPAL".equalsIgnoreCase(name)) {
            return paypalWallet(user);
        }
        if (!data.path("walletAccounts").has(name)) {
            throw new ApiError(404, "404", "No such wallet");
        }
        ObjectNode linked = walletsOf(user).get(name);
        return linked != null ? linked : walletNode(user, name, false);
    }

    /** Takes the signed-in user's device data that PayPal's risk check needs. */
    private Object paypalRiskContext(Call call) throws ApiError {
        call.requireUser();
        if (call.body.path("data").path("data").asText("").isEmpty()) {
            throw new ApiError(422, "422", "No device data");
        }
        ObjectNode r = F.objectNode();
        r.put("status", "OK");
        return r;
    }

    /** Captures the PayPal payment the buyer approved (confirming the order); 422 when not approved. */
    private Object paypalSuccess(Call call) throws ApiError {
        ObjectNode payment = paymentOf(call, call.part(1));
        // An approved payment is charged. An already charged one just returns its status, and
        // anything else is marked FAILED with 422.
        if (payment.path("_paypalApproved").asBoolean()) {
            charged(payment);
        } else if (!"CHARGED".equals(payment.path("status").asText())) {
            payment.put("status", "FAILED");
            throw new ApiError(422, "422", "Your PayPal payment was not completed");
        }
        ObjectNode r = F.objectNode();
        r.put("status", payment.path("status").asText());
        r.put("orderId", payment.path("orderId").asLong());
        return r;
    }

    /** For tests: the buyer approves the PayPal payment of the order at PayPal. */
    public synchronized void approvePayPal(long orderId) {
        ObjectNode payment = payments.get(orderId);
        if (payment == null) {
            throw new IllegalArgumentException("no payment for order " + orderId);
        }
        // This only flags approval; paypalSuccess then charges the payment.
        payment.put("_paypalApproved", true);
    }

    /** For tests: the user approves linking their PayPal account (after the app asked to link it). */
    public synchronized void approvePayPalLink(long userId) {
        // Each link request can be approved once; with none pending the hook throws.
        if (!paypalLinkRequests.remove(userId)) {
            throw new IllegalArgumentException("no PayPal linking asked for user " + userId);
        }
        walletsOf(users.get(userId)).put("PAYPAL", walletNode(users.get(userId), "PAYPAL", true));
    }
}
