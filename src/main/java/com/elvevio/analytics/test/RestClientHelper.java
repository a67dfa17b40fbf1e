/*
 * A static client for the analytics server: it posts events, runs queries, counts, dashboards and
 * funnel reports over HTTP with JSON bodies. All methods share one OkHttpClient, one Gson instance
 * and one thread pool, held in static fields, plus configuration that callers set through the
 * static setters. Callers set proxy and TLS options first and then call init, which turns sending
 * on and builds Gson, the thread pool and the client in that order. Events go out on the pool
 * unless the caller asks to wait. Query methods run on the calling thread and return null or 0
 * when a request fails. The CSV export pages through queryEvent and streams rows through a
 * caller-supplied CsvHelper.
 */
package com.elvevio.analytics.test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.elvevio.analytics.entiry.AnalyticsEvent;
import com.elvevio.analytics.pojo.AnalyticsDash;
import com.elvevio.analytics.pojo.AnalyticsFunnelMis;
import com.elvevio.analytics.pojo.AnalyticsQuery;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Example Rest client for the analytics server.
 *
 */
public class RestClientHelper {

    // Configuration
    private static final Logger logger = Logger.getLogger(RestClientHelper.class.getName());
    /**
     * Base of every request URL; each method reads it at call time, so a change applies to the
     * next request without rebuilding the client.
     */
    private static String serverDomain = "https://api-uat.analytics.example";
    private static String apiKey = "YOUR_API_KEY";
    private static String apiUser = "TEST_BACKEND";
    /**
     * Default product name, copied into events and dashboard queries that arrive without one.
     */
    private static String productName = "Test";

    /**
     * Set only by initOkHttp or setClient; every request method dereferences it, so a request made
     * before either call fails with a NullPointerException.
     */
    private static OkHttpClient client = null;

    /**
     * Read only inside initOkHttp, so it must be set before that call to have any effect on the
     * built client.
     */
    private static boolean useDummyTrust = false;
    /**
     * Filled by makeDummyTrustManagerX509; when non-null, initOkHttp passes its first element
     * together with sslSocketFactory to the builder.
     */
    private static TrustManager[] trustManagers = null;
    private static SSLSocketFactory sslSocketFactory = null;

    /**
     * Created by initThreadPool; run and waitTillDone use it, so asynchronous posting needs init
     * or initThreadPool first.
     */
    private static ExecutorService executor = null;
    /**
     * When null, initOkHttp builds the client with Proxy.NO_PROXY; otherwise it builds an HTTP
     * proxy at this host and proxyPort.
     */
    private static String proxyHost;
    private static int proxyPort = 8080;
    private static Authenticator proxyAuthenticator;
    private static boolean debug = false;
    /**
     * Sent on event posts only, as the text "true" or "false" in the x-async header.
     */
    private static boolean reqAsyncAtAnalyticsServer = true;

    /**
     * Gates both postEvent overloads, which return at once while it is false; the query methods do
     * not check it. init sets it to true.
     */
    private static boolean enabled = false;

    /**
     * Counts only IOExceptions from event posts; a response with an error status counts as posted,
     * not as an error.
     */
    private static AtomicLong errorCount = new AtomicLong();
    /**
     * Counts every event post that got any HTTP response back, whether or not its status was
     * successful.
     */
    private static AtomicLong postedCount = new AtomicLong();

