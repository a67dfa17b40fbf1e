/*
 * Turns a deep-link JSON object into a DeepLinkingDTO and stores it in shared state. The pageId
 * value picks which fields are copied, and each page type reads its own keys. Required keys are
 * read with get, getString or getLong, and any JSONException they throw drops the whole link.
 * Optional keys are tested with opt or has first. A pageId that matches no case stores a DTO
 * holding only the pageId.
 */
package com.welnedor.domain.manager;

import com.welnedor.util.AppUtility;
import com.welnedor.util.DeepLinkingDTO;
import com.welnedor.util.WelneDorConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkingManager {


    /**
     * Clears the stored link first, so a JSONException leaves null instead of the previous link. A
     * missing pageId throws JSONException, so the link is ignored.
     */
    public void saveDeepLinkData(JSONObject jsonObject) {
        try {
            AppUtility.getSharedState().setDeepLinkingDTO(null);
            DeepLinkingDTO mDeepLinkingDTO = new DeepLinkingDTO();
            mDeepLinkingDTO.setPageId(jsonObject.get("pageId").toString());
            switch (jsonObject.get("pageId").toString()) {
                case WelneDorConstant.DeepLinkPageId.PRODUCT_DETAIL:
                    // get throws for a missing productId, so that key is required. opt returns
                    // null for a missing cartAction, so that key is optional.
                    if (jsonObject.get("productId") != null) {
                        mDeepLinkingDTO.setProductId(jsonObject.get("productId").toString());
                    }if (jsonObject.opt("cartAction") != null) {
                        mDeepLinkingDTO.setCartAction(jsonObject.get("cartAction").toString());
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.MENU_PRODUCT:
                    // Same required and optional keys as the product detail page.
                    if (jsonObject.get("productId") != null) {
                        mDeepLinkingDTO.setProductId(jsonObject.get("productId").toString());
                    }if (jsonObject.opt("cartAction") != null) {
                        mDeepLinkingDTO.setCartAction(jsonObject.get("cartAction").toString());
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.MENU:
                    // categoryId is required, because get throws when it is absent.
                    if (jsonObject.get("categoryId").toString() != null) {
                        mDeepLinkingDTO.setCategory(jsonObject.get("categoryId").toString());
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.REFERRAL:
                    // The referral code is optional, but once it is present, line1, line2 and
                    // line3 become required. A missing line drops the whole link.
                    if (jsonObject.opt("referralCode") != null) {
                        mDeepLinkingDTO.setReferralCode(jsonObject.get("referralCode").toString());
                        mDeepLinkingDTO.setLine1(jsonObject.get("line1").toString());
                        mDeepLinkingDTO.setLine2(jsonObject.get("line2").toString());
                        mDeepLinkingDTO.setLine3(jsonObject.get("line3").toString());
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.TRACK_ORDER:
                    // orderId is required, because get throws when it is absent.
                    if (jsonObject.get("orderId").toString() != null) {
                        mDeepLinkingDTO.setOrderId(jsonObject.getString("orderId"));
                    }
                    break;
                // There is no break here, so RATING falls through and also reads referrerUserId.
                case WelneDorConstant.DeepLinkPageId.RATING:
                    if (jsonObject.get("orderId").toString() != null) {
                        mDeepLinkingDTO.setOrderId(jsonObject.getString("orderId"));
                    }
                case WelneDorConstant.DeepLinkPageId.VOTING:
                    // referrerUserId is optional, but getLong throws when its value can't be read
                    // as a number, which drops the link.
                    if (jsonObject.has("referrerUserId")) {
                        if (jsonObject.get("referrerUserId") != null) {
                            mDeepLinkingDTO.setReferrerUserId(jsonObject.getLong("referrerUserId"));
                        }
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.PROMOTIONAL_PAGE:
                    // link is required, because get throws when it is absent.
                    if (jsonObject.get("link").toString() != null) {
                        mDeepLinkingDTO.setLink(jsonObject.get("link").toString());
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.EXPLORE:
                    // Both filter keys are optional and independent of each other.
                    if (jsonObject.opt("filterName") != null) {
                        mDeepLinkingDTO.setFilterName(jsonObject.get("filterName").toString());
                    }
                    if (jsonObject.opt("filterId") != null) {
                        mDeepLinkingDTO.setFilterId(jsonObject.get("filterId").toString());
                    }
                    break;
            }
            // Reached only when every required read has succeeded.
            AppUtility.getSharedState().setDeepLinkingDTO(mDeepLinkingDTO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
