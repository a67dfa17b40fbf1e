/*
 * Models one node of a recursive FAQ tree bound from JSON. childCategories holds nested FaqDto
 * nodes of the same shape, so a whole tree deserializes in one pass. The primitive flags leaf,
 * emailEnabled and callEnabled read false when their keys are absent, while id, text, detailedText
 * and the child list stay null. Only id, text and childCategories can be replaced after binding.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A help-centre FAQ node: a category with child categories, or a leaf with its detailed answer and
 * the contact options it offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FaqDto implements Serializable {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("text")
    private String text;

    @JsonProperty("detailedText")
    private String detailedText;

    /**
     * Defaults to false, so a node whose JSON lacks this key reads as a non-leaf.
     */
    @JsonProperty("leaf")
    private boolean leaf;

    @JsonProperty("emailEnabled")
    private boolean emailEnabled;

    @JsonProperty("callEnabled")
    private boolean callEnabled;

    /**
     * This is null, not an empty list, when the key is absent, so code walking the tree must check
     * it before iterating.
     */
    @JsonProperty("childCategories")
    private List<FaqDto> childCategories;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDetailedText() {
        return detailedText;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public boolean isCallEnabled() {
        return callEnabled;
    }

    public List<FaqDto> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(List<FaqDto> childCategories) {
        this.childCategories = childCategories;
    }
}
