/*
 * Helpers behind the order-rating flow. They turn the rating widgets' tags and selected chips into
 * numbers, keys and a comment string, and use a fetched order to choose between the rating popup,
 * the tracking page or nothing. They also post a rating to the server and offer the store-rating
 * prompt. Ratings are read from the RatingEnum stored as each rating layout's tag, so a missing
 * tag means no choice yet. Posting a rating sets the shared rated-five flag that
 * playStoreRatingPopup reads, and both paths use values kept through the bean factory's preference
 * helper.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnedor.R;
import com.welnedor.data.models.request.FeedbackApiRequest;
import com.welnedor.data.models.request.OrderProduct;
import com.welnedor.data.models.response.FeedbackResponseDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderItemInfoDTO;
import com.welnedor.data.models.response.RatingResponseDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IPostRatingAndFeedback;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.RatingEnum;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.RatingPopupCallback;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.util.AppBeanFactory;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RatingAction {

	public static RatingAction ratingAction;

	/**
	 * Creates the single instance on the first call and reuses it afterwards; the field is public,
	 * so code outside this class can also replace it.
	 */
	public static RatingAction getRatingAction() {
		if (ratingAction == null) {
			ratingAction = new RatingAction();
		}
		return ratingAction;
	}

	public String constructComment(TextView packagingText, TextView deliveryText, TextView foodText, TextView noCutlery, EditText comments) {
		StringBuilder message = new StringBuilder("");
		if (packagingText.isSelected()) {
			message.append("@@@").append(packagingText.getText());
		}
		if (deliveryText.isSelected()) {
			message.append("@@@").append(deliveryText.getText());
		}
		if (foodText.isSelected()) {
			message.append("@@@").append(foodText.getText());
		}
		if (noCutlery.isSelected()) {
			message.append("@@@").append(noCutlery.getText());
		}
		message.append("@@@").append(comments.getText());
		return message.toString();
	}

	/**
	 * Returns the sum of the two ratings, not their mean, and a layout with no tag counts as 0.
	 * For example, food 4 and delivery 5 give 9, and food 4 with no delivery choice gives 4.
	 */
	public int averageRatingValue(LinearLayout foodRatingbar, LinearLayout deliveryRatingbar) {
		int foodRating = 0;
		int deliveryRating = 0;
		if (foodRatingbar.getTag() != null)
			foodRating = ((RatingEnum) foodRatingbar.getTag()).getNumValue();
		if (deliveryRatingbar.getTag() != null)
			deliveryRating = ((RatingEnum) deliveryRatingbar.getTag()).getNumValue();
		return foodRating + deliveryRating;
	}

	/**
	 * Builds a key of the form food_delivery from the same tags, using 0 for a missing choice.
	 * Food 4 and delivery 5 give 4_5, and no food choice with delivery 3 gives 0_3.
	 */
	public String getOptionKey(LinearLayout foodRatingbar, LinearLayout deliveryRatingbar) {
		int foodRating = 0;
		int deliveryRating = 0;
		if (foodRatingbar.getTag() != null)
			foodRating = ((RatingEnum) foodRatingbar.getTag()).getNumValue();
		if (deliveryRatingbar.getTag() != null)
			deliveryRating = ((RatingEnum) deliveryRatingbar.getTag()).getNumValue();
		return foodRating + "_" + deliveryRating;
	}

	/**
	 * Only the two rating tags decide the result, and the chip views are not read. When either tag
	 * is missing, a short toast asks for a rating and false is returned.
	 */
	public boolean isPostRatingEnabled(Activity activity, LinearLayout foodRatingbar, LinearLayout deliveryRatingbar, TextView packagingText, TextView deliveryText, TextView foodText, TextView noCutlery) {
		if (foodRatingbar.getTag() != null && deliveryRatingbar.getTag() != null) {
			return true;
		} else
			Toast.makeText(activity, activity.getResources().getString(R.string.please_select_the_rating), Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Reports through ratingPopupCallback: onSuccess with rating, the order and the rating config
	 * when the popup should show, and onSuccess with tracking and the order for new or shipped
	 * orders. A failed order fetch forwards its error, and every other outcome calls
	 * onFailure(null).
	 */
	public void getOrderDetailByOrderId(String lastOrderId, RatingPopupCallback ratingPopupCallback) {
		AppBeanFactory factory = AppUtility.getBeanFactory();
		factory.getOrderManager().getOrderDetail(lastOrderId, new CallBack() {
			@Override
			public void onFailure(AuthenticationRestError authenticationRestError) {
				ratingPopupCallback.onFailure(authenticationRestError);
			}

			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					OrderInfoDetailDTO orderInfoDetailDTO = (OrderInfoDetailDTO) result;
					if (orderInfoDetailDTO.getStatus() != null) {
						// The popup needs a delivered order that is not rated yet and whose id
						// differs from the one stored as already shown. Status names are compared
						// without regard to case.
						if (orderInfoDetailDTO.getStatus().getName().equalsIgnoreCase("delivered")) {
							String keyRatingPopupOrderId = AppUtility.getBeanFactory().getSharePreferenceUtil().getRatingPopupShowedOrderId();
							if (!orderInfoDetailDTO.isOrderRated() && !keyRatingPopupOrderId.equalsIgnoreCase(String.valueOf(orderInfoDetailDTO.getId()))) {
								if (orderInfoDetailDTO.getDeliveredTime() != null) {
									long orderDeliviredTime = orderInfoDetailDTO.getDeliveredTime().getTime();
									long currentTime = System.currentTimeMillis();
									// Milliseconds elapsed since delivery, compared below with a
									// window of maxTime days.
									long orderPlacedNDelivery = currentTime - orderDeliviredTime;
									String ratingMaxTime = ABActionHelper.getAbActionHelper().getConfigMapValue("ratingMaxDuration");
									// The window comes from the ratingMaxDuration config value and
									// is 10 days when that value is blank. With 10 the limit is 10
									// × 86,400,000 = 864,000,000 ms, so an order delivered 11 days
									// ago falls outside it.
									int maxTime = StringUtils.isNotBlank(ratingMaxTime) ?Integer.parseInt(ratingMaxTime) :10;

									// maxTime is in days
									if (orderPlacedNDelivery < (maxTime * 24 * 60 * 60 * 1000L)) {
										// The rating config is fetched only inside the window. A
										// failed fetch is reported as onFailure(null) instead of
										// passing on its error.
										AppUtility.getBeanFactory().getUserManager().getRatingConfigData(new CallBack() {
											@Override
											public void onFailure(AuthenticationRestError authenticationRestError) {
												ratingPopupCallback.onFailure(null);
											}

											@Override
											public void onSuccess(Object result) {
												if (result != null) {
													RatingResponseDTO ratingResponseDTO = (RatingResponseDTO) result;
													// The order id is saved before the callback's
													// onSuccess runs, so it is already stored by the
													// time the caller reacts.
													AppUtility.getBeanFactory().getSharePreferenceUtil().setOrderId(String.valueOf(orderInfoDetailDTO.getId()));
													ratingPopupCallback.onSuccess("rating", orderInfoDetailDTO, ratingResponseDTO);
												}
											}
										});
									} else {
										ratingPopupCallback.onFailure(null);
									}
								} else {
									ratingPopupCallback.onFailure(null);
								}
							} else {
								ratingPopupCallback.onFailure(null);
							}
						} else if (orderInfoDetailDTO.getStatus().getName().equalsIgnoreCase("new") ||
								orderInfoDetailDTO.getStatus().getName().equalsIgnoreCase("shipped")) {
							//order is not yet delivered to the user so we are sending to tracking page
							ratingPopupCallback.onSuccess("tracking", orderInfoDetailDTO, null);
						} else {
							ratingPopupCallback.onFailure(null);
						}
					} else {
						ratingPopupCallback.onFailure(null);
					}
				} else {
					ratingPopupCallback.onFailure(null);
				}
			}
		});
	}

	/**
	 * Shows the store-rating dialog only when all four hold: the app is not marked as rated, the
	 * shared state allows the prompt, the last posted rating was 5 for both food and delivery, and
	 * more than a week has passed since the last answer.
	 */
	public void playStoreRatingPopup(Activity activity) {
		long lastUserActionTime = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastAppRatedActionTime();
		// prompt again at most once a week
		long nextPromptTime = lastUserActionTime + 604800000L;
		long currentTime = System.currentTimeMillis();

		if (!AppUtility.getBeanFactory().getSharePreferenceUtil().isAppRatedOnPlayStore() && AppUtility.getSharedState().isRateOnPlayStoreEnabled() && AppUtility.getSharedState().isRatedFiveOrder() && currentTime > nextPromptTime) {
			DialogDataDTO alertDataDTO = new DialogDataDTO("Love our food?", "Show us some love through the Play store", "Rate Now", "Not Now!", false);
			AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(activity, alertDataDTO, new UserActionListener() {
				@Override
				public void onCancel() {
					// Not now only records the time, so the prompt can return a week later if the
					// other conditions still hold.
					AppUtility.getBeanFactory().getSharePreferenceUtil().setLastAppRatedActionTime(System.currentTimeMillis());
					CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(activity,"Clicked","not now","Feedback");
				}

				@Override
				public void onConfirm() {
					AppUtility.launchPlayStore(activity);
					// Rate now also marks the app as rated, which keeps this dialog from showing
					// again.
					AppUtility.getBeanFactory().getSharePreferenceUtil().setAppRatedOnPlayStore(true);
					AppUtility.getBeanFactory().getSharePreferenceUtil().setLastAppRatedActionTime(System.currentTimeMillis());
					CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(activity,"Clicked","rate now","Feedback");
				}
			});
		}
	}

	/**
	 * Starts with a Hey name greeting when the stored first name is non-blank and is not the
	 * literal text null, then adds a message for new or shipped. Any other status adds nothing, so
	 * an unknown status with no stored name gives an empty string.
	 */
	public String getTrackingHeader(String status) {
		StringBuilder message = new StringBuilder("");
		String userName = null;
		OrderUserDTO orderUserDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getUserDetails();
		if (orderUserDTO != null && StringUtils.isNotBlank(orderUserDTO.getFirstName())
				&& !orderUserDTO.getFirstName().equalsIgnoreCase("null")) {
			userName = orderUserDTO.getFirstName();

			message.append("Hey ").append(userName).append(", ");
		}
		switch (status) {
			case "new":
				message.append("Your meal is being prepared. View details");
				break;
			case "shipped":
				message.append("Your order is on the way.");
				break;
		}
		return message.toString();
	}

	/**
	 * Sends the rating for one order and passes the server reply, or a null failure, to
	 * orderPostCallback. With a null order the method returns without sending anything and without
	 * calling the callback.
	 */
	public void postRatingAndFeedback(Activity activity, OrderInfoDetailDTO orderDeatailDTO, int foodRatingCount, int deliveryRating, String message, LinearLayout ll_container, int rateAllFlag, CallBack orderPostCallback) {
		try {
			AppBeanFactory factory = new AppBeanFactory();
			IPostRatingAndFeedback postRatingAndFeedback = factory.getPostRatingAndFeedback();
			FeedbackApiRequest feedbackApiRequest = new FeedbackApiRequest();
			if (orderDeatailDTO != null) {
				feedbackApiRequest.setOrderId(orderDeatailDTO.getId());
				feedbackApiRequest.setRatedBy(orderDeatailDTO.getUser().getId());
				feedbackApiRequest.setFoodRating(foodRatingCount);
				feedbackApiRequest.setDeliveryRating(deliveryRating);
				feedbackApiRequest.setComments(message);
				feedbackApiRequest.setSource(AppUtility.getSharedState().getRatingType());
				ArrayList<OrderProduct> orderProducts = new ArrayList<>();
				List<OrderItemInfoDTO> orderProductListDTOs = orderDeatailDTO.getItemInfoDetails();
				// Each item gets a product rating. When a container is given, the rating comes
				// from the RatingEnum tag of the container's child at the same index; otherwise
				// every item gets the same rateAllFlag value. The container's children must
				// therefore match the order's items one to one, in the same order, and each child
				// must carry a tag.
				for (int i = 0; i < orderProductListDTOs.size(); i++) {
					OrderProduct orderProduct = new OrderProduct();
					orderProduct.setTypeId(orderProductListDTOs.get(i).getProductLiteDTO().getId());
					if (ll_container != null) {
						orderProduct.setRating(((RatingEnum) ll_container.getChildAt(i).getTag()).getNumValue());
					} else {
						orderProduct.setRating(rateAllFlag);
					}
					orderProducts.add(orderProduct);
				}
				feedbackApiRequest.setOrderProducts(orderProducts);

				/** use the address of the last catalogue fetch **/
				if (CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress() != null)
					feedbackApiRequest.setAddress(new AddressDTO(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress()));
				else
					feedbackApiRequest.setAddress(new AddressDTO());


				// The analytics event is pushed only when there is an activity and the app is in
				// the foreground; the rating is posted in either case.
				if(null != activity && !BaseActivity.isInBackground()) {
					CleverEventPushUtility.getCleverEventPushUtility().triggerRatingEvent(activity, "Rating given",  feedbackApiRequest);
				}
				try {
					// The rated-five flag is cleared first, so it ends up true only when this
					// rating is 5 for both food and delivery. Errors here are ignored so that the
					// post still goes out.
					AppUtility.getSharedState().setRatedFiveOrder(false);
					if (foodRatingCount == 5 && deliveryRating == 5) {
						AppUtility.getSharedState().setRatedFiveOrder(true);
					}
				} catch (Exception ignored) {
				}
				// The request runs on a new thread and the callbacks run on the Android main
				// thread, so callers can update views from them.
				postRatingAndFeedback.postRatingFeedback(feedbackApiRequest)
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new RxGlobalStatusCallback<FeedbackResponseDTO>() {
							@Override
							public void onSuccess(FeedbackResponseDTO feedbackResponseDTO) {
								orderPostCallback.onSuccess(feedbackResponseDTO);
							}

							@Override
							public void _onResponseError(Throwable e) {
								orderPostCallback.onFailure(null);
							}

							@Override
							public void onSubscribe(Disposable d) {

							}
						});
			}
		} catch (Exception e) {
			// Any exception while building the request or subscribing ends in onFailure(null).
			orderPostCallback.onFailure(null);
		}
	}

	/**
	 * Both accessors go straight to the bean factory's preference helper on each call; this object
	 * stores nothing itself.
	 */
	public String getLastPlacedOrderId() {
		return AppUtility.getBeanFactory().getSharePreferenceUtil().getLastPlacedOrderId();
	}

	public void setLastPlacedOrderId(String orderId) {
		AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPlacedOrderId(orderId);
	}
}
