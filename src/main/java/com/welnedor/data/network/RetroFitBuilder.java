/*
 * Builds the Retrofit instance that services are created from. It stores the instance, the base
 * URL and the client builder in static fields, which any later construction overwrites. The
 * constructor picks the base URL and then calls buildRestAdapter, which configures an OkHttp
 * client with logging, timeouts and a header interceptor, plus a Jackson converter that ignores
 * unknown properties. Both buildService and ErrorUtils read restAdapter, so an instance must be
 * constructed before either one is used.
 */
package com.welnedor.data.network;

import android.content.pm.PackageManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welnedor.FMApplication;
import com.welnedor.util.AppUtility;
import com.welnedor.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetroFitBuilder {
    public static Retrofit restAdapter;
    public static String API_BASE_URL;
    public static OkHttpClient.Builder httpClient;

    public RetroFitBuilder(OkHttpClient.Builder _httpClient) {
        RetroFitBuilder.httpClient = _httpClient;

        // ApiConstants fixes production to true, so PRODUCTION_URL is chosen; the test URL applies
        // only if that constant changes.
        if (ApiConstants.production) {
            API_BASE_URL = ApiConstants.PRODUCTION_URL;
        } else {
            API_BASE_URL = ApiConstants.TEST_URL;
        }
        // If a JVM system property named welnedor.api.url is set, it replaces whichever URL was
        // chosen above; when the property is absent, the default argument keeps the URL unchanged.
        API_BASE_URL = System.getProperty("welnedor.api.url", API_BASE_URL);


        restAdapter = buildRestAdapter();
    }

    private Retrofit buildRestAdapter() {

        httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs full request and response bodies, so it is turned on only outside production.
        interceptor.setLevel(ApiConstants.production ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY);
        // This logger is added before the header interceptor, and OkHttp runs application
        // interceptors in the order they are added, so the logged request does not yet carry the
        // headers added below.
        httpClient.addInterceptor(interceptor);
        httpClient.retryOnConnectionFailure(true);

        httpClient.connectTimeout(ApiConstants.HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(ApiConstants.HTTP_READ_TIMEOUT, TimeUnit.SECONDS);

        // Runs on every request and re-reads the stored token and tracking values each time, so a
        // token saved after login takes effect without rebuilding the client.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                SharePreferenceUtil preferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();

                // Null preference values are turned into empty strings here, as are the campaign
                // fields and experiment id below, because OkHttp's header method rejects null
                // values.
                String access_token = "";
                if (preferenceUtil != null && AppUtility.getBeanFactory().getSharePreferenceUtil().getAccessToken() != null)
                    access_token = AppUtility.getBeanFactory().getSharePreferenceUtil().getAccessToken();
                String userOs = AppUtility.getOSVersion();
                String utmCampaign = "";
                String utmSource = "";
                String utmMedium = "";
                String experimentId = "";
                if (AppUtility.getBeanFactory().getSharePreferenceUtil().getUtmCampaign() != null)
                    utmCampaign = AppUtility.getBeanFactory().getSharePreferenceUtil().getUtmCampaign();
                if (AppUtility.getBeanFactory().getSharePreferenceUtil().getUtmSource() != null)
                    utmSource = AppUtility.getBeanFactory().getSharePreferenceUtil().getUtmSource();
                if (AppUtility.getBeanFactory().getSharePreferenceUtil().getUtmMedium() != null)
                    utmMedium = AppUtility.getBeanFactory().getSharePreferenceUtil().getUtmMedium();
                if (AppUtility.getBeanFactory().getSharePreferenceUtil().getExperimentId() != null)
                    experimentId = AppUtility.getBeanFactory().getSharePreferenceUtil().getExperimentId();
                String versionName = "";
                // If the package lookup fails, the version header is sent as an empty string.
                try {
                    versionName = FMApplication.getContext().getPackageManager().getPackageInfo(FMApplication.getContext().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                       /* do nothing*/
                }

                String campaignCode = AppUtility.getSegmentedNotificationCampaignCode();

                // Each header call below replaces any existing value of the same name on the
                // request, so these values win over headers set on the service method.
                okhttp3.Request original = chain.request();

                // Request customization: add request headers
                okhttp3.Request.Builder requestBuilder = original.newBuilder()
                        .header("Content-type", " application/json")
                        .header("x-auth-token", access_token)
                        .header("fm_lat_lon", AppUtility.getBeanFactory().getSharePreferenceUtil().getLatLong())
                        .header("fm_user_id", AppUtility.getBeanFactory().getSharePreferenceUtil().getUserId())
                        .header("fm_cl", "ANDROID")
                        .header("fm_cl_v", versionName)
                        .header("appsflyer_device_id", AppUtility.getBeanFactory().getSharePreferenceUtil().getAppsFlyerId())
                        .header("advertising_id", AppUtility.getBeanFactory().getSharePreferenceUtil().getAdvetisingId())
                        .header("fm_cl_session_id", AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber())
                        .header("fm_user_agent", AppUtility.userAgent())
                        .header("utm_campaign", utmCampaign)
                        .header("utm_source", utmSource)
                        .header("utm_medium", utmMedium)
                        .header("et_id", experimentId)
                        .header("fm_user_os", userOs)
                        .header("campaignCode", campaignCode);

                okhttp3.Request request = requestBuilder.build();
                return chain.proceed(request);

            }

        });


        // Unknown or ignored JSON properties do not fail conversion, so responses with fields the
        // models lack still parse.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        // The RxJava2 call adapter lets service methods return types such as Single, which
        // RxGlobalStatusCallback observes.
        return new Retrofit
                .Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();

    }

    /**
     * Creates the service proxy from the adapter stored by the most recent constructor call.
     */
    public <T> T buildService(Class<T> serviceType) {
        return restAdapter.create(serviceType);
    }
}
