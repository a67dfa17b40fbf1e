/*
 * Reads A/B experiment and config values from the AB response stored in shared preferences, and
 * triggers a refresh of that config. A single instance is created on first use and returned on
 * later calls. The lookups return null or an empty string when no response, map or key exists, and
 * callers fall back to defaults in that case.
 */
package com.welnedor.presentation.helper;

import com.welnedor.data.models.response.ConfigABDataResponse;
import com.welnedor.data.models.response.ExperimentConfigDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.ABExperimentConfig;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.MapUtils;
import com.welnedor.util.StringUtils;

import java.util.Map;

public class ABActionHelper {

    public static ABActionHelper abActionHelper;

    public static ABActionHelper getAbActionHelper() {
        if(abActionHelper==null)
            abActionHelper=new ABActionHelper();
        return abActionHelper;
    }

    /**
     * Returns null when there is no stored response, no experiments map, or no entry for the name.
     */
    private ExperimentConfigDTO getExperimentConfigDTO(String name){
        ConfigABDataResponse abResponse  = AppUtility.getBeanFactory().getSharePreferenceUtil().getABResponse();
        if(abResponse!=null){
            Map map=abResponse.getExperiments();
            if(map!=null && map.containsKey(name))
                return (ExperimentConfigDTO)map.get(name);
        }
        return null;
    }

    private String getVariantType(String name){
        ExperimentConfigDTO experimentConfigDTO = getExperimentConfigDTO(name);
        if(experimentConfigDTO != null)
            return experimentConfigDTO.getVariantType();
        return null;
    }

    /**
     * Always calls back.onSuccess(null), whether the refresh is skipped, fails or succeeds, so the
     * caller proceeds either way and never sees the error. The address comes from the last fetched
     * catalogue address, or is a new AddressDTO when none exists.
     */
    public void getConfigCall( final CallBack back,boolean ignoreTime){
        AddressDTO addressDTO = new AddressDTO();
        if(CatalogueFetchAction.getCatalogueFetchAction().isLastFetchedCatalogAddressExist()){
            addressDTO = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
        }

        long lastTime = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastFetchedAbConfigTime();
        // diff is in milliseconds and the skip applies only when it is at most 1, for example a
        // stored time ahead of the clock gives a negative diff. ignoreTime forces the request
        // regardless.
        long diff = System.currentTimeMillis() - lastTime;
        long minutes = 1;
        if(diff <= minutes && !ignoreTime) {
            back.onSuccess(null);
            return;
        }
        AppUtility.getBeanFactory().getUserManager().config(addressDTO, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                back.onSuccess(null);
            }

            @Override
            public void onSuccess(Object object) {
                back.onSuccess(null);
            }
        });
    }

    /**
     * Returns an empty string, not null, when there is no stored response, the config map is
     * empty, or the key is absent.
     */
    public String getConfigMapValue(String key){
        if(AppUtility.getBeanFactory().getSharePreferenceUtil().getABResponse()!=null){
            Map map = AppUtility.getBeanFactory().getSharePreferenceUtil().getABResponse().getConfig();
            if (MapUtils.isNotEmpty(map) && map.containsKey(key))
                return (String)map.get(key);
        }
        return "";
    }
    /**
     * The variant comparison ignores case, so stored "B" matches type "b"; an unknown experiment
     * gives false.
     */
    public boolean isVariantEnabled(ABExperimentConfig.ExperimentConfig config, String type){
        String variantType = getVariantType(config.getName());
        if( variantType != null && variantType.equalsIgnoreCase(type))
            return true;
        return false;
    }

    /**
     * A stored value "3" gives 3, and a blank or missing one gives the default 2. A non-blank
     * value that is not an integer makes parseInt throw NumberFormatException.
     */
    public int recentPaymentCount() {
        int recentPaymentCount = 2;
        String count = getAbActionHelper().getConfigMapValue("recentPaymentMethodsCount");
        if (StringUtils.isNotBlank(count))
            return Integer.parseInt(count);
        return recentPaymentCount;
    }


}
