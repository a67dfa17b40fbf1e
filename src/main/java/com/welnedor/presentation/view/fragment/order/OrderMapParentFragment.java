/*
 * Runs a live order-tracking screen: a Google map showing kitchen, destination and rider markers,
 * plus a child OrderFragment that receives the order id and loads the order details. Polling runs
 * on a Handler. runnableCode asks OrderInfoViewController for tracking details every timeInMilli
 * milliseconds, broadcasts each response, and passes it to updateUi, which picks a drawing path
 * from the status id. Drawing needs both the asynchronously delivered GoogleMap and
 * currentOrderInfo, and whichever of onMapReady and populateMap comes second starts polling
 * through intializeOrderinfo. Markers are inflated layouts rendered to bitmaps, with a day or
 * night look chosen from the hour. Camera fits go through reduceBounds and zoomToMarkers, and
 * polling is cancelled on pause, destroy and statuses 3, 6, 10 and 11.
 */
package com.welnedor.presentation.view.fragment.order;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.response.ContactUsInfoResponse;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderUpdateInfoDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.WorkaroundMapFragment;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.widget.ExpandCollapseAnimation;
import com.welnedor.presentation.viewcontroller.OrderInfoViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.NetworkUtil;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the map-ready callback registered in initView, as the click listener for the back, help
 * and reset views, and as a LocalMessageManager listener between onStart and onStop.
 */
public class OrderMapParentFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener, LocalMessageCallback, GoogleMap.OnInfoWindowClickListener {

    public static final String TAG = OrderMapParentFragment.class.getName();
    public static final String TAG_ScreenName = "Order Track";
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; every poll is posted here.
     */
    private Handler handler = new Handler();
    /**
     * Delay between polls in milliseconds; setLocationUpdateConfig can replace the 60000 default
     * from remote config.
     */
    private long timeInMilli = 60000;
    private MapViewWrapper mWrapper;
    private Marker destmark, kitchenmark;
    /**
     * Last mode string sent by screenEvent; an analytics event fires when a different mode
     * arrives.
     */
    private String mode = "";
    private Marker deliveryMarker;
    private Polyline riderPolyLine;
    private LatLngInterpolator mLatLngInterpolator;
    private List<LatLng> listLatLng;
    /**
     * Last bounds computed by plotRoute, drawElementsOnMap or zoomShippedState; zoomToMarkers fits
     * the camera to it and the reset button reuses it.
     */
    private LatLngBounds currentBounds;
    private boolean isMapReady = false;
    /**
     * currStatus holds the last status id from updateUi, and prevStatus the status at the last
     * camera fit; 999 matches no case in updateUi, so the first fit always moves the camera.
     */
    private int currStatus = 999, prevStatus = 999;
    private String orderId;
    private boolean isFromOrder = false;
    private RelativeLayout mapParent;
    private WorkaroundMapFragment mapFragment;
    private OrderInfoViewController orderInfoViewController;
    private ImageView btnResetMap;
    private TextView tvOrderDetailSuccessField;
    private OrderInfoDetailDTO currentOrderInfo;
    /**
     * Last rotation applied to the rider marker, reused when getBearing yields exactly 360.
     */
    private float riderMarkerbearingAngle;
    private GoogleMap mGoogleMap;

