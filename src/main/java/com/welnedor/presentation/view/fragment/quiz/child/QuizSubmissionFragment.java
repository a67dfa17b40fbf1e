/*
 * Shows the answers a user submitted for a quiz. onCreate reads the quiz and the fromOrder flag
 * from the arguments, and onCreateView inflates the layout, binds the views in initIds, then calls
 * setAdapter to load the background image and fill the list with one row per question. The share
 * button shares the quiz's smt text and logs a click event, while the back button defers to the
 * activity. onResume installs a key listener so the hardware back key pops twice when the screen
 * was opened from an order.
 */
package com.welnedor.presentation.view.fragment.quiz.child;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.QuizDTO;
import com.welnedor.data.models.response.QuizQuestionDTO;
import com.welnedor.domain.model.QuizResultDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.quiz.QuizUserSubmittedAnswerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.ProductShareAction;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class QuizSubmissionFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QuizSubmissionFragment.class.getName();

    /**
     * Read from the "quiz" argument; setAdapter copes with it being null, but onClick's share
     * branch dereferences it.
     */
    private QuizDTO             quizDTO;
    private Button              btnQuizSubmissionShare;
    private ImageView           ivQuizSubmissionBg;
    private TextView            quizBack;
    private RecyclerView        rvQuizSubmissionHistory;
    /**
     * Read from the "fromOrder" argument and used only by the back-key listener.
     */
    private boolean             fromOrder;

    /**
     * getView is null until the view exists, which is why this runs from onResume; making the root
     * focusable and giving it focus lets it receive key events, and each resume replaces the
     * earlier listener.
     */
    private void initBackPressListener() {
        final View rootView = getView();
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Keys are ignored unless this fragment type is the activity's current
                    // fragment, so a screen pushed on top is not popped twice.
                    if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof QuizSubmissionFragment) {
                        // Only ACTION_DOWN is handled, so the matching ACTION_UP of the same press
                        // does not pop again.
                        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            // When opened from an order, back skips the previous quiz screen as well
                            if (fromOrder) {
                                mParentActivity.onBackPressed();
                                mParentActivity.onBackPressed();
                                return true;
                            }
                        }
                    }
                    // Returning false lets the activity's normal back handling run when the two
                    // calls above did not already consume the back key.
                    return false;
                }
            });
        }
    }

    /**
     * Must run before setAdapter, which uses both the RecyclerView and the background ImageView
     * bound here.
     */
    private void initIds(View view) {
        ivQuizSubmissionBg = (ImageView) view.findViewById(R.id.iv_quiz_submission_bg);
        rvQuizSubmissionHistory = (RecyclerView) view.findViewById(R.id.rv_quiz_submission_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        rvQuizSubmissionHistory.setLayoutManager(layoutManager);
        btnQuizSubmissionShare = (Button) view.findViewById(R.id.btn_quiz_submission_share);
        btnQuizSubmissionShare.setOnClickListener(this);
        quizBack = (TextView) view.findViewById(R.id.btn_quiz_back);
        quizBack.setOnClickListener(this);
    }

    /**
     * fromOrder is stored as a boxed Boolean via putSerializable, which getBoolean in onCreate
     * still reads back as a boolean.
     */
    public static QuizSubmissionFragment newInstance(QuizDTO quizDTO, boolean fromOrder) {
        QuizSubmissionFragment quizOptionFragment = new QuizSubmissionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("quiz", quizDTO);
        bundle.putSerializable("fromOrder", fromOrder);
        quizOptionFragment.setArguments(bundle);
        return quizOptionFragment;
    }

    private void setAdapter() {
        // The image is fetched only for a non-blank URL; thumbnail(0.25f) shows a quarter-size
        // preview while the full image loads.
        if (mParentActivity != null && quizDTO != null && StringUtils.isNotBlank(quizDTO.getImage())) {
            GlideApp.with(mParentActivity)
                    .load(quizDTO.getImage())
                    .thumbnail(0.25f)
                    .into(ivQuizSubmissionBg);
        }
        QuizUserSubmittedAnswerAdapter quizUserSubmittedAnswerAdapter;
        List<QuizResultDTO> quizResultDTOList = new ArrayList<>();
        if (quizDTO != null && CollectionUtils.isNotEmpty(quizDTO.getQuestions())) {
            // Labels are 1-based: three questions give "Prediction 1", "Prediction 2" and
            // "Prediction 3".
            int count = 1;
            for (QuizQuestionDTO quizQuestionDTO : quizDTO.getQuestions()) {
                QuizResultDTO quizResultDTO = new QuizResultDTO();
                quizResultDTO.setPrediction("Prediction " + count);
                quizResultDTO.setQuestion(quizQuestionDTO.getQuestion());
                // Only the first answered option's text is shown, so every question needs at least
                // one user answer here.
                quizResultDTO.setAnsweredByUser(quizQuestionDTO.getAnsweredByUser().get(0).getText());
                quizResultDTOList.add(quizResultDTO);
                count += 1;
            }
        }

        // The adapter is set even when the list is empty, so a quiz with no questions shows an
        // empty list.
        quizUserSubmittedAnswerAdapter = new QuizUserSubmittedAnswerAdapter(mParentActivity, quizResultDTOList);
        rvQuizSubmissionHistory.setAdapter(quizUserSubmittedAnswerAdapter);
        rvQuizSubmissionHistory.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_quiz_submission_share) {
            // The share text is the quiz's smt value; the analytics event is pushed after sharing
            // starts.
            ProductShareAction.getProductShare().shareTextUrl(mParentActivity, quizDTO.getSmt());
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Quiz_Submit", "QuizResult");
        } else if (viewId == R.id.btn_quiz_back) {
            mParentActivity.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; without them getArguments returns null.
        quizDTO = (QuizDTO) getArguments().getSerializable("quiz");
        fromOrder = getArguments().getBoolean("fromOrder");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_quiz_submission, container, false);
        // A screen-name event is logged every time the view is created, including when returning
        // from the back stack.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_result));
        initIds(mView);
        setAdapter();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached here because the view and its focus must exist first.
        initBackPressListener();
    }
}
