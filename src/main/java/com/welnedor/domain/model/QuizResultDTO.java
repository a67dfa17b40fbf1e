/*
 * Holds three strings for one quiz step, bound from question, answeredByUser and prediction. Every
 * field has a setter, so the object can also be built by hand and serialized, and NON_NULL then
 * drops any field left null.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One answered quiz question: the question, the user's answer and the prediction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuizResultDTO implements Serializable {

    @JsonProperty("question")
    private String question;

    @JsonProperty("answeredByUser")
    private String answeredByUser;

    /**
     * A String, so whatever form the prediction takes passes through without parsing.
     */
    @JsonProperty("prediction")
    private String prediction;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnsweredByUser() {
        return answeredByUser;
    }

    public void setAnsweredByUser(String answeredByUser) {
        this.answeredByUser = answeredByUser;
    }

    public String getPrediction() {
        return prediction;
    }

    public void setPrediction(String prediction) {
        this.prediction = prediction;
    }
}