    public OrderMapParentFragment() {
        // A retained fragment survives activity recreation, so orderId, currentOrderInfo and the
        // polling state stay with it.
        setRetainInstance(true);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Inflates the layout, reads the poll interval, then hands this fragment, the order id and the
     * from-order flag to the child OrderFragment before it starts loading order info.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_track, container, false);
        initView(view);
        setLocationUpdateConfig();
        // The cast assumes the layout declares an OrderFragment with id order_fragment; a missing
        // child makes the next call throw a NullPointerException.
        OrderFragment orderFragment = (OrderFragment) getChildFragmentManager().findFragmentById(R.id.order_fragment);
        orderFragment.setOrderMapParentFragment(this);
        orderFragment.setOrderId(orderId);
        orderFragment.setFromOrder(isFromOrder);
        orderFragment.fetchOrderInfo();
        mParentActivity.showProgressBar();
        // The inflated view is wrapped so that rider marker animation can go through
        // MapViewWrapper (see animateMarkerToGB).
        mWrapper = new MapViewWrapper(mParentActivity);
        mWrapper.addView(view);
        return mWrapper;
    }

    /**
     * Binds the views and requests the map
     */
    private void initView(View view) {

        ((TextView) view.findViewById(R.id.tv_order_map_screen_title)).setText(String.format("Order - #%s", orderId));
        TextView back = (TextView) view.findViewById(R.id.tv_order_map_back);
        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.sv_order_map);
        back.setOnClickListener(this);
        view.findViewById(R.id.tv_order_map_help).setOnClickListener(this);
        // A new controller is made on each call, so a re-run from setOrderId replaces the previous
        // one.
        orderInfoViewController = new OrderInfoViewController();

        tvOrderDetailSuccessField = (TextView) view.findViewById(R.id.tv_order_detail_success_field);
        tvOrderDetailSuccessField.setVisibility(View.GONE);
        mapParent = (RelativeLayout) view.findViewById(R.id.mapparent);
        mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        btnResetMap = (ImageView) view.findViewById(R.id.reset_map);
        btnResetMap.setOnClickListener(this);
        // onMapReady arrives asynchronously. populateMap only stores the order info until that
        // callback has set isMapReady; onMapReady then draws it.
        mapFragment.getMapAsync(this);
        WorkaroundMapFragment fragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Keep the scroll view from stealing touch events while the map is being dragged
        fragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        mParentActivity.showProgressBar();
        // The activity's order-confirmed flag is reset once this screen has been shown.
        if (mParentActivity.isOrderConfirmed()) {
            mParentActivity.setOrderConfirmed(false);
        }
    }

    /**
     * One poll cycle; only one copy is meant to be pending, since each starter removes queued
     * copies before posting.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // A request is made only when the network is available. The next poll is scheduled
            // either way, so a brief outage does not stop polling.
            if (NetworkUtil.isNetworkAvailable()) {
                orderInfoViewController.getOrderTrackingDetails(orderId, new CallBack() {
                    @Override
                    public void onFailure(AuthenticationRestError authenticationError) {
                        // On a failed request the progress bar is hidden and the activity is sent
                        // back through clearAlltoMenu.
                        mParentActivity.hideProgressBar();
                        mParentActivity.clearAlltoMenu();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            OrderUpdateInfoDTO response = (OrderUpdateInfoDTO) object;
                            // The response is broadcast with id msg_order_refresh before this
                            // screen redraws, so other listeners get the same data.
                            LocalMessageManager.getInstance().send(R.id.msg_order_refresh, response);
                            updateUi(response);
                        }
                    }
                });
            }
            // The next poll is queued right after the request is issued, before its response
            // arrives; updateUi may later remove this post or replace it with a fresh one.
            handler.postDelayed(runnableCode, timeInMilli);
        }
    };

    /**
     * To Update Ui as per the Order Status
     */
    private void updateUi(OrderUpdateInfoDTO response) {
        // Derives the status id and reuses the map only when both the previous and the new status
        // are 5, so the rider marker can slide between polls.
        int newStatusId = response.getCurrentStatus().getId();
        // Example: 5 then 5 keeps markers, route and deliveryMarker; 1 then 5 clears the map and
        // nulls deliveryMarker, so onMapUpdate builds a new rider marker.
        if (currStatus != 5 || 5 != newStatusId) {
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            deliveryMarker = null;
        }
        currStatus = newStatusId;
        mapParent.setVisibility(View.VISIBLE);
        btnResetMap.setVisibility(View.VISIBLE);
        // Statuses 1 and 4 draw the kitchen-to-destination curve and restart the poll timer; 5
        // draws the route; 6 marks the destination and stops polling; 3, 10 and 11 hide the map
        // and stop polling. Any other id leaves the map empty while the poll queued in
        // runnableCode stays pending.
        switch (currStatus) {
            case 1:
                orderConfirmed(response, newStatusId);
                break;
            case 4:
                orderConfirmed(response, newStatusId);
                break;
            case 5:
                orderShipped(response);
                break;
            case 6:
                orderDelivered(response);
                screenEvent(newStatusId, "disabled");
                stopOrderTracking();
                break;
            case 10:
            case 11:
            case 3:
                mapParent.setVisibility(View.GONE);
                btnResetMap.setVisibility(View.GONE);
                stopOrderTracking();
                screenEvent(newStatusId, "disabled");
                break;
        }

        mParentActivity.hideProgressBar();
    }

    /**
     * plot route on google map initially and update position of motor bike as we get location updates
     */
    public void onMapUpdate(String data, boolean isNearBy, String message) {
        // Takes an encoded path whose first point is the rider position; any exception, such as a
        // path that fails to decode, is swallowed and the map is left as is.
        try {
            if (listLatLng != null) {
                listLatLng.clear();
            }
            // PolyUtil.decode reads the encoded polyline format into an ordered list of points.
            listLatLng = PolyUtil.decode(data); //list of latitude & longitude
            if (CollectionUtils.isNotEmpty(listLatLng)) {
                LatLng newPos = listLatLng.get(0);
                mLatLngInterpolator = new LatLngInterpolator.Linear();
                if (deliveryMarker != null) {
                    // An existing rider marker slides to the new point over 500 ms. A new marker
                    // is only created the first time, or after the map was cleared and
                    // deliveryMarker was reset to null.
                    animateMarkerToGB(deliveryMarker, newPos, mLatLngInterpolator, 500);
                } else {
                    // The message text is baked into the icon only here, so later polls that move
                    // an existing marker do not change its text.
                    MarkerOptions riderOptions;
                    if (getMapIsDay()) {
                        riderOptions = new MarkerOptions()
                                .position(newPos)
                                .flat(true)
                                .anchor(.5f, .5f)
                                .icon(createMarker(message, "", false, R.drawable.delivery_rider_marker))
                                .flat(true);
                    } else {
                        riderOptions = new MarkerOptions()
                                .position(newPos)
                                .flat(true)
                                .anchor(.5f, .5f)
                                .icon(createMarker(message, "", false, R.drawable.delivery_rider_marker_night))
                                .flat(true);
                    }
                    deliveryMarker = mGoogleMap.addMarker(riderOptions);
                }
                // Example: with isNearBy false and a decoded path of 3 points, the bearing from
                // point 0 to point 1 rotates the marker and the whole route is drawn; with 1
                // point, or isNearBy true, only the camera is refit to kitchen, destination and
                // rider.
                if (isNearBy || listLatLng.size() <= 1) {
                    zoomShippedState();
                } else {
                    float bearing = getBearing(newPos, listLatLng.get(1));
                    changeMarkerPosition(bearing);
                    plotRoute();
                }
            }
        } catch (Exception e) {
            /**
             * When not able to parse or route unavailable
             */
        }
    }

    /**
     * rotation of motor bike on current marker location
     */
    private void changeMarkerPosition(double bearing) {
        // getBearing returns exactly 360 when the next point lies due north (same longitude,
        // higher latitude). That value is not applied; the last stored angle is kept instead.
        float rotation = (float) bearing;
        Log.e("LocationBearing", rotation + "");
        if (rotation == 360.0) {
            deliveryMarker.setRotation(riderMarkerbearingAngle);
        } else {
            deliveryMarker.setRotation(rotation);
            riderMarkerbearingAngle = rotation;
        }

    }

    /**
     * find angles between 2 points
     *
     * @param lat1 old latitude
     * @param lng1 old longitude
     * @param lat2 new latitude
     * @param lng2 new longitude
     */
    private double angleFromCoordinate(double lat1, double lng1,
                                       double lat2, double lng2) {
        double dLon = (lng2 - lng1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(x, y);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;
        brng = 360 - brng; // count degrees counter-clockwise - remove to
        // make clockwise

        return brng;
    }

    /**
     * plot route on google map
     */
    private void plotRoute() {
        // Replaces the previous route line and fits the camera to every route point plus the
        // destination and rider markers.
        if (riderPolyLine != null) {
            riderPolyLine.remove();
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : listLatLng) {
            builder.include(latLng);
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        // Fixed route colour, 8 px wide, with square caps and round joints.
        polylineOptions.color(Color.parseColor("#e85826"));
        polylineOptions.width(8);
        polylineOptions.startCap(new SquareCap());
        polylineOptions.endCap(new SquareCap());
        polylineOptions.jointType(JointType.ROUND);
        polylineOptions.addAll(listLatLng);
        this.riderPolyLine = mGoogleMap.addPolyline(polylineOptions);
        // Each marker position is moved on screen by dpToPx(15) and dpToPx(5), then converted back
        // to a LatLng, so the bounds also cover some of the marker icon and not only its anchor
        // point.
        Projection projection = mGoogleMap.getProjection();
        Point destmarkpos = projection.toScreenLocation(destmark.getPosition());
        destmarkpos.offset(AppUtility.dpToPx(15), AppUtility.dpToPx(5));
        LatLng destMarkLatLng = projection.fromScreenLocation(destmarkpos);
        Point riderpos = projection.toScreenLocation(deliveryMarker.getPosition());
        riderpos.offset(AppUtility.dpToPx(15), AppUtility.dpToPx(5));
        LatLng rideLatLng = projection.fromScreenLocation(riderpos);
        builder.include(destMarkLatLng);
        builder.include(rideLatLng);
        // -40 is halved to -20 in reduceBounds, which grows each side by 20 percent, giving 1.4
        // times the height and width.
        currentBounds = reduceBounds(builder.build(), -40);
        zoomToMarkers(true);
    }

    /**
     * Order Confirmed State
     */
    private void orderConfirmed(OrderUpdateInfoDTO response, int statusId) {
        // getEta must parse as an integer, or Integer.parseInt throws.
        String timeLeft;
        String remark;
        // Example: ETA "1" shows "1" with "MIN", "12" shows "12" with "MINS", and "75" shows the
        // delivery time as a clock time with no remark.
        if (Integer.parseInt(response.getEta()) < 60) {
            if (Integer.parseInt(response.getEta()) == 1) {
                timeLeft = response.getEta();
                remark = "MIN";
            } else {
                timeLeft = response.getEta();
                remark = "MINS";
            }
            // Both branches drop any queued poll and queue exactly one more after timeInMilli.
            stopOrderTracking();
            handler.postDelayed(runnableCode, timeInMilli); //poll again for current status
        } else {
            remark = "";
            timeLeft = "" + DateFormat.format("hh:mm A", response.getDeliveryTime());
            stopOrderTracking();
            handler.postDelayed(runnableCode, timeInMilli); //poll again for current status
        }
        btnResetMap.setVisibility(View.VISIBLE);

        // Only the shipping latitude and longitude are null-checked here; kitchen coordinates must
        // also be numeric strings for parseDouble.
        if (currentOrderInfo.getShippingAddress().getLat() != null && currentOrderInfo.getShippingAddress().getLon() != null) {
            LatLng destLatLng = new LatLng(Double.parseDouble(currentOrderInfo.getShippingAddress().getLat()), Double.parseDouble(currentOrderInfo.getShippingAddress().getLon()));
            LatLng kitchenLatLng = new LatLng(Double.parseDouble(currentOrderInfo.getKitchenLat()), Double.parseDouble(currentOrderInfo.getKitchenLong()));
            setMarkers(kitchenLatLng, destLatLng, timeLeft, remark, response.getTrackMessage());
            drawElementsOnMap(kitchenLatLng, destLatLng);
            screenEvent(statusId, "disabled");
        }
    }

    /**
     * Order Shipped State
     */
    private void orderShipped(OrderUpdateInfoDTO response) {
        btnResetMap.setVisibility(View.VISIBLE);
        String timeLeft;
        String remark;

        // Unlike orderConfirmed, the ETA is always shown in minutes, whatever its size.
        if (Integer.parseInt(response.getEta()) == 1) {
            timeLeft = response.getEta();
            remark = "MIN";
        } else {
            timeLeft = response.getEta();
            remark = "MINS";
        }
        if (currentOrderInfo != null && currentOrderInfo.getShippingAddress() != null && currentOrderInfo.getShippingAddress().getLat() != null && currentOrderInfo.getShippingAddress().getLon() != null) {
            LatLng destLatLng = new LatLng(Double.parseDouble(currentOrderInfo.getShippingAddress().getLat()), Double.parseDouble(currentOrderInfo.getShippingAddress().getLon()));
            LatLng kitchenLatLng = new LatLng(Double.parseDouble(currentOrderInfo.getKitchenLat()), Double.parseDouble(currentOrderInfo.getKitchenLong()));
            setMarkers(kitchenLatLng, destLatLng, timeLeft, remark, "");
        }
        // A null nearby flag counts as false.
        boolean deliveryNearBy = response.getDeliveryNearBy() != null && response.getDeliveryNearBy();
        // Live tracking needs the trackable flag, rider coordinates and a non-blank encoded path;
        // without any of them the screen falls back to the confirmed-style drawing.
        if (response.getTrackable() && response.getDeliveryPersonInfoDTO() != null && response.getDeliveryPersonInfoDTO().getLat() != null && response.getDeliveryPersonInfoDTO().getLon() != null && StringUtils.isNotBlank(response.getEncodedPath())) {
            onMapUpdate(response.getEncodedPath(), deliveryNearBy, response.getTrackMessage());
            screenEvent(5, "tracking enabled");
        } else {
            // The fallback wipes the map and nulls the rider marker, so a later trackable response
            // builds a fresh one.
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            deliveryMarker = null;
            orderConfirmed(response, currStatus);
            // Reset after orderConfirmed has set prevStatus, so the next zoomToMarkers refits the
            // camera again even though the status has not changed.
            prevStatus = 999;
        }
    }

    /**
     * Order Delivered State
     */
    private void orderDelivered(OrderUpdateInfoDTO response) {
        btnResetMap.setVisibility(View.GONE);
        // The destination comes from the response, not from currentOrderInfo.
        LatLng latlng = new LatLng(response.getDestination().getLat(), response.getDestination().getLng());
        MarkerOptions deliveredmarker;
        if (getMapIsDay()) {
            deliveredmarker = new MarkerOptions()
                    .position(latlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_marker_delivered_day))
                    .flat(true);
        } else {
            deliveredmarker = new MarkerOptions()
                    .position(latlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_marker_delivered_night))
                    .flat(true);
        }
        mGoogleMap.addMarker(deliveredmarker);
        // Jumps to zoom 15 at the destination and then eases out to zoom 14 over 2000 ms.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
        stopOrderTracking();

    }

    /**
     * Stop Order Updation Calls as soon as order delivered or user exit screen
     */
    private void stopOrderTracking() {
        // Removes only queued posts; a request already issued still runs its callback.
        if (handler != null && runnableCode != null) {
            handler.removeCallbacks(runnableCode);
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        switch (localMessage.getId()) {
            case R.id.msg_order_detail:
                if (mParentActivity == null || !isAdded()) {
                    return;
                }
                if (localMessage.getObject() != null) {
                    MessageEvent messageEvent = (MessageEvent) localMessage.getObject();
                    if (messageEvent != null && StringUtils.isNotBlank(messageEvent.getMessage())) {
                        if ("showGRating".equalsIgnoreCase(messageEvent.getMessage())) {
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onClick(View v) {
        // The three clickable views are handled here; other ids are ignored.
        switch (v.getId()) {
            case R.id.tv_order_map_back:
                // Back is skipped while BaseActivity.isInBackground() returns true.
                if (!BaseActivity.isInBackground()) {
                    mParentActivity.onBackPressed();

                    CleverEventPushUtility.getCleverEventPushUtility().triggerCallRiderEvent(mParentActivity, "Track rider", mParentActivity.getResources().getString(R.string.back_pressed), "");
                }
                break;
            case R.id.tv_order_map_help:
                mParentActivity.showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG, 15);
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "help", getResources().getString(R.string.clever_track_order));
                break;
            // With bounds already known, prevStatus is reset so zoomToMarkers refits the camera
            // and then zooms out one step. Without bounds, polling and the contact-number fetch
            // are restarted instead.
            case R.id.reset_map:
                if (currentBounds != null) {
                    prevStatus = 999;
                    zoomToMarkers(false);
                } else {
                    intializeOrderinfo();
                }
                break;
        }
    }

    public void setOrderId(String orderId) {
        // The first call only stores the id. Later calls also re-run initView on getView(), so the
        // view must already exist by then; that redraws the title and requests the map again.
        if (this.orderId == null) {
            this.orderId = orderId;
        } else {
            this.orderId = orderId;
            initView(getView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The whole body is wrapped in a try, and any exception is ignored.
            if (mParentActivity == null || !isAdded()) {
                return;
            }
            // Without an order id, an analytics event is sent and the splash view is refreshed
            // instead of polling.
            if (orderId == null) {
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "OrderInfoScreen", "OrderIdNull");
                AppUtility.refreshSplashView(mParentActivity);
            } else if (currentOrderInfo != null && currentOrderInfo.getShippingAddress() != null && (handler != null && runnableCode != null)) {
                handler.removeCallbacks(runnableCode);
                handler.post(runnableCode);
            }
        } catch (Exception e) {
            //Do nothing
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so no poll runs while the screen is paused.
        stopOrderTracking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopOrderTracking();
    }

    /**
     * calculate bounds for map
     */
    public LatLngBounds reduceBounds(LatLngBounds bounds, double shrinkByPercentage) {


        // A negative percentage grows the box instead of shrinking it. Example: -40 becomes -20,
        // minHeightDelta is -0.2h and maxHeightDelta is 1.2h, so the new box spans from 0.2h below
        // the old south edge to 0.2h above the old north edge; longitude works the same way.
        LatLng northeast = bounds.northeast;
        LatLng southwest = bounds.southwest;
        double heightDelta = northeast.latitude - southwest.latitude;
        double widthDelta = northeast.longitude - southwest.longitude;

        // The percentage is split across the two opposite sides.
        shrinkByPercentage /= 2; // just reduce it once here

        double minHeightDelta = shrinkByPercentage / 100 * heightDelta;
        double maxHeightDelta = (100 - shrinkByPercentage) / 100 * heightDelta;
        double minWidthDelta = shrinkByPercentage / 100 * widthDelta;
        double maxWidthDelta = (100 - shrinkByPercentage) / 100 * widthDelta;

        LatLng newSouthwest = new LatLng(southwest.latitude + minHeightDelta, southwest.longitude + minWidthDelta);
        LatLng newNortheast = new LatLng(southwest.latitude + maxHeightDelta, southwest.longitude + maxWidthDelta);

        return new LatLngBounds(newSouthwest, newNortheast);
    }

    /**
     * draw lines between pickUp & destination Point
     */

    private void drawElementsOnMap(LatLng pickUpPoint, LatLng destinationPoint) {

        // Draws a curved line from pickup to destination and fits the camera to both markers;
        // nothing happens before the map is ready.
        if (mGoogleMap != null) {
            double distance = SphericalUtil.computeDistanceBetween(pickUpPoint, destinationPoint);
            double heading = SphericalUtil.computeHeading(pickUpPoint, destinationPoint);
            double originHeading = heading;
            double destinationHeading = heading;
            double offSetHead = 45;
            double offSet = 2.5;
            // computeHeading returns degrees from -180 to 180. Example: heading 90 gives
            // originHeading 45 and destinationHeading -45, so both control points sit north of the
            // straight line; heading -90 gives -45 and 45.
            if (heading < 0) {
                originHeading += offSetHead;
                destinationHeading += (180 - offSetHead);
            } else {
                originHeading -= offSetHead;
                destinationHeading -= (180 - offSetHead);
            }

            // Each control point lies 0.4 times the pickup-destination distance from its end point
            // (distance / 2.5).
            LatLng point1 = SphericalUtil.computeOffset(pickUpPoint, distance / offSet, originHeading);
            LatLng point2 = SphericalUtil.computeOffset(destinationPoint, distance / offSet, destinationHeading);
            gmapsCubicBezier(pickUpPoint, destinationPoint, point1, point2);
            Projection projection = mGoogleMap.getProjection();
            if (projection != null) {
                // Uses kitchenmark and destmark, so setMarkers must have run first, as it does in
                // orderConfirmed.
                Point A = projection.toScreenLocation(kitchenmark.getPosition());
                A.offset(AppUtility.dpToPx(15), AppUtility.dpToPx(15));
                LatLng northEast = projection.fromScreenLocation(A);
                if (northEast != null) {
                    Point B = projection.toScreenLocation(destmark.getPosition());
                    B.offset(AppUtility.dpToPx(15), AppUtility.dpToPx(5));
                    LatLng southWest = projection.fromScreenLocation(B);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(southWest);
                    builder.include(northEast);
                    // -10 grows each side by 5 percent.
                    currentBounds = reduceBounds(builder.build(), -10);
                    zoomToMarkers(false);
                }
            }
        }
    }

    /**
     * Cubic bezier curve from l1 to l2 with control points l3 and l4
     */
    private void gmapsCubicBezier(LatLng l1, LatLng l2, LatLng l3, LatLng l4) {
        double lat;
        double lng;
        PolylineOptions polylineOptions = new PolylineOptions();
        // Samples the Bernstein form of a cubic Bezier in plain latitude and longitude. Samples
        // start at u = 0.01 and go up in steps of 0.01 while below 0.99, so the exact end points
        // l1 and l2 (u = 0 and u = 1) are not in the line. A polyline is added inside the loop on
        // each step with the points gathered so far.
        for (double u = 0.01; u < 0.99; u += 0.01) {
            lat = l1.latitude * Math.pow((1 - u), 3) +
                    3 * l3.latitude * u * Math.pow((1 - u), 2) +
                    3 * l4.latitude * (1 - u) * Math.pow(u, 2) +
                    l2.latitude * Math.pow(u, 3);
            lng = l1.longitude * Math.pow((1 - u), 3) +
                    3 * l3.longitude * u * Math.pow((1 - u), 2) +
                    3 * l4.longitude * (1 - u) * Math.pow(u, 2) +
                    l2.longitude * Math.pow(u, 3);
            polylineOptions.add(new LatLng(lat, lng));
            if (getMapIsDay()) {
                mGoogleMap.addPolyline(polylineOptions.width(3.0f).color(Color.parseColor("#44525d")).geodesic(true));
            } else {
                mGoogleMap.addPolyline(polylineOptions.width(3.0f).color(Color.parseColor("#fbd020")).geodesic(true));
            }
        }
    }

    /**
     * Zoom map to kitchen, destination and rider bounds
     */
    private void zoomShippedState() {
        // Fits the camera to the kitchen, destination and rider markers, each shifted on screen as
        // in plotRoute; all three markers must exist.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Projection projection = mGoogleMap.getProjection();
        Point A = projection.toScreenLocation(kitchenmark.getPosition());
        A.offset(AppUtility.dpToPx(15), AppUtility.dpToPx(15));
        LatLng northEast = projection.fromScreenLocation(A);
        Point B = projection.toScreenLocation(destmark.getPosition());
        B.offset(AppUtility.dpToPx(15), AppUtility.dpToPx(5));
        LatLng southWest = projection.fromScreenLocation(B);
        Point C = projection.toScreenLocation(deliveryMarker.getPosition());
        C.offset(AppUtility.dpToPx(15), AppUtility.dpToPx(5));
        LatLng deliveryMarkerLatLng = projection.fromScreenLocation(C);
        builder.include(southWest);
        builder.include(northEast);
        builder.include(deliveryMarkerLatLng);
        // -25 grows each side by 12.5 percent.
        currentBounds = reduceBounds(builder.build(), -25);
        zoomToMarkers(true);
    }

    /**
     * Set markers for kitchen and destination points
     */

    private void setMarkers(LatLng motorPoint, LatLng destinationPoint, String text, String remark, String message) {
        try {
            // Old markers are removed first, so repeated polls leave one kitchen and one
            // destination marker. Any exception, such as the map not being ready yet, is
            // swallowed.
            if (destmark != null) {
                destmark.remove();
            }
            if (kitchenmark != null) {
                kitchenmark.remove();
            }
            if (getMapIsDay()) {
                destmark = mGoogleMap.addMarker(new MarkerOptions().position(destinationPoint)
                                .icon(createMarker(text, remark, true, R.drawable.home_marker_day))
                                .flat(true)
                );

                // The kitchen marker shows the track message without a remark, while the
                // destination marker shows the time text with its remark.
                kitchenmark = mGoogleMap.addMarker(new MarkerOptions().position(motorPoint)
                        .icon(createMarker(message, "", false, R.drawable.kitchen_marker_day))
                        .flat(true));
            } else {
                destmark = mGoogleMap.addMarker(new MarkerOptions().position(destinationPoint)
                        .icon(createMarker(text, remark, true, R.drawable.home_marker_night))
                        .flat(true));

                kitchenmark = mGoogleMap.addMarker(new MarkerOptions().position(motorPoint)
                        .icon(createMarker(message, "", false, R.drawable.kitchen_marker_night))
                        .flat(true));
            }
        } catch (Exception e) {
            //Do Nothing
        }
    }

    public void animateMarkerToGB(Marker marker,
                                  LatLng finalPosition,
                                  final LatLngInterpolator latLngInterpolator, long duration) {
        // Throws when called before onCreateView has built the wrapper.
        if (mWrapper == null) {
            throw new IllegalStateException("MapFragment view not yet created.");
        }
        mWrapper.animateMarkerToGB(marker, finalPosition, latLngInterpolator, duration);
    }


    public BitmapDescriptor createMarker(String text, String remark, boolean time, int markerResource) {
        View customMarkerView;
        // The layout, the triangle image and the marker image all follow getMapIsDay, which is
        // read again on each call.
        if (getMapIsDay()) {
            customMarkerView = mParentActivity.getLayoutInflater().inflate(R.layout.order_message_info_window, null);
        } else {
            customMarkerView = mParentActivity.getLayoutInflater().inflate(R.layout.order_message_info_window_night, null);
        }
        RelativeLayout layout = (RelativeLayout) customMarkerView.findViewById(R.id.base_layout);
        TextView tvOrderInfo = (TextView) customMarkerView.findViewById(R.id.tv_order_info);
        TextView tvOrderInfoTime = (TextView) customMarkerView.findViewById(R.id.tv_order_info_time);
        TextView tvOrderInfodesc = (TextView) customMarkerView.findViewById(R.id.tv_order_info_desc);
        ImageView ivMarkerImage = (ImageView) customMarkerView.findViewById(R.id.iv_marker_image);
        RelativeLayout rlMarkerText = (RelativeLayout) customMarkerView.findViewById(R.id.rl_marker_text);
        ImageView ivTriangle = (ImageView) customMarkerView.findViewById(R.id.iv_triangle);
        if (getMapIsDay()) {
            ivTriangle.setImageResource(R.drawable.ic_triangle_white);
        } else {
            ivTriangle.setImageResource(R.drawable.ic_triangle);
        }
        // Blank text hides the bubble and its triangle, leaving only the marker image.
        if (StringUtils.isBlank(text)) {
            rlMarkerText.setVisibility(View.GONE);
            ivTriangle.setVisibility(View.GONE);
        }
        ivMarkerImage.setImageResource(markerResource);
        tvOrderInfo.setVisibility(View.GONE);
        tvOrderInfoTime.setVisibility(View.GONE);
        tvOrderInfodesc.setVisibility(View.GONE);
        // The time flag decides which of the two text views carries the text.
        if (time) {
            tvOrderInfoTime.setVisibility(View.VISIBLE);
            tvOrderInfoTime.setText(text);
        } else {
            tvOrderInfo.setVisibility(View.VISIBLE);
            tvOrderInfo.setText(text);
        }
        if (StringUtils.isNotBlank(remark)) {
            tvOrderInfodesc.setVisibility(View.VISIBLE);
            tvOrderInfodesc.setText(remark);
        }
        // Only the base_layout subtree is rendered, not the whole inflated view.
        return BitmapDescriptorFactory.fromBitmap(getBitmapFromView(layout));
    }

    public static Bitmap getBitmapFromView(View view) {
        // Measuring with UNSPECIFIED lets the view take its natural size, which then becomes the
        // bitmap size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Bitmap.createBitmap throws if the measured width or height is 0.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // With no background drawable the bitmap is filled white before the view is drawn on top.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Local messages are received only between onStart and onStop.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalMessageManager.getInstance().removeListener(this);
    }

    private void screenEvent(int trueScreen, String string) {
        try {
            // && binds before ||, so the event also fires whenever the mode differs from the
            // stored one, whatever the other two checks say. Example: the first call with
            // "disabled" after "" fires; repeating the same status and mode does not. currStatus
            // is overwritten with trueScreen, and any exception is ignored.
            if (mParentActivity != null && currStatus != trueScreen || !mode.equalsIgnoreCase(string)) {
                currStatus = trueScreen;
                mode = string;
                CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithModeEvent(mParentActivity, getResources().getString(R.string.clever_track_order), string);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Styles the map for day or night, starts the camera at the last catalog address at zoom
        // 15 when that address has coordinates, then draws any order info already stored.
        mParentActivity.hideProgressBar();
        mGoogleMap = googleMap;
        MapStyleOptions style;
        if (getMapIsDay()) {
            style = MapStyleOptions.loadRawResourceStyle(mParentActivity, R.raw.light_map);
        } else {
            style = MapStyleOptions.loadRawResourceStyle(mParentActivity, R.raw.dark_map);
        }
        mGoogleMap.setMapStyle(style);
        AddressDTO catalogLatLng = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastFetchedCatalogAddress();
        if (catalogLatLng != null && catalogLatLng.getLat() != null && catalogLatLng.getLon() != null) {
            LatLng coOrdinate = new LatLng(Double.parseDouble(catalogLatLng.getLat()), Double.parseDouble(catalogLatLng.getLon()));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coOrdinate, 15);
            mGoogleMap.moveCamera(cameraUpdate);
        }
        // populateMap checks this flag. Order info that arrived earlier is drawn from here.
        isMapReady = true;
        if (currentOrderInfo != null) {
            intializeOrderinfo();
        }
    }

    private float getBearing(LatLng begin, LatLng end) {
        // Builds a compass-style bearing from the absolute latitude and longitude differences, one
        // formula per quadrant. Example: from (0,0) to (1,1) the first branch gives atan(1) = 45
        // degrees; from (1,0) to (0,1) the second gives 180 - 45 = 135.
        double lat = Math.abs(begin.latitude - end.latitude);
        double lng = Math.abs(begin.longitude - end.longitude);
        float bearing;
        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {
            bearing = (float) (Math.toDegrees(Math.atan(lng / lat)));
        } else if (begin.latitude >= end.latitude && begin.longitude < end.longitude)
            bearing = (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
        else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude)
            bearing = (float) (Math.toDegrees(Math.atan(lng / lat)) + 180);
        else if (begin.latitude < end.latitude && begin.longitude >= end.longitude)
            bearing = (float) ((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
        else return -1;
        return bearing;
    }

    public void zoomToMarkers(boolean toReset) {
        if (mParentActivity != null && isAdded()) {
            // The camera moves only when the status differs from the one at the last fit, so
            // repeated polls with an unchanged status leave a user-panned map alone.
            if (currStatus != prevStatus) {
                // Padding is 10 percent of the screen width, for example 108 px on a 1080 px wide
                // screen, and the map area is taken as the full screen width by dpToPx(332).
                int padding = (int) (mParentActivity.getResources().getDisplayMetrics().widthPixels * 0.1);
                int width = mParentActivity.getResources().getDisplayMetrics().widthPixels;
                int height = AppUtility.dpToPx(332);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(currentBounds, width, height, padding);
                if (toReset) {
                    mGoogleMap.animateCamera(cameraUpdate);
                } else {
                    // The non-reset path zooms out one extra level once the fit animation
                    // finishes; a cancelled animation does nothing further.
                    mGoogleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
            prevStatus = currStatus;
        }
    }

    public boolean getMapIsDay() {
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        // Day runs from 00:00 to 17:59 and night from 18:00 to 23:59 by the device clock, so 03:00
        // counts as day.
        return timeOfDay < 18;
    }

    private void intializeOrderinfo() {
        // Removing any queued poll before posting keeps a single poll pending; the first poll then
        // runs at once.
        stopOrderTracking();
        handler.post(runnableCode);
        getCallCenterNumber();
    }

    private void getCallCenterNumber() {
        // Stores the company contact number when the response has a non-blank one; the progress
        // bar is hidden on both success and failure.
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().getContactUsInfo(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                mParentActivity.hideProgressBar();
            }

            @Override
            public void onSuccess(Object object) {
                ContactUsInfoResponse response = (ContactUsInfoResponse) object;
                if (StringUtils.isNotBlank(response.company_contact_number)) {
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setCallUsNumber(response.company_contact_number);
                }
                mParentActivity.hideProgressBar();
            }
        });
    }

    public void populateMap(OrderInfoDetailDTO currentOrderInfo, boolean showMessage) {
        // The info is always stored, so onMapReady can draw it if the map is not ready yet.
        this.currentOrderInfo = currentOrderInfo;
        // Order info that arrives before the map is ready is stored and drawn from onMapReady.
        if (isMapReady) {
            intializeOrderinfo();
            // The success banner expands and then collapses after 5000 ms; it is shown only when
            // the map is ready.
            if (showMessage) {
                ExpandCollapseAnimation.expand(tvOrderDetailSuccessField);
                tvOrderDetailSuccessField.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExpandCollapseAnimation.collapse(tvOrderDetailSuccessField);
                        tvOrderDetailSuccessField.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        }
    }

    public void calledFromPayment() {
        // isFromOrder is passed on to OrderFragment in onCreateView, so this must be called before
        // the view is created to have effect there.
        setBackEnum(BackEnum.MENU);
        isFromOrder = true;
    }

    /**
     * It sets the Location Update Config time duration
     */
    private void setLocationUpdateConfig() {
        // The config value is read as whole seconds. Example: "30" gives 30000 ms; a blank value
        // keeps the current interval, and a non-numeric one makes parseInt throw.
        String currentLocationUpdateTime = ABActionHelper.getAbActionHelper().getConfigMapValue("locationUpdateDuration");
        if (StringUtils.isNotBlank(currentLocationUpdateTime)) {
            // The multiplication is done in int before widening to long.
            timeInMilli = Integer.parseInt(currentLocationUpdateTime) * 1000;
        }
    }
}
