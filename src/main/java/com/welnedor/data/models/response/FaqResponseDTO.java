/*
 * Wraps the FaqDto entries found under the childCategories key. Unknown keys are ignored during
 * parsing, and if childCategories is missing the getter returns null, not an empty list.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.FaqDto;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FaqResponseDTO implements Serializable {

    @JsonProperty("childCategories")
    private List<FaqDto> childCategories;

    public List<FaqDto> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(List<FaqDto> childCategories) {
        this.childCategories = childCategories;
    }
}
