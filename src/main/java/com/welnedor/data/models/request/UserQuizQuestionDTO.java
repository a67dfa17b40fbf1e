/*
 * Carries one question's answer inside a submitted quiz request. Jackson writes it to JSON through
 * the getters, leaves out fields that are null, and skips unknown keys when reading.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answered quiz question: the question and the chosen option ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserQuizQuestionDTO implements Serializable {

    @JsonProperty("questionId")
    private Long questionId;

    /**
     * The list is held by reference, so changes made through getAnswers after setAnswers alter
     * what gets sent. An empty list is written as [], while a null list drops the "answers" key
     * entirely.
     */
    @JsonProperty("answers")
    private ArrayList<Long> answers;

    public UserQuizQuestionDTO() {
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public ArrayList<Long> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Long> answers) {
        this.answers = answers;
    }
}
