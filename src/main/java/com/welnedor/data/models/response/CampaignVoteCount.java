/*
 * Holds a campaign vote tally parsed from JSON: a per-product list and an overall count. Unknown
 * keys are skipped when parsing, and null fields are dropped when writing. Accessors return the
 * stored references, so a caller editing the returned list edits this object.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CampaignVoteCount implements Serializable {
    @JsonProperty("productVoteCountList")
    private List<ProductVoteCount> productVoteCountList;

    @JsonProperty("totalVotes")
    private Long totalVotes;

    public List<ProductVoteCount> getProductVoteCountList() {
        return productVoteCountList;
    }

    public Long getTotalVotes() {
        return totalVotes;
    }

    public void setProductVoteCountList(List<ProductVoteCount> productVoteCountList) {
        this.productVoteCountList = productVoteCountList;
    }

    public void setTotalVotes(Long totalVotes) {
        this.totalVotes = totalVotes;
    }

    @Override
    public String toString() {
        return "CampaignVoteCount{" +
                ", totalVotes=" + totalVotes +
                ", productVoteCountList=" + productVoteCountList +
                '}';
    }
}
