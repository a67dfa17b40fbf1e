/*
 * Wraps a list of FilterExploreMap entries read from "fl"; CatalogueApiResponse nests this object
 * under "fem". There, the outer "fl" key holds FilterDTO entries instead, so the meaning of the
 * key depends on where it is nested.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilterExploreDTO implements Serializable {

    @JsonProperty("fl")
    private List<FilterExploreMap> filterList;

    public List<FilterExploreMap> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<FilterExploreMap> filterList) {
        this.filterList = filterList;
    }
}