    private static HostnameVerifier dummyHostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String string, SSLSession ssls) {
            // Dummy verifier which always says yes! You may like to implement a better one before using your code in Prod!
            return true;
        }
    };

    // Gson with a custom date adapter, created in initGson
    private static Gson gson = null;

    /**
     * Shared by every gsonUTCdateAdapter instance; the trailing Z pattern writes and reads the
     * zone as a numeric offset such as +0530.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /*
    ==================================================
    Methods for sending analytics events
    ==================================================
    */
    
    /**
     * Asynchronously send events to the analytics server
     *
     * @param event : AnalyticsEvent
     * @param operation : add, replace, edit, unsetall
     */
    public static void postEvent(AnalyticsEvent event, final String operation) {
        // Returns before touching the event, so a disabled client never changes productName or
        // logs anything.
        if (!enabled) {
            return;
        }

        // Fills the default product name on the caller's own object, so the change stays visible
        // to the caller after the call.
        if (event.getProductName() == null) {
            event.setProductName(productName);
        }

        if (isDebug()) {
            logger.log(Level.INFO, "{0} {1} {2}", new Object[]{operation, event.getEventTxnId(), event.getEventName()});
        }

        // Always delegates with wait=false, so the request is queued on the executor and this
        // method returns before it is sent.
        postEvent(event, operation, false);
    }

    /**
     * Send event to the analytics server
     *
     * @param event : AnalyticsEvent
     * @param operation : add, replace, edit, unsetall
     * @param wait : if true, send on the calling thread, else on the thread pool
     */
    public static void postEvent(final AnalyticsEvent event, final String operation, boolean wait) {
        // Checked again here because this overload is public and can be called directly with
        // wait=true.
        if (!enabled) {
            return;
        }

        if (event.getProductName() == null) {
            event.setProductName(productName);
        }

        // Everything below runs when the task runs, so the event is serialized at that moment;
        // changes the caller makes to the event before a pooled task runs end up in the body.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                MediaType mediaType = MediaType.parse("application/json");

                // Create json out of event..
                RequestBody body = RequestBody.create(mediaType, toJson(event));

                // The operation is appended unchanged as the last path segment, for example
                // operation "add" posts to serverDomain + "/analytics-event/add".
                Request request = new Request.Builder()
                        .url(getServerDomain() + "/analytics-event/" + operation)
                        .post(body)
                        .addHeader("x-api-key", getApiKey())
                        .addHeader("x-api-user", getApiUser())
                        .addHeader("x-async", reqAsyncAtAnalyticsServer + "")
                        .addHeader("content-type", "application/json")
                        .addHeader("cache-control", "no-cache")
                        .build();
                long s1 = System.currentTimeMillis();

                try {
                    // execute blocks until the server answers or the client's timeouts expire (30
                    // s connect and write, 90 s read).
                    Response response = getClient().newCall(request).execute();
                    long diff = System.currentTimeMillis() - s1;

                    if (response.isSuccessful()) {
                        // Reading the body as a string consumes it, so it can be read only once
                        // per response.
                        String resstring = response.body().string();
                        if (isDebug()) {
                            logger.log(Level.INFO, "ok time {0} ms {1} {2} resbody: {3}", new Object[]{diff, operation, event.getEventTxnId(), resstring});
                        }
                    } else {
                        // On a non-success status the code, message and body are joined with "; "
                        // for the warning, for example "500; Internal Server Error; <body>".
                        String resstring = response.code() + "; " + response.message() + "; " + response.body().string();
                        logger.log(Level.WARNING, "error time {0} ms {1} {2} resbody: {3}", new Object[]{diff, operation, event.getEventTxnId(), resstring});
                    }

                    // Reached for successful and unsuccessful statuses alike, so postedCount means
                    // that a response arrived, not that the event was accepted.
                    postedCount.incrementAndGet();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "We had error [" + event.getEventTxnId() + "]: " + ex, ex);
                    // Only IOExceptions are caught here; other exceptions end the task, and on the
                    // pool they stay in the discarded Future rather than being logged.
                    errorCount.incrementAndGet();
                }
            }
        };

        // With wait=false the task goes to the cached pool; with wait=true it runs on the caller's
        // thread and the method returns after the response has been handled.
        if (!wait) {
            run(r);
        } else {
            r.run();
        }
    }

    /*
    ==================================================
    Methods for querying our events and analytics on those in analytics server
    ==================================================
     */
    /**
     * Search down all analyticsEvent matching the query.
     *
     * @param analyticsQuery : AnalyticsQuery query for filtering all matching
     * docs from DB
     * @return List<AnalyticsEvent> : a list of matching AnalyticsEvent
     */
    public static List<AnalyticsEvent> queryEvent(AnalyticsQuery analyticsQuery) {
        // Unlike postEvent, query methods do not check enabled and do not fill in a default
        // product name; they throw instead.
        if (analyticsQuery == null) {
            throw new IllegalArgumentException("AnalyticsQuery needs to be passed!");
        }
        if (analyticsQuery.getProductName() == null) {
            throw new IllegalArgumentException("productName needs to be passed!");
        }

        if (isDebug()) {
            logger.log(Level.INFO, "{0} {1} {2}/analytics-event/query", new Object[]{analyticsQuery.getEventName(), analyticsQuery.getProductName(), getServerDomain()});
        }

        MediaType mediaType = MediaType.parse("application/json");
        // toJson initialises Gson lazily, which also guarantees that the gson field is non-null by
        // the time the response is parsed below.
        RequestBody body = RequestBody.create(mediaType, toJson(analyticsQuery));
        Request request = new Request.Builder()
                .url(getServerDomain() + "/analytics-event/query")
                .post(body)
                .addHeader("x-api-key", getApiKey())
                .addHeader("x-api-user", getApiUser())
                .addHeader("content-type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
        long s1 = System.currentTimeMillis();

        try {
            Response response = getClient().newCall(request).execute();
            long diff = System.currentTimeMillis() - s1;

            if (response.isSuccessful()) {
                String resstring = response.body().string();
                if (isDebug()) {
                    logger.log(Level.INFO, "ok time {0} ms {1}  resbody: {2}", new Object[]{diff, analyticsQuery.getEventTxnId(), resstring});
                }
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // AnalyticsEvent elements rather than maps.
                return gson.fromJson(resstring, new TypeToken<List<AnalyticsEvent>>() {
                }.getType());
            } else {
                String resstring = response.code() + "; " + response.message() + "; " + response.body().string();
                logger.log(Level.WARNING, "error time {0} ms {1} resbody: {2}", new Object[]{diff, analyticsQuery.getEventTxnId(), resstring});
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "We had error [" + analyticsQuery.getEventTxnId() + "]: " + ex, ex);
        }

        // Null is returned for both an error status and an IOException, so callers cannot tell an
        // empty result (an empty list) from a failed one (null).
        return null;
    }

    /**
     * Search down all analyticsEvent matching the query. And for each event
     * convert to send as part of a CSV stream as result back
     *
     * @param analyticsQuery : query to search docs on (as helps to filter and
     * group by needed fields)
     * @param outputStream : where to stream the csv response of query
     * @param csvh : provide class that can generate csv rows for report
     * @param detail : if to print data as json or not
     * @param page : number of rows fetched per request
     */
    public static void analyticsCsv(AnalyticsQuery analyticsQuery, OutputStream outputStream, CsvHelper csvh, boolean detail, int page) {
        // Get first result and set limit to page+1, so we know if we have more pages!
        int fetchLimit = page + 1;
        // Asking for one row more than a page shows whether another page exists without a separate
        // count call; the query object is changed in place and keeps the last limit and offset
        // afterwards.
        analyticsQuery.setLimit(fetchLimit);
        analyticsQuery.setOffset(0);

        // The first page is fetched before anything is written, so the title and header are never
        // written when there are no rows.
        List<AnalyticsEvent> list = queryEvent(analyticsQuery);

        try {
            if (list == null || list.isEmpty()) {
                // A null result from a failed request and an empty result both produce the single
                // no-records row.
                outputStream.write(csvh.getNoRecordsRow().getBytes("utf-8"));
                outputStream.write("\r\n".getBytes("utf-8"));
                outputStream.flush();
                return;
            }

            boolean nextPage = false;
            int count = list.size();
            // Example with page=100: the server returns 101 rows, so count becomes 100 and
            // nextPage is true; the 101st row is not written and comes back as the first row of
            // the next page.
            if (count > page) {
                count = page;
                nextPage = true;
            }

            // Write latest data!
            outputStream.write(csvh.getTitle(analyticsQuery).getBytes("utf-8"));
            outputStream.write("\r\n".getBytes("utf-8"));
            // The header is built from the first page's list only, even when later pages follow.
            outputStream.write(csvh.getHeader(list, detail).getBytes("utf-8"));
            outputStream.write("\r\n".getBytes("utf-8"));
            generateCSV(list, count, outputStream, csvh, detail);
            int offset = 0; // 0 .. page-1

            while (nextPage) { // If there was another page, now fetch it!
                // Offsets grow by page, not by fetchLimit, so with page=100 the second request
                // asks for 101 rows from offset 100, which covers rows 100 to 200.
                offset += page; // page...2*page-1 .. so on
                analyticsQuery.setLimit(fetchLimit);
                analyticsQuery.setOffset(offset);
                list = queryEvent(analyticsQuery);

                // If 40 rows come back here, count is 40 and nextPage becomes false, so the loop
                // ends after writing them.
                count = list.size();
                if (count > page) {
                    count = page;
                    nextPage = true;
                } else {
                    nextPage = false;
                }

                // write CSV data!
                generateCSV(list, count, outputStream, csvh, detail);
            }
        } catch (Exception ex) {
            // Any exception, including an I/O error on the stream or a null list on a later page,
            // is logged and ends the export; rows already written stay in the stream, and the
            // stream is never closed here.
            logger.log(Level.WARNING, "Error: " + ex, ex);
        }
    }

    /**
     * Find the count of events matching the query
     *
     * @param query
     * @return
     */
    public static long countMis(AnalyticsQuery query) {
        // Returns a total of 0 when the request fails, which looks the same as a real count of
        // zero.
        if (query == null) {
            throw new IllegalArgumentException("AnalyticsQuery needs to be passed!");
        }
        if (query.getProductName() == null) {
            throw new IllegalArgumentException("productName needs to be passed!");
        }

        if (isDebug()) {
            logger.log(Level.INFO, "{0} {1} {2}/analytics-event/count-mis", new Object[]{query.getEventName(), query.getProductName(), getServerDomain()});
        }

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, toJson(query));
        Request request = new Request.Builder()
                .url(getServerDomain() + "/analytics-event/count-mis")
                .post(body)
                .addHeader("x-api-key", getApiKey())
                .addHeader("x-api-user", getApiUser())
                .addHeader("content-type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
        long s1 = System.currentTimeMillis();

        long total = 0;
        try {
            Response response = getClient().newCall(request).execute();
            long diff = System.currentTimeMillis() - s1;

            if (response.isSuccessful()) {
                String resstring = response.body().string();
                // The whole response body must be a plain decimal number; a NumberFormatException
                // is not caught by the IOException handler and reaches the caller.
                total = Long.parseLong(resstring);
                if (isDebug()) {
                    logger.log(Level.INFO, "ok time {0} ms {1} resbody: {2}", new Object[]{diff, query.getEventTxnId(), resstring});
                }
            } else {
                String resstring = response.code() + "; " + response.message() + "; " + response.body().string();
                logger.log(Level.WARNING, "error time {0} ms {1} resbody: {2}", new Object[]{diff, query.getEventTxnId(), resstring});
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "We had error [" + query.getEventTxnId() + "]: " + ex, ex);
        }

        return total;
    }

    /**
     * Find summary stat based on the query
     *
     * @param query: on what to get stats to be shown on dash
     * @param timeZone
     * @return
     */
    public static AnalyticsDash dashBoard(AnalyticsQuery query, String timeZone) {
        if (query == null) {
            throw new IllegalArgumentException("AnalyticsQuery needs to be passed!");
        }
        // Unlike the other query methods, this one fills in the default product name instead of
        // throwing, and it writes that name into the caller's query object.
        if (query.getProductName() == null) {
            query.setProductName(productName);
        }

        if (isDebug()) {
            logger.log(Level.INFO, "{0} {1} {2}/analytics-event/dash", new Object[]{query.getEventName(), query.getProductName(), getServerDomain()});
        }

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, toJson(query));
        Request request = new Request.Builder()
                .url(getServerDomain() + "/analytics-event/dash")
                .post(body)
                .addHeader("x-api-key", getApiKey())
                .addHeader("x-api-user", getApiUser())
                .addHeader("X-Time", timeZone)
                .addHeader("X-Detail-Req", "true")
                .addHeader("content-type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
        long s1 = System.currentTimeMillis();

        try {
            Response response = getClient().newCall(request).execute();
            long diff = System.currentTimeMillis() - s1;

            if (response.isSuccessful()) {
                String resstring = response.body().string();
                if (isDebug()) {
                    logger.log(Level.INFO, "ok time {0} ms {1}  resbody: {2}", new Object[]{diff, query.getEventTxnId(), resstring});
                }

                // The body is mapped onto one AnalyticsDash; failures return null, just as in
                // queryEvent.
                return gson.fromJson(resstring, AnalyticsDash.class);
            } else {
                String resstring = response.code() + "; " + response.message() + "; " + response.body().string();
                logger.log(Level.WARNING, "error time {0} ms {1} resbody: {2}", new Object[]{diff, query.getEventTxnId(), resstring});
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "We had error [" + query.getEventTxnId() + "]: " + ex, ex);
        }

        return null;
    }

    /**
     * Method that finds out funnel summary stats
     *
     * @param query
     * @return
     */
    public static List<AnalyticsFunnelMis> funnelMis(AnalyticsQuery query) {
        if (query == null) {
            throw new IllegalArgumentException("AnalyticsQuery needs to be passed!");
        }
        if (query.getProductName() == null) {
            throw new IllegalArgumentException("productName needs to be passed!");
        }

        if (isDebug()) {
            // This log line shows the funnel id, not the event name as the other query methods do.
            logger.log(Level.INFO, "{0} {1}", new Object[]{query.getProductName(), query.getFunnelId()});
        }

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, toJson(query));
        Request request = new Request.Builder()
                .url(getServerDomain() + "/analytics-event/funnel-mis")
                .post(body)
                .addHeader("x-api-key", getApiKey())
                .addHeader("x-api-user", getApiUser())
                .addHeader("content-type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
        long s1 = System.currentTimeMillis();

        try {
            Response response = getClient().newCall(request).execute();
            long diff = System.currentTimeMillis() - s1;

            if (response.isSuccessful()) {
                String resstring = response.body().string();
                if (isDebug()) {
                    logger.log(Level.INFO, "ok time {0} ms resbody: {1}", new Object[]{diff, resstring});
                }
                // Parsed as a JSON array of AnalyticsFunnelMis, using the same TypeToken technique
                // as queryEvent.
                return gson.fromJson(resstring, new TypeToken<List<AnalyticsFunnelMis>>() {
                }.getType());
            } else {
                String resstring = response.code() + "; " + response.message() + "; " + response.body().string();
                logger.log(Level.WARNING, "error time {0} ms {1} resbody: {2}", new Object[]{diff, query.getEventTxnId(), resstring});
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "We had error [" + query.getEventTxnId() + "]: " + ex, ex);
        }

        return null;
    }

    /*
    ==================================================
    Helper methods
    ==================================================
     */
    /**
     * @param list
     * @param count
     * @param outputStream
     * @param csvh
     * @param detail
     * @throws IOException
     */
    private static void generateCSV(List<AnalyticsEvent> list, int count, OutputStream outputStream, CsvHelper csvh, boolean detail) throws IOException {
        // Only the first count rows are written, which drops the extra probe row fetched by
        // analyticsCsv; count must not exceed list.size().
        for (int i = 0; i < count; i++) {
            AnalyticsEvent row = list.get(i);
            // Convert row into CSV..
            String csvline = csvh.generateCSVRow(row, detail);
            // Each row is UTF-8 encoded and ends in CRLF, matching the title and header lines
            // written by analyticsCsv.
            outputStream.write(csvline.getBytes("utf-8"));
            outputStream.write("\r\n".getBytes("utf-8"));
        }
    }

    /*
    ==================================================
    Initilization, getters and setters for the OkHttp and thread pool used for this..
    ==================================================
     */
    /**
     * @return the apiKey
     */
    public static String getApiKey() {
        return apiKey;
    }

    /**
     * @return the apiUser
     */
    public static String getApiUser() {
        return apiUser;
    }

    /**
     * @return the client
     */
    public static OkHttpClient getClient() {
        // May be null until initOkHttp or setClient has run.
        return client;
    }

    /**
     * @return the errorCount
     */
    public static long getErrorCount() {
        // Read without locking the two counters together, so getErrorCount and getPostedCount may
        // reflect different moments.
        return errorCount.longValue();
    }

    /**
     * @return the gson
     */
    public static Gson getGson() {
        // May be null until initGson or the first toJson call.
        return gson;
    }

    /**
     * @return the postedCount
     */
    public static long getPostedCount() {
        return postedCount.longValue();
    }

    /**
     * @return the productName
     */
    public static String getProductName() {
        return productName;
    }

    /**
     * @return the proxyAuthenticator
     */
    public static Authenticator getProxyAuthenticator() {
        return proxyAuthenticator;
    }

    /**
     * @return the proxyHost
     */
    public static String getProxyHost() {
        return proxyHost;
    }

    /**
     * @return the proxyPort
     */
    public static int getProxyPort() {
        return proxyPort;
    }

    /**
     * @return the serverDomain
     */
    public static String getServerDomain() {
        return serverDomain;
    }

    /**
     * Order matters only partly: initGson has no dependencies, but the proxy, port, authenticator
     * and useDummyTrust settings must be set before this call, because initOkHttp reads them once
     * when it builds the client.
     */
    public static void init() throws Exception {
        // Enable until disabled
        setEnabled(true);

        initGson();

        initThreadPool();

        initOkHttp();
    }

    public static void initGson() {
        GsonBuilder gb = new GsonBuilder().registerTypeAdapter(Date.class, new gsonUTCdateAdapter())
                .disableHtmlEscaping();
        Gson newGson = gb.create();
        // Replaces the shared instance, so later toJson and response parsing use the new adapter
        // set.
        setGson(newGson);
    }

    public static void initOkHttp() throws Exception {
        logger.log(Level.INFO, "Url: {0}", getServerDomain());
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS);

        // This branch has to run before the socket factory is chosen below, because it fills
        // trustManagers and sslSocketFactory.
        if (isUseDummyTrust()) {
            // Create a trust manager that does not validate certificate chains
            makeDummyTrustManagerX509();
        }

        // Pick the trust manager set up above, if any
        X509TrustManager tm = null;
        // Only the first element of the array is used as the X509TrustManager paired with the
        // factory.
        if (trustManagers != null) {
            tm = (X509TrustManager) trustManagers[0];
        }

        // OK this is very important or else SSL call fails!! Esp. if you're using 
        // a self signed certificate..
        if (tm != null) {
            // The two-argument form gets the trust manager explicitly; the one-argument branch
            // applies only when a factory exists without trustManagers, which happens only if that
            // field was set some other way.
            builder.sslSocketFactory(sslSocketFactory, tm);
        } else if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        if (isUseDummyTrust()) {
            builder.hostnameVerifier(dummyHostnameVerifier);
        }

        if (getProxyHost() != null) {
            logger.log(Level.INFO, "Using proxy : {0}:{1}", new Object[]{getProxyHost(), getProxyPort()});
            // The proxy is always plain HTTP at getProxyHost():getProxyPort(), with proxyPort
            // defaulting to 8080.
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getProxyHost(), getProxyPort())));

            if (proxyAuthenticator != null) {
                builder.proxyAuthenticator(proxyAuthenticator);
            }
        } else {
            // NO_PROXY also bypasses any JVM-wide proxy settings when no proxyHost is configured.
            builder.proxy(Proxy.NO_PROXY);
        }

        // The client is built once; later setter calls that affect proxy or TLS take effect only
        // after initOkHttp is called again.
        OkHttpClient temp = builder.build();
        setClient(temp);
    }

    public static void initThreadPool() {
        // A cached pool starts a new thread whenever all existing ones are busy, so a burst of
        // postEvent calls can create one thread per pending request.
        executor = Executors.newCachedThreadPool();

        // this will ensure that when JVM exits, first all threads
        // end - that could have been utilize to put the analytics
        // data on queue.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    // At JVM exit the hook stops new submissions and waits for queued event posts,
                    // checking every 2 minutes until the pool has terminated.
                    waitTillDone(2);
                } catch (Exception e) {
                    System.out.println("Error: " + e);
                }
            }
        });
    }

    /**
     * @return the debug
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * @return the enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the reqAsyncAtAnalyticsServer
     */
    public static boolean isReqAsyncAtAnalyticsServer() {
        return reqAsyncAtAnalyticsServer;
    }

    /**
     * @return the useDummyTrust
     */
    public static boolean isUseDummyTrust() {
        return useDummyTrust;
    }

    private static void makeDummyTrustManagerX509() throws Exception {
        // Create a trust manager that does not validate certificate chains
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The array holds one X509TrustManager whose check methods return without throwing and
        // whose accepted-issuer list is empty.
        trustManagers = new TrustManager[]{
            new X509TrustManager() {
                 @Override
                        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                 }

                        @Override
                        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                 }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
        };

        // Install the all-trusting trust manager
        sslContext.init(new KeyManager[0], trustManagers, new SecureRandom());
        // Create an ssl socket factory with our all-trusting manager
        sslSocketFactory = sslContext.getSocketFactory();
    }

    /**
     * Wait till current thread pool is done
     *
     * @throws Exception
     */
    public static void waitTillDone(int minsToWait) throws Exception {
        System.out.println("Waiting for Acme Analytics to be posted..");
        // After shutdown the executor refuses new tasks, so a later run or asynchronous postEvent
        // throws RejectedExecutionException.
        executor.shutdown();

        // awaitTermination returns after minsToWait minutes even if tasks are still running, so
        // the loop repeats until the executor reports termination and has no overall time limit.
        do {
            executor.awaitTermination(minsToWait, TimeUnit.MINUTES);
            System.out.println("Done " + executor.isTerminated());
        } while (!executor.isTerminated());

        System.out.println("Done Acme Anlytics posting");
    }

    /*
    ==================================================
    Basic methods
    ==================================================
     */
    /**
     * Run this on ThreadPool
     *
     * @param r
     */
    public static void run(Runnable r) {
        // The returned Future is dropped, so the caller never sees the task's result or any
        // unchecked exception it throws.
        executor.submit(r);
    }

    /**
     * @param apiKey the apiKey to set
     */
    public static void setApiKey(String apiKey) {
        RestClientHelper.apiKey = apiKey;
    }

    /**
     * @param apiUser the apiUser to set
     */
    public static void setApiUser(String apiUser) {
        RestClientHelper.apiUser = apiUser;
    }

    /**
     * @param aClient
     */
    public static void setClient(OkHttpClient aClient) {
        RestClientHelper.client = aClient;
    }

    /**
     * @param adebug the debug to set
     */
    public static void setDebug(boolean adebug) {
        RestClientHelper.debug = adebug;
    }

    /**
     * @param aenabled the enabled to set
     */
    public static void setEnabled(boolean aenabled) {
        // Setting false stops new postEvent calls from sending but leaves posts already queued on
        // the executor to finish.
        RestClientHelper.enabled = aenabled;
    }

    /**
     * @param agson the gson to set
     */
    public static void setGson(Gson agson) {
        RestClientHelper.gson = agson;
    }

    /**
     * @param productName the productName to set
     */
    public static void setProductName(String productName) {
        RestClientHelper.productName = productName;
    }

    /**
     * @param proxyAuthenticator the proxyAuthenticator to set
     */
    public static void setProxyAuthenticator(Authenticator proxyAuthenticator) {
        RestClientHelper.proxyAuthenticator = proxyAuthenticator;
    }

    /**
     * @param proxyHost the proxyHost to set
     */
    public static void setProxyHost(String proxyHost) {
        RestClientHelper.proxyHost = proxyHost;
    }

    /**
     * @param proxyPort the proxyPort to set
     */
    public static void setProxyPort(int proxyPort) {
        RestClientHelper.proxyPort = proxyPort;
    }

    /**
     * @param areqAsyncAtAnalyticsServer the reqAsyncAtAnalyticsServer to set
     */
    public static void setReqAsyncAtAnalyticsServer(boolean areqAsyncAtAnalyticsServer) {
        RestClientHelper.reqAsyncAtAnalyticsServer = areqAsyncAtAnalyticsServer;
    }

    /**
     * @param aserverDomain the serverDomain to set
     */
    public static void setServerDomain(String aserverDomain) {
        RestClientHelper.serverDomain = aserverDomain;
    }

    /**
     * @param auseDummyTrust the useDummyTrust to set
     */
    public static void setUseDummyTrust(boolean auseDummyTrust) {
        RestClientHelper.useDummyTrust = auseDummyTrust;
    }

    // resets the count
    public static void resetPostedCount() {
        // set(0) is not coordinated with running posts, so a post in flight can increment the
        // count right after the reset.
        postedCount.set(0);
    }

    // resets the count
    public static void resetErrorCount() {
        errorCount.set(0);
    }

    /**
     * Utility method to create a Json from any object
     *
     * @param obj
     * @return
     */
    public static String toJson(Object obj) {
        // Initialise Gson lazily if init was not called yet
        if (getGson() == null) {
            // Lets serialization work before init; the same path guarantees gson is set for the
            // parse that follows in the query methods.
            initGson();
        }

        return getGson().toJson(obj);
    }

    /**
     * Gson adapter that reads and writes dates with a fixed format.
     */
    public static class gsonUTCdateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsc) {
            // Both methods are synchronized on the adapter instance, so calls through one
            // registered adapter never use the shared formatter at the same time.
            return new JsonPrimitive(sdf.format(date));
        }

        @Override
        public synchronized Date deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) {
            try {
                // Text that does not match the pattern makes parse throw, and that error is
                // rethrown as JsonParseException, failing the whole fromJson call.
                return sdf.parse(je.getAsString());
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * analyticsCsv calls getNoRecordsRow alone for an empty result; otherwise it calls getTitle
     * and getHeader once, then generateCSVRow once per written row, and adds CRLF after each
     * string itself.
     */
    public static interface CsvHelper {

        public String getTitle(AnalyticsQuery analyticsQuery);

        public String getHeader(List<AnalyticsEvent> analyticsEventList, boolean detail);

        public String getNoRecordsRow();

        public String generateCSVRow(AnalyticsEvent analyticsEvent, boolean detail);
    }
}
