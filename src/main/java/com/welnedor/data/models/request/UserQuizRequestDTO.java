/*
 * Top-level body of a quiz submission: the quiz id plus a list of UserQuizQuestionDTO entries,
 * each pairing a question id with the chosen answer ids. Jackson serializes the nesting and writes
 * only non-null fields.
 */
package com.welnedor.data.models.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A submitted quiz: the quiz id and its answered questions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserQuizRequestDTO implements Serializable {

    @JsonProperty("quizId")
    private Long quizId;

    /**
     * The same ArrayList instance is stored and returned, so callers may fill it before
     * serialization. An empty list is sent as [], while null omits the key.
     */
    @JsonProperty("questions")
    private ArrayList<UserQuizQuestionDTO> questions;

    public UserQuizRequestDTO() {
    }

    public Long getQuizId() {
        return quizId;
    }

    public void setQuizId(Long quizId) {
        this.quizId = quizId;
    }

    public ArrayList<UserQuizQuestionDTO> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<UserQuizQuestionDTO> questions) {
        this.questions = questions;
    }
}
