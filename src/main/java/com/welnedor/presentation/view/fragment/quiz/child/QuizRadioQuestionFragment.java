/*
 * Shows one single-choice question as two select buttons, with an optional background image and an
 * optional image for each option. The question, its "Prediction n/m" label and the background
 * address come in through the arguments set by newInstance, and they are read again each time the
 * view is created. Tapping a select button highlights it and records that option's id. Submit then
 * hands the id and the question to an OnQuizSelection listener, such as the quiz screen, which
 * posts the answer.
 */
package com.welnedor.presentation.view.fragment.quiz.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.QuizOptionDTO;
import com.welnedor.data.models.response.QuizQuestionDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.OnQuizSelection;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

public class QuizRadioQuestionFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QuizRadioQuestionFragment.class.getName();
    /**
     * Static, so every instance shares it; it holds the listener passed to the most recent
     * newInstance call and is not kept in the arguments bundle.
     */
    public static OnQuizSelection onQuizSelectionData;
    private ImageView ivQuizRadioQuestionBg;
    private TextView tvQuizRadioPrediction;
    private TextView tvQuizRadioQuestion;
    private ImageView ivQuizRadioOp1;
    private ImageView ivQuizRadioOp2;
    private TextView tvQuizRadioOp1;
    private TextView tvQuizRadioOp2;
    private Button btnQuizRadioOp1Selection;
    private Button btnQuizRadioOp2Selection;
    private Button btnQuizRadioSubmitPrediction;
    private QuizQuestionDTO quizQuestionDTO;
    private String prediction;
    private String bgUrl;
    /**
     * Id of the option last chosen, null until a select button is tapped; submit does nothing
     * while it is null.
     */
    private Long userSelectedOption;

    private void initIds(View view) {
        ivQuizRadioQuestionBg = view.findViewById(R.id.iv_quiz_radio_question_bg);
        tvQuizRadioPrediction = view.findViewById(R.id.tv_quiz_radio_prediction);
        tvQuizRadioQuestion = view.findViewById(R.id.tv_quiz_radio_question);
        tvQuizRadioOp1 = view.findViewById(R.id.tv_quiz_radio_op_1);
        tvQuizRadioOp2 = view.findViewById(R.id.tv_quiz_radio_op_2);
        ivQuizRadioOp1 = view.findViewById(R.id.iv_quiz_radio_op_1);
        ivQuizRadioOp2 = view.findViewById(R.id.iv_quiz_radio_op_2);
        btnQuizRadioOp1Selection = view.findViewById(R.id.btn_quiz_radio_op_1_selection);
        btnQuizRadioOp1Selection.setOnClickListener(this);
        btnQuizRadioOp2Selection = view.findViewById(R.id.btn_quiz_radio_op_2_selection);
        btnQuizRadioOp2Selection.setOnClickListener(this);
        btnQuizRadioSubmitPrediction = view.findViewById(R.id.btn_quiz_radio_submit_prediction);
        btnQuizRadioSubmitPrediction.setOnClickListener(this);
    }

    /**
     * Overwrites the shared listener first. The other values go into the arguments, so they can be
     * read again whenever the view is rebuilt.
     */
    public static QuizRadioQuestionFragment newInstance(OnQuizSelection onQuizSelectionDataTemp, QuizQuestionDTO quizQuestionDTO, String prediction, String bgUrl) {
        onQuizSelectionData = onQuizSelectionDataTemp;
        QuizRadioQuestionFragment quizRadioQuestionFragment = new QuizRadioQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("question", quizQuestionDTO);
        args.putSerializable("prediction", prediction);
        args.putSerializable("bgUrl", bgUrl);
        quizRadioQuestionFragment.setArguments(args);
        return quizRadioQuestionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restyles and relabels both buttons as unselected, then highlights only the chosen one and
     * records its option id. OPTION_1 maps to options index 0 and OPTION_2 to index 1. A null
     * argument leaves nothing highlighted and the submit button greyed.
     */
    private void optionSelectionState(QuizOption quizOption) {
        btnQuizRadioOp1Selection.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.quiz_unselected_bg));
        btnQuizRadioOp1Selection.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_4a4a4a));
        btnQuizRadioOp2Selection.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.quiz_unselected_bg));
        btnQuizRadioOp2Selection.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_4a4a4a));
        btnQuizRadioOp2Selection.setText(FMApplication.getContext().getResources().getString(R.string.select));
        btnQuizRadioOp1Selection.setText(FMApplication.getContext().getResources().getString(R.string.select));
        if (quizOption != null) {
            switch (quizOption) {
                case OPTION_1:
                    btnQuizRadioOp1Selection.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.quiz_selected_bg));
                    btnQuizRadioOp1Selection.setTextColor(ContextCompat.getColor(mParentActivity, R.color.white));
                    btnQuizRadioOp1Selection.setText(FMApplication.getContext().getResources().getString(R.string.selected));
                    userSelectedOption = quizQuestionDTO.getOptions().get(0).getId();
                    break;
                case OPTION_2:
                    btnQuizRadioOp2Selection.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.quiz_selected_bg));
                    btnQuizRadioOp2Selection.setTextColor(ContextCompat.getColor(mParentActivity, R.color.white));
                    btnQuizRadioOp2Selection.setText(FMApplication.getContext().getResources().getString(R.string.selected));
                    userSelectedOption = quizQuestionDTO.getOptions().get(1).getId();
                default:
                    break;
            }
            // Any choice makes the submit button look active.
            btnQuizRadioSubmitPrediction.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_orange_button_theme));
            btnQuizRadioSubmitPrediction.setTextColor(ContextCompat.getColor(mParentActivity, R.color.white));
        } else {
            btnQuizRadioSubmitPrediction.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_orange_unselected_button_theme));
            btnQuizRadioSubmitPrediction.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_b0b0b0));
        }
    }

    /**
     * Fills the page from the question. The background loads only when its address is non-blank
     * and the activity is attached, with a quarter-size thumbnail shown first.
     */
    private void setQuizInfo() {
        if (mParentActivity != null && StringUtils.isNotBlank(bgUrl)) {
            GlideApp.with(mParentActivity).load(bgUrl).thumbnail(0.25f).into(ivQuizRadioQuestionBg);
        }
        // Both images start hidden, so a page without option images shows only the texts.
        ivQuizRadioOp1.setVisibility(View.GONE);
        ivQuizRadioOp2.setVisibility(View.GONE);
        tvQuizRadioPrediction.setText(prediction);
        tvQuizRadioQuestion.setText(quizQuestionDTO.getQuestion());
        tvQuizRadioOp1.setText(quizQuestionDTO.getOptions().get(0).getText());
        tvQuizRadioOp2.setText(quizQuestionDTO.getOptions().get(1).getText());
        String op1Image = quizQuestionDTO.getOptions().get(0).getImage();
        String op2Image = quizQuestionDTO.getOptions().get(1).getImage();

        // Option images replace the option texts only when both options have one
        if (StringUtils.isNotBlank(op1Image) && StringUtils.isNotBlank(op2Image)) {
            if (mParentActivity != null) {
                GlideApp.with(mParentActivity).load(op1Image).thumbnail(0.25f).into(ivQuizRadioOp1);
                GlideApp.with(mParentActivity).load(op2Image).thumbnail(0.25f).into(ivQuizRadioOp2);
                ivQuizRadioOp1.setVisibility(View.VISIBLE);
                ivQuizRadioOp2.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the texts' space in the layout, so the images
                // sit where the texts would.
                tvQuizRadioOp1.setVisibility(View.INVISIBLE);
                tvQuizRadioOp2.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_quiz_radio_op_1_selection) {
            optionSelectionState(QuizOption.OPTION_1);
        } else if (view.getId() == R.id.btn_quiz_radio_op_2_selection) {
            optionSelectionState(QuizOption.OPTION_2);
        } else if (view.getId() == R.id.btn_quiz_radio_submit_prediction) {
            // Nothing is sent until an option has been chosen.
            if (userSelectedOption != null) {
                // The shared static listener is used first; when it is null, the activity's
                // current fragment is tried.
                OnQuizSelection callback = onQuizSelectionData;
                if (callback == null && mParentActivity.getCurrentFragment() instanceof OnQuizSelection) {
                    // The quiz screen, which holds the pages, is the main frame's current
                    // fragment.
                    callback = (OnQuizSelection) mParentActivity.getCurrentFragment();
                }
                if (callback != null) {
                    callback.onAnswerSubmissionClick(userSelectedOption, quizQuestionDTO);
                    // The click event is sent only when a listener received the answer.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Quiz_Submit", "Radio");
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_radio_question, container, false);
        // Arguments are read here, so they are in place before initIds and the fill below run.
        quizQuestionDTO = (QuizQuestionDTO) getArguments().getSerializable("question");
        prediction = getArguments().getString("prediction");
        bgUrl = getArguments().getString("bgUrl");
        initIds(view);
        // Every new view starts with no option highlighted and submit greyed before the texts and
        // images are filled.
        optionSelectionState(null);
        setQuizInfo();
        return view;
    }

    /**
     * The two select buttons, in the order of the question's options.
     */
    public enum QuizOption {
        OPTION_1, OPTION_2;
    }
}
