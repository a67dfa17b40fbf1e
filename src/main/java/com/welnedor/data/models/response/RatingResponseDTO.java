/*
 * Jackson reads the form into a map of string lists and a list of QuestionsDTO, each exposed
 * through a plain getter and setter.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welnedor.domain.model.QuestionsDTO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The rating form: the reasons offered per rating and the extra questions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RatingResponseDTO implements Serializable {

    /**
     * Jackson builds the map from a JSON object whose keys are ratings as text. A rating with no
     * entry gives null from get, not an empty list.
     */
    @JsonProperty("options")
    private Map<String, List<String>> options;

    /**
     * Stays null when the answer has no questions property, so iterate only after a null check.
     */
    @JsonProperty("questions")
    private List<QuestionsDTO> questions;

    public RatingResponseDTO() {
    }

    public Map<String, List<String>> getOptions() {
        return options;
    }

    public void setOptions(Map<String, List<String>> options) {
        this.options = options;
    }

    public List<QuestionsDTO> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsDTO> questions) {
        this.questions = questions;
    }
}
