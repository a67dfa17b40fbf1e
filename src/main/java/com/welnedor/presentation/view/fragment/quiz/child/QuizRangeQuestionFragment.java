/*
 * Shows one single-choice question with more than two options as a drop-down spinner whose first
 * item is a placeholder. The question, the label and the background address are read from the
 * arguments in onCreate. The view then binds the spinner and fills it with the option texts.
 * Picking a real item records that option's id and brightens the submit button, while picking the
 * placeholder clears both. Submit passes the id and the question to an OnQuizSelection listener,
 * as the two-button page does.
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

import com.welnedor.R;
import com.welnedor.data.models.response.QuizOptionDTO;
import com.welnedor.data.models.response.QuizQuestionDTO;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.OnQuizSelection;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

public class QuizRangeQuestionFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QuizRangeQuestionFragment.class.getName();
    /**
     * Static and shared by every instance; holds the listener from the most recent newInstance
     * call.
     */
    public static OnQuizSelection onQuizSelectionData;
    private ImageView ivQuizRangeQuestionBg;
    private TextView tvQuizRangePrediction;
    private TextView tvQuizRangeQuestion;
    private MaterialSpinner quizRangeSpinner;
    private Button btnQuizRangeSubmitPrediction;
    private QuizQuestionDTO quizQuestionDTO;
    private String prediction;
    private String bgUrl;
    private Long userSelectedOption;
    /**
     * Spinner items: the placeholder, followed by every option text in order.
     */
    public ArrayList options;

    private void initIds(View view) {
        ivQuizRangeQuestionBg = view.findViewById(R.id.iv_quiz_range_question_bg);
        tvQuizRangePrediction = view.findViewById(R.id.tv_quiz_range_prediction);
        tvQuizRangeQuestion = view.findViewById(R.id.tv_quiz_range_question);
        btnQuizRangeSubmitPrediction = view.findViewById(R.id.btn_quiz_range_submit_prediction);
        btnQuizRangeSubmitPrediction.setOnClickListener(this);
        quizRangeSpinner = view.findViewById(R.id.quiz_range_spinner);
        // The placeholder at position 0 turns the text grey and clears the choice; any other
        // position turns it black and records that option.
        quizRangeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                if (position != 0) {
                    view.setTextColor(ContextCompat.getColor(mParentActivity, R.color.black));
                    optionSelectionState(position, item);
                } else {
                    view.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_949a9c));
                    optionSelectionState(position, "");
                }
            }
        });
    }

    public static QuizRangeQuestionFragment newInstance(OnQuizSelection onQuizSelectionDataTemp, QuizQuestionDTO quizQuestionDTO, String prediction, String bgUrl) {
        onQuizSelectionData = onQuizSelectionDataTemp;
        QuizRangeQuestionFragment quizRangeQuestionFragment = new QuizRangeQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("question", quizQuestionDTO);
        args.putSerializable("prediction", prediction);
        args.putSerializable("bgUrl", bgUrl);
        quizRangeQuestionFragment.setArguments(args);
        return quizRangeQuestionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance, so later view rebuilds reuse these values.
        quizQuestionDTO = (QuizQuestionDTO) getArguments().getSerializable("question");
        prediction = getArguments().getString("prediction");
        bgUrl = getArguments().getString("bgUrl");
    }

    /**
     * A blank item text counts as no choice. Example: with options A, B and C, the items are
     * placeholder, A, B, C, and picking B at position 2 records the id at options index 1.
     */
    private void optionSelectionState(int position, String option) {
        if (StringUtils.isNotBlank(option)) {
            btnQuizRangeSubmitPrediction.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_orange_button_theme));
            btnQuizRangeSubmitPrediction.setTextColor(ContextCompat.getColor(mParentActivity, R.color.white));
            // Spinner item 0 is the placeholder, so the options are shifted by one
            userSelectedOption = quizQuestionDTO.getOptions().get(position - 1).getId();
        } else {
            btnQuizRangeSubmitPrediction.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_orange_unselected_button_theme));
            btnQuizRangeSubmitPrediction.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_b0b0b0));
            userSelectedOption = null;
        }
    }

    private void setQuizInfo() {
        if (mParentActivity != null && StringUtils.isNotBlank(bgUrl)) {
            GlideApp.with(mParentActivity).load(bgUrl).thumbnail(0.25f).into(ivQuizRangeQuestionBg);
        }
        tvQuizRangePrediction.setText(prediction);
        tvQuizRangeQuestion.setText(quizQuestionDTO.getQuestion());
        // The item list is rebuilt only when the question has options.
        if (CollectionUtils.isNotEmpty(quizQuestionDTO.getOptions())) {
            options = new ArrayList<String>();
            options.add("Select an option...");
            for (QuizOptionDTO quizOptionDTO : quizQuestionDTO.getOptions()) {
                options.add(quizOptionDTO.getText());
            }
        }
        quizRangeSpinner.setItems(options);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_quiz_range_submit_prediction) {
            // Submit is ignored until a real item has been picked.
            if (userSelectedOption != null) {
                // The shared static listener is used first; when it is null, the activity's
                // current fragment is tried.
                OnQuizSelection callback = onQuizSelectionData;
                if (callback == null && mParentActivity.getCurrentFragment() instanceof OnQuizSelection) {
                    // The quiz screen, which holds the pages, is the main frame's current
                    // fragment.
                    callback = (OnQuizSelection) mParentActivity.getCurrentFragment();
                }
                // The click event is sent only when a listener received the answer.
                if (callback != null) {
                    callback.onAnswerSubmissionClick(userSelectedOption, quizQuestionDTO);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Quiz_Submit", "Range");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_range_question, container, false);
        // Binding comes first because setQuizInfo writes into the bound views.
        initIds(view);
        setQuizInfo();
        return view;
    }

}
