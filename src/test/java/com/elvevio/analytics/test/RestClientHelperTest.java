/*
 * Exercises RestClientHelper's static API end to end against an in-process AnalyticsServerStub.
 * Before each test a fresh stub with one accepted key and user is started, the helper's static
 * settings are pointed at it and init is called, so every test begins with an empty store. The
 * tests post events, then read them back through event queries, funnel step counts, totals and a
 * dashboard summary. They also check that a wrong key stores nothing and reads back null or zero.
 */
package com.elvevio.analytics.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvevio.analytics.entiry.AnalyticsEvent;
import com.elvevio.analytics.pojo.AnalyticsDash;
import com.elvevio.analytics.pojo.AnalyticsFunnelMis;
import com.elvevio.analytics.pojo.AnalyticsQuery;
import com.elvevio.analytics.pojo.CustomerInfo;
import com.elvevio.analytics.stub.AnalyticsServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class RestClientHelperTest {

    private AnalyticsServerStub server;

    @Before
    public void startServer() throws Exception {
        // The stub accepts only this key and user pair, and the same values are set on the helper
        // below.
        server = new AnalyticsServerStub("key-1", "backend-1");
        // The value that start returns becomes the helper's server domain.
        RestClientHelper.setServerDomain(server.start(0));
        RestClientHelper.setProductName("Shop");
        RestClientHelper.setApiKey("key-1");
        RestClientHelper.setApiUser("backend-1");
        // init runs last, after every setting is in place.
        RestClientHelper.init();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses the same product name as query(), so the queries find these events.
     */
    private static AnalyticsEvent event(String name, String txnId, boolean status, long amount) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setProductName("Shop");
        event.setEventName(name);
        event.setEventTxnId(txnId);
        event.setStatus(status);
        event.setAmount(amount);
        return event;
    }

    private static AnalyticsQuery query() {
        AnalyticsQuery query = new AnalyticsQuery();
        query.setProductName("Shop");
        return query;
    }

    @Test
    public void postedEventsComeBackThroughAQueryAndAnUpdateReplacesThem() {
        AnalyticsEvent login = event("app-login", "T1", true, 0);
        CustomerInfo customer = new CustomerInfo();
        customer.setCustomerId("123");
        login.setCustomerInfo(customer);
        RestClientHelper.postEvent(login, "add", true);
        RestClientHelper.postEvent(event("txn-iap", "T2", false, 500), "add", true);

        AnalyticsQuery byName = query();
        byName.setEventName("app-login");
        List<AnalyticsEvent> found = RestClientHelper.queryEvent(byName);
        assertEquals(1, found.size());
        assertEquals("T1", found.get(0).getEventTxnId());
        assertEquals("123", found.get(0).getCustomerInfo().getCustomerId());
        // The API user comes from the helper's setting, since the event itself never set one.
        assertEquals("backend-1", found.get(0).getApiUser());

        AnalyticsEvent failed = event("txn-iap", "T2", false, 500);
        failed.setStatusValue("IAP-RC-Failed");
        // An "update" with the same transaction id replaces the stored event instead of adding
        // one, so the store still holds two.
        RestClientHelper.postEvent(failed, "update", true);
        AnalyticsQuery byTxn = query();
        byTxn.setEventTxnId("T2");
        found = RestClientHelper.queryEvent(byTxn);
        assertEquals(1, found.size());
        assertEquals("IAP-RC-Failed", found.get(0).getStatusValue());
        assertEquals(2, server.size());
    }

    @Test
    public void funnelCountAndDashReportOnThePostedSteps() {
        String[] names = {"iap-init", "iap-confirm", "iap-pg-auth"};
        // User 0 posts all three steps and user 1 only the first two, which makes five events.
        // Steps 0 and 1 succeed and step 2 fails.
        for (int user = 0; user < 2; user++) {
            for (int step = 0; step < names.length - user; step++) {
                AnalyticsEvent event = event(names[step], "U" + user + "S" + step, step < 2, 100);
                event.setFunnelId("iap");
                // Step ids 10, 20 and 30 give the funnel its order.
                event.setFunnelStepId((step + 1) * 10);
                RestClientHelper.postEvent(event, "add", true);
            }
        }
        AnalyticsQuery funnel = query();
        funnel.setFunnelId("iap");
        List<AnalyticsFunnelMis> steps = RestClientHelper.funnelMis(funnel);
        // There is one row per step in step order: 10 and 20 have two events each, and 30 has only
        // user 0's failed one, so it has no successes.
        assertEquals(3, steps.size());
        assertEquals(10, steps.get(0).getFunnelStepId());
        assertEquals(2, steps.get(0).getCount());
        assertEquals(2, steps.get(1).getCount());
        assertEquals(1, steps.get(2).getCount());
        assertEquals(0, steps.get(2).getSucessCount());

        // The funnel filter counts all five events, while the status filter alone counts the four
        // successes.
        assertEquals(5, RestClientHelper.countMis(funnel));
        AnalyticsQuery succeeded = query();
        succeeded.setStatus(true);
        assertEquals(4, RestClientHelper.countMis(succeeded));

        // Expects a total of 5, a success rate of 4 of 5 given as 80, and a success amount of 4 x
        // 100 = 400.
        AnalyticsDash dash = RestClientHelper.dashBoard(funnel, "+0530");
        assertEquals(5, dash.getTotalTxn());
        assertEquals(80, dash.getSucessRate());
        assertEquals(400, dash.getSucessAmount());
    }

    @Test
    public void aWrongKeyIsRefusedAndNothingIsStored() {
        // Only the helper's key changes; the stub still expects key-1.
        RestClientHelper.setApiKey("wrong");
        RestClientHelper.postEvent(event("app-login", "T9", true, 0), "add", true);
        // A refused query comes back as null and a refused count as zero.
        assertNull(RestClientHelper.queryEvent(query()));
        assertEquals(0, RestClientHelper.countMis(query()));
        assertEquals(0, server.size());

        RestClientHelper.setApiKey("key-1");
        // The right key works again without another init, and the refused post left the store
        // empty.
        assertTrue(RestClientHelper.queryEvent(query()).isEmpty());
    }
}
