/*
 * Holds one quiz question as read from JSON: its options, the option type as an OptionType
 * constant, and the options the user picked. Jackson fills the fields through the no-argument
 * constructor. Null fields are dropped from the output, and both lists are handed out by
 * reference.
 */
package com.welnedor.data.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One quiz question: the text, SINGLE or another option type, the options, and what the user
 * answered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class QuizQuestionDTO implements Serializable {

    @JsonProperty("questionId")
    private Long questionId;

    @JsonProperty("question")
    private String question;

    /**
     * Jackson maps the JSON text onto an OptionType constant by name. A value that matches no
     * constant makes the whole read fail unless the mapper is set to accept unknown enum values.
     */
    @JsonProperty("optionType")
    private OptionType optionType;

    @JsonProperty("options")
    private List<QuizOptionDTO> options;

    /**
     * A primitive boolean, so it is never null: it reads false when the property is missing and is
     * always written.
     */
    @JsonProperty("answered")
    private boolean answered;

    /**
     * The chosen options as whole option objects, not ids. The getter returns this list itself, so
     * changes made through it show here.
     */
    @JsonProperty("answeredByUser")
    private List<QuizOptionDTO> answeredByUser;

    public QuizQuestionDTO() {
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public void setOptionType(OptionType optionType) {
        this.optionType = optionType;
    }

    public List<QuizOptionDTO> getOptions() {
        return options;
    }

    public void setOptions(List<QuizOptionDTO> options) {
        this.options = options;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public List<QuizOptionDTO> getAnsweredByUser() {
        return answeredByUser;
    }

    public void setAnsweredByUser(List<QuizOptionDTO> answeredByUser) {
        this.answeredByUser = answeredByUser;
    }
}
