/*
 * Callback that receives the chosen answer id and the question it answers.
 */
package com.welnedor.util;

import com.welnedor.data.models.response.QuizQuestionDTO;

public interface OnQuizSelection {
    void onAnswerSubmissionClick(Long answerId, QuizQuestionDTO questionDTO);
}
