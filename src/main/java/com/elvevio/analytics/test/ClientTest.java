/*
 * Runs a one-shot load check against an analytics server through the static RestClientHelper. main
 * sets the server, product, key and user, resets both counters, calls init, and only then posts
 * events through doTest. doTest sends a login event, an intermediate in-app purchase record and
 * four funnel steps linked to that record. Finally it marks the record failed, waits, and prints
 * the posted count, error count, throughput and average time.
 */
package com.elvevio.analytics.test;

import com.elvevio.analytics.entiry.AnalyticsEvent;
import com.elvevio.analytics.pojo.CustomerInfo;

import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;

public class ClientTest {

    private static final Logger logger = Logger.getLogger(ClientTest.class
            .getName());

    /**
     * Each event gets its own random eventTxnId. Only evt, the in-app purchase record, is kept, so
     * its id can be copied into the later events' extraKey fields as a back-reference.
     */
    static void doTest() {

        CustomerInfo customer = new CustomerInfo();
        customer.setCustomerName("Test User");
        customer.setCustomerId("123");

        AnalyticsEvent evt = new AnalyticsEvent();
        evt.setEventName("app-login");
        evt.setStatus(true);
        evt.setStatusValue("Login-Ok");
        evt.setEventTxnId("Txn" + UUID.randomUUID().toString());
        evt.setCustomerInfo(customer);
        RestClientHelper.postEvent(evt, "add");

        evt = new AnalyticsEvent();
        evt.setEventName("txn-iap");
        evt.setEventTxnId("IAP-ID-" + UUID.randomUUID().toString());
        evt.setIntermediate(true);
        evt.setStatus(false);
        evt.setStatusValue("IAP-RC-In-Progress");
        // This is the only post that passes a third argument, true.
        RestClientHelper.postEvent(evt, "add", true);

        AnalyticsEvent event = new AnalyticsEvent();

        event.setEventName("iap-init");
        event.setStatus(true);
        event.setStatusValue("IAP-Init-Ok");
        event.setAmount(1000L);
        event.setEventTxnId("Event" + UUID.randomUUID().toString());
        // Steps 10 and 30 copy evt's id as it is, giving IAP-ID-<uuid>. Steps 20 and 40 prefix it
        // again, giving IAP-ID-IAP-ID-<uuid>.
        event.setExtraKey1(evt.getEventTxnId());

        event.setFunnelId("elvevio-iap");
        event.setFunnelStepId(10);
        RestClientHelper.postEvent(event, "add");

        event = new AnalyticsEvent();

        event.setEventName("iap-confirm");
        event.setStatus(true);
        event.setStatusValue("IAP-Confirm");
        event.setPanBin("412345");
        event.setEventTxnId("Event" + UUID.randomUUID().toString());
        event.setExtraKey1("IAP-ID-" + evt.getEventTxnId());

        event.setFunnelId("elvevio-iap");
        event.setFunnelStepId(20);
        RestClientHelper.postEvent(event, "add");

        event = new AnalyticsEvent();

        event.setEventName("iap-3ds-auth");
        event.setStatus(true);
        event.setStatusValue("IAP-3DS-AUTH-Y");
        event.setPanBin("412345");
        event.setEventTxnId("Event" + UUID.randomUUID().toString());
        event.setExtraKey1(evt.getEventTxnId());
        event.setExtraKey2("XID-" + evt.getEventTxnId());

        // The capacity of 2 matches the two metadata entries put below.
        HashMap<String, Object> metaData = new HashMap<String, Object>(2);
        metaData.put("mpi-status", "Y");
        metaData.put("mpi-acc-id", "ACCID-" + evt.getEventTxnId());
        event.setExtraKv(metaData);

        event.setFunnelId("elvevio-iap");
        event.setFunnelStepId(30);
        RestClientHelper.postEvent(event, "add");

        event = new AnalyticsEvent();

        event.setEventName("iap-pg-auth");
        event.setStatus(true);
        event.setStatusValue("IAP-PG-AUTH-Y");
        event.setPanBin("412345");
        event.setEventTxnId("Event" + UUID.randomUUID().toString());
        event.setExtraKey1("IAP-ID-" + evt.getEventTxnId());
        event.setExtraKey2("PG-ID-" + evt.getEventTxnId());

        event.setFunnelId("elvevio-iap");
        event.setFunnelStepId(40);
        RestClientHelper.postEvent(event, "upsert");

        // This reuses the same evt object, so the update carries the eventTxnId that was sent with
        // the earlier add, now with failed status and intermediate cleared.
        evt.setStatus(false);
        evt.setStatusValue("IAP-RC-Failed");
        evt.setIntermediate(false);
        RestClientHelper.postEvent(evt, "update");

    }

    public static void main(String args[]) throws Exception {

        RestClientHelper.setDebug(false);
        // The analytics.server setting points the run at another server than this one.
        RestClientHelper.setServerDomain(System.getProperty("analytics.server", "https://api-uat.analytics.example"));
        RestClientHelper.setProductName("Test");
        RestClientHelper.setApiKey("YOUR_API_KEY");
        RestClientHelper.setApiUser("TEST_BACKEND");
        // Both counters are reset before init and doTest, ahead of every post in this run.
        RestClientHelper.resetErrorCount();
        RestClientHelper.resetPostedCount();

        RestClientHelper.init();

        doTest();
        // start is read after doTest returns, so the timing covers only the wait below, not the
        // posting calls.
        long start = System.currentTimeMillis();
        System.out.println("waiting");
        RestClientHelper.waitTillDone(1);
        System.out.println("Done");
        long diffMs = System.currentTimeMillis() - start;
        // Integer division truncates, for example 2500 ms gives 2 s. A run under 1000 ms gives 0,
        // and the TPS line then prints Infinity, or NaN if nothing was posted.
        long durSec = diffMs / 1000;
        long processCount = RestClientHelper.getPostedCount();
        System.out.println("Total Txn      : " + processCount);
        System.out.println("Total Time Sec : " + durSec);
        System.out.println("Error Count    : " + RestClientHelper.getErrorCount());
        System.out.println("TPS Achived    : " + (processCount / (durSec * 1.0)));
        // For example, 2500 ms over 5 posts prints 500.0.
        System.out.println("Avg Time (ms)  : " + (diffMs / (processCount * 1.0)));

    }
}
