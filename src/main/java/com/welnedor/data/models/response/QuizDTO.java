/*
 * Describes one quiz as read from JSON: an id, an image string, a smt string, an answered flag and
 * a list of QuizQuestionDTO entries, each keyed by its bean property name.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuizDTO
        implements Serializable {
    /**
     * answered is a primitive, so a payload without "answered" leaves it false. quizId is a Long
     * and stays null when absent, so unboxing getQuizId needs a null check first.
     */
    private boolean answered;
    private String image;
    private List<QuizQuestionDTO> questions;
    private Long quizId;
    private String smt;

    public String getImage() {
        return image;
    }

    public List<QuizQuestionDTO> getQuestions() {
        return questions;
    }

    public Long getQuizId() {
        return quizId;
    }

    public String getSmt() {
        return smt;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setQuestions(List<QuizQuestionDTO> questions) {
        this.questions = questions;
    }

    public void setQuizId(Long quizId) {
        this.quizId = quizId;
    }

    public void setSmt(String smt) {
        this.smt = smt;
    }
}
