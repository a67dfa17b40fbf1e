/*
 * Stand-in for the analytics server that com.elvevio.analytics.test.RestClientHelper talks to
 * (the real one can't be had here). A small HTTP server on loopback that keeps the posted events
 * in memory and answers the query, count, dash and funnel reports from them. It refuses calls
 * whose x-api-key / x-api-user headers are not the ones it was started with.
 *
 * Run it alone:            AnalyticsServerStub [port] [apiKey] [apiUser]
 * Run ClientTest against it: AnalyticsServerStub client
 */
package com.elvevio.analytics.stub;

import com.elvevio.analytics.entiry.AnalyticsEvent;
import com.elvevio.analytics.pojo.AnalyticsDash;
import com.elvevio.analytics.pojo.AnalyticsFunnelMis;
import com.elvevio.analytics.pojo.AnalyticsQuery;
import com.elvevio.analytics.test.ClientTest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class AnalyticsServerStub {

    private final Map<String, AnalyticsEvent> events = new LinkedHashMap<>();
    private final String apiKey;
    private final String apiUser;
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new com.elvevio.analytics.test.RestClientHelper.gsonUTCdateAdapter())
            .create();
    private HttpServer server;

    public AnalyticsServerStub(String apiKey, String apiUser) {
        this.apiKey = apiKey;
        this.apiUser = apiUser;
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/analytics-event/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int size() {
        return events.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))
                    || !apiUser.equals(exchange.getRequestHeaders().getFirst("x-api-user"))) {
                reply(exchange, 401, "{\"error\":\"wrong api key or user\"}");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            String operation = exchange.getRequestURI().getPath().substring("/analytics-event/".length());
            String body = read(exchange.getRequestBody());
            switch (operation) {
                case "add":
                case "upsert":
                case "update":
                    store(exchange, operation, gson.fromJson(body, AnalyticsEvent.class));
                    break;
                case "query":
                    reply(exchange, 200, gson.toJson(page(query(gson.fromJson(body, AnalyticsQuery.class)),
                            gson.fromJson(body, AnalyticsQuery.class))));
                    break;
                case "count-mis":
                    reply(exchange, 200, String.valueOf(query(gson.fromJson(body, AnalyticsQuery.class)).size()));
                    break;
                case "dash":
                    reply(exchange, 200, gson.toJson(dash(query(gson.fromJson(body, AnalyticsQuery.class)))));
                    break;
                case "funnel-mis":
                    reply(exchange, 200, gson.toJson(funnel(query(gson.fromJson(body, AnalyticsQuery.class)))));
                    break;
                default:
                    reply(exchange, 404, "{\"error\":\"no such operation\"}");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private void store(HttpExchange exchange, String operation, AnalyticsEvent event) throws IOException {
        if (event == null || event.getEventTxnId() == null || event.getProductName() == null) {
            reply(exchange, 400, "{\"error\":\"productName and eventTxnId are needed\"}");
            return;
        }
        if (event.getDateTime() == null) {
            event.setDateTime(new Date());
        }
        event.setApiUser(apiUser);
        event.makeId();
        synchronized (this) {
            boolean known = events.containsKey(event.getId());
            if ("add".equals(operation) && known) {
                reply(exchange, 409, "{\"error\":\"event exists\"}");
                return;
            }
            if ("update".equals(operation) && !known) {
                reply(exchange, 404, "{\"error\":\"no such event\"}");
                return;
            }
            events.put(event.getId(), event);
        }
        reply(exchange, 200, "{\"id\":\"" + event.getId() + "\"}");
    }

    private synchronized List<AnalyticsEvent> query(AnalyticsQuery q) {
        if (q == null || q.getProductName() == null) {
            throw new IllegalArgumentException("productName is needed");
        }
        List<AnalyticsEvent> found = new ArrayList<>();
        for (AnalyticsEvent e : events.values()) {
            if (matches(q, e)) {
                found.add(e);
            }
        }
        Comparator<AnalyticsEvent> byDate = Comparator.comparing(AnalyticsEvent::getDateTime);
        found.sort(Boolean.TRUE.equals(q.getSortByDateDesc()) ? byDate.reversed() : byDate);
        return found;
    }

    private static boolean matches(AnalyticsQuery q, AnalyticsEvent e) {
        String customerId = e.getCustomerInfo() == null ? null : e.getCustomerInfo().getCustomerId();
        String merchantId = e.getMerchantInfo() == null ? null : e.getMerchantInfo().getMerchantId();
        return same(q.getProductName(), e.getProductName())
                && same(q.getEventName(), e.getEventName())
                && same(q.getEventTxnId(), e.getEventTxnId())
                && same(q.getStatusValue(), e.getStatusValue())
                && same(q.getFunnelId(), e.getFunnelId())
                && same(q.getFunnelStepId(), String.valueOf(e.getFunnelStepId()))
                && same(q.getExtraKey1(), e.getExtraKey1())
                && same(q.getExtraKey2(), e.getExtraKey2())
                && same(q.getBankId(), e.getBankId())
                && same(q.getPanBin(), e.getPanBin())
                && same(q.getMerchantId(), merchantId)
                && (q.getCustomerInfo() == null || same(q.getCustomerInfo().getCustomerId(), customerId))
                && (q.getCustomerIdSet() == null || q.getCustomerIdSet() == (customerId != null))
                && (q.getStatus() == null || q.getStatus() == e.isStatus())
                && (q.getIntermediate() == null || q.getIntermediate() == e.isIntermediate())
                && (q.getFromAmount() < 0 || e.getAmount() >= q.getFromAmount())
                && (q.getToAmount() < 0 || e.getAmount() <= q.getToAmount())
                && (q.getFromDateTime() == null || !e.getDateTime().before(q.getFromDateTime()))
                && (q.getToDateTime() == null || !e.getDateTime().after(q.getToDateTime()));
    }

    private static boolean same(String wanted, String actual) {
        return wanted == null || wanted.equals(actual);
    }

    private static List<AnalyticsEvent> page(List<AnalyticsEvent> found, AnalyticsQuery q) {
        int from = Math.min(Math.max(q.getOffset(), 0), found.size());
        int to = q.getLimit() <= 0 ? found.size() : Math.min(from + q.getLimit(), found.size());
        return found.subList(from, to);
    }

    private static AnalyticsDash dash(List<AnalyticsEvent> found) {
        AnalyticsDash dash = new AnalyticsDash();
        List<AnalyticsEvent> ok = found.stream().filter(AnalyticsEvent::isStatus).collect(Collectors.toList());
        Set<String> customers = new HashSet<>();
        for (AnalyticsEvent e : found) {
            if (e.getCustomerInfo() != null && e.getCustomerInfo().getCustomerId() != null) {
                customers.add(e.getCustomerInfo().getCustomerId());
            }
        }
        dash.setTotalTxn(found.size());
        dash.setSucessCount(ok.size());
        dash.setSucessRate(found.isEmpty() ? 0 : ok.size() * 100L / found.size());
        dash.setSucessAmount(ok.stream().mapToLong(AnalyticsEvent::getAmount).sum());
        dash.setTxnPerUser(customers.isEmpty() ? -1 : found.size() / customers.size());
        return dash;
    }

    private static List<AnalyticsFunnelMis> funnel(List<AnalyticsEvent> found) {
        Map<Integer, AnalyticsFunnelMis> steps = new TreeMap<>();
        for (AnalyticsEvent e : found) {
            if (e.getFunnelId() == null) {
                continue;
            }
            AnalyticsFunnelMis step = steps.computeIfAbsent(e.getFunnelStepId(), id -> {
                AnalyticsFunnelMis s = new AnalyticsFunnelMis();
                s.setFunnelId(e.getFunnelId());
                s.setFunnelStepId(id);
                s.setEventName(e.getEventName());
                return s;
            });
            step.setCount(step.getCount() + 1);
            if (e.isStatus()) {
                step.setSucessCount(step.getSucessCount() + 1);
            }
        }
        return new ArrayList<>(steps.values());
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("content-type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && "client".equals(args[0])) {
            // The keys ClientTest.main sends.
            AnalyticsServerStub stub = new AnalyticsServerStub("YOUR_API_KEY", "TEST_BACKEND");
            System.setProperty("analytics.server", stub.start(0));
            ClientTest.main(new String[0]);
            System.out.println("Events stored : " + stub.size());
            stub.stop();
            System.exit(0);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        AnalyticsServerStub stub = new AnalyticsServerStub(args.length > 1 ? args[1] : "YOUR_API_KEY",
                args.length > 2 ? args[2] : "TEST_BACKEND");
        System.out.println("Analytics server stand-in on " + stub.start(port));
    }
}
