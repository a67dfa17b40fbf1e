/*
 * Describes a filter tree with one type: a top-level filter lists its choices in values, and each
 * choice is itself a FilterDTO whose selected flag records whether it is chosen. Jackson builds
 * the nesting recursively, so the depth follows the JSON.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A menu filter (a category, a food preference) or one of its values. Filters of type SINGLE
 * allow one selected value at a time; the others allow several.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilterDTO implements Serializable {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("icon")
    private String icon;

    /**
     * Parsed from the strings "SINGLE" or "MULTIPLE". With Jackson's defaults any other string
     * fails deserialization of the whole response rather than becoming null.
     */
    @JsonProperty("type")
    private Type type;

    /**
     * Null on a leaf value that has no "values" key.
     */
    @JsonProperty("values")
    private List<FilterDTO> values;

    /**
     * Primitive, so a missing key means not selected. Nothing in this class limits a SINGLE filter
     * to one selected value; that depends on whoever calls setSelected.
     */
    @JsonProperty("selected")
    private boolean selected;

    /**
     * Also primitive, so it defaults to false when absent and is always written out.
     */
    @JsonProperty("savePrefs")
    private boolean savePrefs;

    public FilterDTO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<FilterDTO> getValues() {
        return values;
    }

    public void setValues(List<FilterDTO> values) {
        this.values = values;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSavePrefs() {
        return savePrefs;
    }

    public void setSavePrefs(boolean savePrefs) {
        this.savePrefs = savePrefs;
    }

    public enum Type {
        SINGLE,
        MULTIPLE
    }
}
