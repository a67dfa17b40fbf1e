/*
 * Static helpers for a merchant checkout flow, with no shared state between calls. They build
 * pipe-joined request strings ending in the app secret key, take a SHA-1 digest of them and pass
 * it to Base64.encode to get request hashes. They also put request fields into parameter maps and
 * check a received hash against one recomputed from the request. Separately, they parse JSON
 * responses with Gson into MerchantInitResponse or ElvevioUserObject. The fields-map builders
 * compute the hash themselves when none is passed in, so a caller may either hash first and pass
 * the result or pass null.
 */
package com.meltelix.elvevio.qco.merchant;

import com.meltelix.elvevio.qco.merchant.userBeans.PersonalInfo;
import com.meltelix.elvevio.qco.merchant.userBeans.ElvevioAddress;
import com.meltelix.elvevio.qco.merchant.userBeans.ElvevioPayment;
import com.meltelix.elvevio.qco.merchant.userBeans.ElvevioUserObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ElvevioMerchantUtility {
	
	/**
	 * This is a sample implementation for decoding the JSON response received on the MSGLink as part of data pickup flow.
	 * There are multiple ways of decoding the responses. This is one among many ways of doing that. 
	 * @param responseData
	 * @return
	 * @throws Exception 
	 */
	public static ElvevioUserObject decodeDataPickupResponse(String responseData) throws Exception{

		if(responseData == null){
			throw new Exception("Invalid response data");
		}

		ElvevioUserObject userObject = new ElvevioUserObject();
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		// Throws if the text is not a JSON object at the top level, for example a bare array.
		JsonObject rootObject = parser.parse(responseData).getAsJsonObject();
		
		// Gson turns a missing member into null, so absent "status" or "description" keys give
		// null here rather than throwing.
		String status = gson.fromJson(rootObject.get("status"), String.class);
		String statusDesc = gson.fromJson(rootObject.get("description"), String.class);
		
		if (status != null) {
			// Only the exact string "000" counts as success; any other status goes to the failure
			// branch, which copies the service's description.
			if (status.equals("000")) {
				userObject.setFoundData(true); // success
				userObject.setStatusCode(status);
				userObject.setStatusDesc("SUCCESS");
					
				JsonArray dataArray = rootObject.getAsJsonArray("data");
				JsonObject eachObject;
				if(dataArray != null){
					// Each array element must itself be a JSON object. Keys are matched by exact
					// name and unknown keys are skipped. If the same key appears in several
					// elements, the later element's setter call replaces the earlier value.
					for(int i=0;i<dataArray.size();i++){
						eachObject = dataArray.get(i).getAsJsonObject();
						
						Set<Entry<String, JsonElement>> entrySet = eachObject.entrySet();
						for(Entry<String, JsonElement> currentRootObject : entrySet){
							if ("w.ds.cid".equals(currentRootObject.getKey())) {
								// Unlike the other branches, this one does not check has("cid"),
								// so a missing cid member sets the customer id to null.
								JsonElement cidE = eachObject.getAsJsonObject(currentRootObject.getKey());
								String customerId = gson.fromJson(cidE.getAsJsonObject().get("cid"), String.class);
								userObject.setCustomerId(customerId);
							} else if ("w.ds.pi".equals(currentRootObject.getKey())) {
								JsonObject piJsonObj = eachObject.getAsJsonObject(currentRootObject.getKey());
								PersonalInfo personalInfoObj = new PersonalInfo();
								if (piJsonObj.has("name")) {
									String piName = gson.fromJson(piJsonObj.get("name"), String.class);
									 personalInfoObj.setName(piName);									 
								}
								
								if (piJsonObj.has("email")) {
									String piEmail = gson.fromJson(piJsonObj.get("email"), String.class);
									 personalInfoObj.setEmail(piEmail);									 
								}
								
								if (piJsonObj.has("gender")) {
									String piGender = gson.fromJson(piJsonObj.get("gender"), String.class);
									 personalInfoObj.setGender(piGender);									 
								}
								
								if (piJsonObj.has("ageRange")) {
									String piAgeRange = gson.fromJson(piJsonObj.get("ageRange"), String.class);
									 personalInfoObj.setAgeRange(piAgeRange);									 
								}
								
								// A fresh PersonalInfo is set even if none of the four members is
								// present, leaving its fields at their defaults.
								userObject.setPersonalInfo(personalInfoObj);
							} else if ("w.ds.dob".equals(currentRootObject.getKey())) {
								JsonObject dobJsonObj = eachObject.getAsJsonObject(currentRootObject.getKey());
								if (dobJsonObj.has("dob")) {
									String dob = gson.fromJson(dobJsonObj.get("dob"), String.class);
									userObject.setDobString(dob);									
								}
							} else if ("w.ds.mob".equals(currentRootObject.getKey())) {
								JsonObject mobJsonObj = eachObject.getAsJsonObject(currentRootObject.getKey());
								if (mobJsonObj.has("mob")) {
									String mob = gson.fromJson(mobJsonObj.get("mob"), String.class);
									userObject.setMobile(mob);									
								}
							} else if ("w.ds.pt".equals(currentRootObject.getKey())) {
								JsonObject ptJsonObj = eachObject.getAsJsonObject(currentRootObject.getKey());
								if (ptJsonObj.has("pt")) {
									String pt = gson.fromJson(ptJsonObj.get("pt"), String.class);
									userObject.setPaymentType(pt);									
								}
							}  else if ("w.ds.pay".equals(currentRootObject.getKey())) {
								JsonObject payJsonObj = eachObject.getAsJsonObject(currentRootObject.getKey());
								ElvevioPayment payment = new ElvevioPayment();
								if (payJsonObj.has("noc")) {
									String noc = gson.fromJson(payJsonObj.get("noc"), String.class);
									payment.setNameOnCard(noc);
								}
								
								if (payJsonObj.has("exp_yyyymm")) {
									String expYymm = gson.fromJson(payJsonObj.get("exp_yyyymm"), String.class);
									payment.setCardExpiry(expYymm);									
								}
								
								
								if (payJsonObj.has("pan")) {
									String pan = gson.fromJson(payJsonObj.get("pan"), String.class);
									payment.setCardNumber(pan);									
								}
								
								if (payJsonObj.has("cvv")) {
									String cvv = gson.fromJson(payJsonObj.get("cvv"), String.class);
									payment.setCvv(cvv);									
								}
								
								// Both branches write through setCvv, and "cvv2" is read second.
								// So when both members are present, cvv2's value is the one kept.
								if (payJsonObj.has("cvv2")) {
									String cvv2 = gson.fromJson(payJsonObj.get("cvv2"), String.class);
									payment.setCvv(cvv2);									
								}
														
								userObject.setPayment(payment);
							} else if ("w.ds.add_billing".equals(currentRootObject.getKey())) {
								JsonObject billingJsonObj = eachObject.getAsJsonObject(currentRootObject.getKey());
								// The billing and shipping branches read the same nine member
								// names into separate ElvevioAddress objects; a change to the
								// field list must be made in both.
								ElvevioAddress billingAddress = new ElvevioAddress();
								if (billingJsonObj.has("line1")) {
									String line1 = gson.fromJson(billingJsonObj.get("line1"), String.class);
									billingAddress.setLine1(line1);
								}
								
								if (billingJsonObj.has("line2")) {
									String line2 = gson.fromJson(billingJsonObj.get("line2"), String.class);
									billingAddress.setLine2(line2);									
								}
								
								
								if (billingJsonObj.has("street_info")) {
									String streetInfo = gson.fromJson(billingJsonObj.get("street_info"), String.class);
									billingAddress.setStreetInfo(streetInfo);									
								}
								
								if (billingJsonObj.has("landmark")) {
									String landmark = gson.fromJson(billingJsonObj.get("landmark"), String.class);
									billingAddress.setLandMark(landmark);									
								}
								
								if (billingJsonObj.has("city_town_village")) {
									String cityTownVillage = gson.fromJson(billingJsonObj.get("city_town_village"), String.class);
									billingAddress.setCityTownVillage(cityTownVillage);									
								}
								
								if (billingJsonObj.has("district")) {
									String district = gson.fromJson(billingJsonObj.get("district"), String.class);
									billingAddress.setDistrict(district);									
								}
								
								if (billingJsonObj.has("state")) {
									String state = gson.fromJson(billingJsonObj.get("state"), String.class);
									billingAddress.setState(state);									
								}
								
								if (billingJsonObj.has("country")) {
									String country = gson.fromJson(billingJsonObj.get("country"), String.class);
									billingAddress.setCountry(country);									
								}
														
								if (billingJsonObj.has("zip_pin")) {
									String zipCode = gson.fromJson(billingJsonObj.get("zip_pin"), String.class);
									billingAddress.setZipCode(zipCode);									
								}
														
								userObject.setBillingAddress(billingAddress);
								
							}
							else if ("w.ds.add_shipping".equals(currentRootObject.getKey())) {
								JsonObject shippingJsonObj = eachObject.getAsJsonObject(currentRootObject.getKey());
								ElvevioAddress shippingAddress = new ElvevioAddress();
								if (shippingJsonObj.has("line1")) {
									String line1 = gson.fromJson(shippingJsonObj.get("line1"), String.class);
									shippingAddress.setLine1(line1);
								}
								
								if (shippingJsonObj.has("line2")) {
									String line2 = gson.fromJson(shippingJsonObj.get("line2"), String.class);
									shippingAddress.setLine2(line2);									
								}
								
								
								if (shippingJsonObj.has("street_info")) {
									String streetInfo = gson.fromJson(shippingJsonObj.get("street_info"), String.class);
									shippingAddress.setStreetInfo(streetInfo);									
								}
								
								if (shippingJsonObj.has("landmark")) {
									String landmark = gson.fromJson(shippingJsonObj.get("landmark"), String.class);
									shippingAddress.setLandMark(landmark);									
								}
								
								if (shippingJsonObj.has("city_town_village")) {
									String cityTownVillage = gson.fromJson(shippingJsonObj.get("city_town_village"), String.class);
									shippingAddress.setCityTownVillage(cityTownVillage);									
								}
								
								if (shippingJsonObj.has("district")) {
									String district = gson.fromJson(shippingJsonObj.get("district"), String.class);
									shippingAddress.setDistrict(district);									
								}
								
								if (shippingJsonObj.has("state")) {
									String state = gson.fromJson(shippingJsonObj.get("state"), String.class);
									shippingAddress.setState(state);									
								}
								
								if (shippingJsonObj.has("country")) {
									String country = gson.fromJson(shippingJsonObj.get("country"), String.class);
									shippingAddress.setCountry(country);									
								}
														
								if (shippingJsonObj.has("zip_pin")) {
									String zipCode = gson.fromJson(shippingJsonObj.get("zip_pin"), String.class);
									shippingAddress.setZipCode(zipCode);									
								}
														
								userObject.setShippingAddress(shippingAddress);
								
							}						
						}
					}					
				}
				

			} else {
				// failure
				userObject.setFoundData(false);
				userObject.setStatusCode(status);
				userObject.setStatusDesc(statusDesc);
			}
			
		}
		
		return userObject;
	}

	
	/**
	 * This method is used to decode the JSON response for init request.
	 * @param merchantInitRequest
	 * @param jsonResData
	 * @return
	 * @throws Exception 
	 */
	public static MerchantInitResponse decodeInitRequest(MerchantInitRequest merchantInitRequest, String jsonResData) throws Exception{

		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonObject rootObject = parser.parse(jsonResData).getAsJsonObject();
		
		
		String status = gson.fromJson(rootObject.get("status"), String.class);
		// A missing "status" member is the only case that throws; every other status yields a
		// response object carrying that status.
		if (status == null) {
			throw new Exception("Invalid response data");
		}
		MerchantInitResponse qcoResponse = new MerchantInitResponse();
		qcoResponse.setStatus(status);

		if (status.equals("SUCCESS")) {
			String shortUrl = gson.fromJson(rootObject.get("shortURL"),	String.class);
			// The four links are the domain plus a fixed path segment and the short URL. For
			// example, domain D and shortURL "ab1" give D/qr/ab1, D/pm/ab1, D/t/ab1 and D/p/ab1.
			// If the status is not exactly "SUCCESS" or shortURL is absent, only the status is
			// set.
			if (shortUrl != null) {
				qcoResponse.setQrID(shortUrl);
				qcoResponse.setQrImgLink(merchantInitRequest.getElvevioDomainUrl()+ "/qr/" + shortUrl);
				qcoResponse.setRegisterEventLink(merchantInitRequest.getElvevioDomainUrl()+ "/pm/" + shortUrl);
				qcoResponse.setTransactionLink(merchantInitRequest.getElvevioDomainUrl()+ "/t/" + shortUrl);
				qcoResponse.setEventStatusPollingLink(merchantInitRequest.getElvevioDomainUrl()+ "/p/" + shortUrl);
			}
		}
		
		return qcoResponse;
	}
	
	
	/**
	 * This method is used to create a message digest with the passed parameters and app secret key. The same can be used for doing the
	 * data pick up operation.
	 * @param reqObj
	 * @param appSecretKey
	 * @return
	 * @throws Exception 
	 */
	public static String generateDataPickupReqHash(MerchantDataPickupRequest reqObj, String appSecretKey) throws Exception {

		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Field order and the trailing pipe are part of the hashed value, so the receiving side
		// must join the same fields the same way. With fields a,b,c,d,e and key k the input is
		// "a|b|c|d|e|k|". A null getter result is concatenated as the text "null".
		String requestMsg = reqObj.getAppID() + "|"
							+ reqObj.getAppTxnId() + "|" 
							+ reqObj.getDataShareTxnID() + "|" 
							+ reqObj.getAppData()+ "|" 
							+ reqObj.getDataPickUpCode() + "|"
							+ appSecretKey + "|";

		byte[] digest = messageDigest.digest(requestMsg.getBytes("UTF-8"));
		String dataPickupReqMsgHash = new String(Base64.encode(digest));

		return dataPickupReqMsgHash;
	}

	
	
	/**
	 * A non-null msgHash is used as given, without checking it against the request fields.
	 */
	public static Map<String, String> generateDataPickupRequestFieldsMap(MerchantDataPickupRequest reqObj, String msgHash, String appSecretKey) throws Exception {
		
		String dataPickupReqMsgHash = null;
		if (msgHash == null) {
			dataPickupReqMsgHash = generateDataPickupReqHash(reqObj, appSecretKey);
		}else{
			dataPickupReqMsgHash = msgHash;
		}

		Map<String, String> requestMap = new HashMap<String, String>();

		// The app data goes into the hash but has no entry in the map.
		requestMap.put("app_id", reqObj.getAppID());
		requestMap.put("app_txn_id", reqObj.getAppTxnId());
		requestMap.put("dss_txn_id", reqObj.getDataShareTxnID());
		requestMap.put("pick_up_code", reqObj.getDataPickUpCode());
		requestMap.put("msg_hash", dataPickupReqMsgHash);
		
		return requestMap;
	}
	
	
	/**
	 * This method is used to compute the message digest for an init request
	 * @param reqObj
	 * @param appSecretKey
	 * @return
	 * @throws Exception 
	 */
	public static String generateInitReqHash(MerchantInitRequest reqObj, String appSecretKey) throws Exception {

		// A null key falls back to the key held in the request itself; that is how
		// generateInitRequestFieldsMap calls it.
		if (appSecretKey == null) {
			appSecretKey = reqObj.getAppSecretKey();
		}

		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Nine request fields, then the key, each followed by a pipe. The numbered comments mark
		// the position each field must keep. Display amount, message, description, zip and country
		// code are sent but not hashed.
		String requestMsg = reqObj.getReqType() + "|"// 1
							+ reqObj.getAppID() + "|"// 2
							+ reqObj.getAppTxnId() + "|" // 3
							+ reqObj.getAppData()+ "|" // 4
							+ reqObj.getTxnAmt() + "|"// 5
							+ reqObj.getTxnCurrency() + "|"// 6
							+ reqObj.getDataReq() + "|" // 7
							+ reqObj.getSupportedPaymentType() + "|"// 8
							+ reqObj.getReturnUrl() + "|"// 9
							+ appSecretKey + "|";

		byte[] digest = messageDigest.digest(requestMsg.getBytes("UTF-8"));
		String initReqMsgHash = new String(Base64.encode(digest));
		
		String encodedInitReqMsgHash = "";
		try {
			// The returned and stored hash is URL-encoded. If encoding throws, the exception is
			// swallowed and an empty string is stored and returned instead.
			encodedInitReqMsgHash = URLEncoder.encode(initReqMsgHash, "UTF-8");
		} catch (Exception e) {
		}
		reqObj.setInitReqMsgHash(encodedInitReqMsgHash);
		return encodedInitReqMsgHash;
	}

	
	
	/**
	 * This method is used to create a map with request parameters and fields. The created map can later be used by the user to pass 
	 * in an HTTP request.
	 * @param reqObj - request object which needs to be submitted by the user into the map
	 * @param msgHash - message digest; generated from the request when null
	 * @return - a map object containing the request parameters
	 * @throws Exception 
	 */
	public static Map<String, String> generateInitRequestFieldsMap(MerchantInitRequest reqObj, String msgHash) throws Exception {
		String initReqMsgHash = null;
		if (msgHash == null) {			
			// Passes the request's own key, so any key given earlier to generateInitReqHash is not
			// used on this path.
			initReqMsgHash = generateInitReqHash(reqObj, reqObj.getAppSecretKey());
		}else{
			initReqMsgHash = msgHash;
		}

		Map<String, String> requestMap = new HashMap<String, String>();

		requestMap.put("app_id", reqObj.getAppID());
		requestMap.put("app_txn_id", reqObj.getAppTxnId());
		// URLEncoder.encode throws NullPointerException on a null value, so app data, message,
		// hash, data request, display amount, return URL and description must all be non-null.
		// Fields put without encoding may be null, which HashMap accepts.
		requestMap.put("app_data", URLEncoder.encode(reqObj.getAppData(),"UTF-8"));
		requestMap.put("msg", URLEncoder.encode(reqObj.getMsg(),"UTF-8"));
		requestMap.put("msg_hash", URLEncoder.encode(initReqMsgHash,"UTF-8"));
		requestMap.put("supported_payment_type", reqObj.getSupportedPaymentType());
		requestMap.put("data_req",URLEncoder.encode(reqObj.getDataReq(),"UTF-8"));
		requestMap.put("display_amt", URLEncoder.encode(reqObj.getDisplayAmt(),"UTF-8"));
		requestMap.put("txn_amt", reqObj.getTxnAmt());
		requestMap.put("txn_currency",reqObj.getTxnCurrency());
		requestMap.put("zip_code", reqObj.getZipCode());
		requestMap.put("country_code", reqObj.getCountryCode());
		requestMap.put("req_type", reqObj.getReqType());
		requestMap.put("return_url", URLEncoder.encode(reqObj.getReturnUrl(),"UTF-8"));
		requestMap.put("txn_desc", URLEncoder.encode(reqObj.getTxnDesc(),"UTF-8"));

		return requestMap;
	}
	
	
	/**
	 * Recomputes the hash for a data pickup callback and compares it with rcvdMsgHash. It returns
	 * true only on an exact byte match, and false when SHA-1 is unavailable, the received hash is
	 * null, or the values differ.
	 */
	public static boolean validateMsgHashForDataPickup(MerchantDataPickupRequest reqObj, String appSecretKey, String rcvdMsgHash) throws Exception{
		
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The order differs from generateDataPickupReqHash: app data comes before the data share
        // transaction id, and the status code replaces the pickup code. So a hash from that method
        // does not validate here.
        String requestMsg = reqObj.getAppID() 
                + "|" + reqObj.getAppTxnId() 
                + "|" + reqObj.getAppData() 
                +"|" + reqObj.getDataShareTxnID()  
                +"|" + reqObj.getDataReqStatusCode() +"|"
                + appSecretKey + "|";
        
        byte[] digest = messageDigest.digest(requestMsg.getBytes("UTF-8"));
        String generatedHash = new String(Base64.encode(digest));
        boolean status = false;
        if (rcvdMsgHash != null
                && MessageDigest.isEqual(generatedHash.getBytes("UTF-8"), rcvdMsgHash.getBytes("UTF-8"))) {
            status = true;
        } else {
            // On mismatch or a null hash, the received value is printed to standard output before
            // false is returned.
            System.out.println("Rcvd " + rcvdMsgHash);
        }
 
        return status;
    }
}
