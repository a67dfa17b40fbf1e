/*
 * Maps one quiz option to and from JSON by matching property names, skipping unknown properties on
 * read and leaving out nulls on write.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One option of a quiz question: its text and an optional picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuizOptionDTO implements Serializable {

    /**
     * Boxed, so an option sent without an id keeps null here.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("text")
    private String text;

    /**
     * Null when the option has no picture, and NON_NULL then leaves it out when the object is
     * written back.
     */
    @JsonProperty("image")
    private String image;

    public QuizOptionDTO() {
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
