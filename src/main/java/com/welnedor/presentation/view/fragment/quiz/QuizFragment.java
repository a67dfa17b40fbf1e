/*
 * Shows the user's open quiz as a pager of question pages and sends each answer back, one question
 * per request. When the view is created, it reads the isFromOrder flag, wires the buttons, turns
 * off swiping and fetches the quiz. Every fetch reply or answer reply replaces quizDTO and
 * rebuilds the pager through setQuizAdapter. Each unanswered single-choice question becomes a
 * spinner page when it has more than two options and a two-button page otherwise. Those pages
 * report the chosen option back through onAnswerSubmissionClick. Once the quiz itself is marked
 * answered, the submission screen is shown instead of the pager.
 */
package com.welnedor.presentation.view.fragment.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welnedor.R;
import com.welnedor.data.models.request.UserQuizQuestionDTO;
import com.welnedor.data.models.request.UserQuizRequestDTO;
import com.welnedor.data.models.response.OptionType;
import com.welnedor.data.models.response.QuizDTO;
import com.welnedor.data.models.response.QuizQuestionDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.quiz.child.QuizRadioQuestionFragment;
import com.welnedor.presentation.view.fragment.quiz.child.QuizRangeQuestionFragment;
import com.welnedor.presentation.view.fragment.quiz.child.QuizSubmissionFragment;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.presentation.view.widget.CustomViewPager;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.OnQuizSelection;

import java.util.ArrayList;
import java.util.List;

public class QuizFragment extends BaseFragment implements OnQuizSelection, View.OnClickListener {

    public static final String TAG = QuizFragment.class.getName();
    /**
     * Swiping is turned off in initIds, so the page changes only through setPage and adapter
     * rebuilds.
     */
    private CustomViewPager vpQuiz;
    private QuizDTO quizDTO;
    /**
     * Index of the page to open after each rebuild, set from getQuizToBeShowPos; it is -1 before
     * any quiz has loaded.
     */
    private int quizToBeShowPos = -1;
    /**
     * Read from the arguments in onCreateView; when false, an answered quiz pops this screen
     * before the submission screen is shown.
     */
    private boolean isFromOrder;

    /**
     * Label for a question page, numbered by its place in the full question list; the third of
     * five questions gives "Prediction 3/5".
     */
    private String getPredictionQuestionPosition(int currentPosition, int totalQuestionCount) {
        return "Prediction " + currentPosition + "/" + totalQuestionCount;
    }

    /**
     * Loads the quiz with the progress bar up. On failure there is nothing to show, so the
     * activity is sent back through clearAlltoMenu.
     */
    private void getQuizApiCall() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().getQuizQuestions(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // Every response replaces the whole quiz state; a null result, or a screen the
                // user has left, leaves the pager as it was.
                quizDTO = (QuizDTO) result;
                mParentActivity.hideProgressBar();
                if (quizDTO != null && isAdded()) {
                    setQuizAdapter();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                mParentActivity.clearAlltoMenu();
            }
        });
    }

    // Only unanswered questions get a page, so the first one to show is at 0; -1 when all are answered
    private int getQuizToBeShowPos(List<QuizQuestionDTO> quizQuestionDTOList) {
        int toBeShowCurrentQuizPos = 0;
        for (QuizQuestionDTO quizQuestionDTO : quizQuestionDTOList) {
            if (!quizQuestionDTO.isAnswered()) {
                return toBeShowCurrentQuizPos;
            }
        }
        return -1;
    }

    /**
     * Both buttons route to onClick, and paging is switched off so a swipe cannot move past an
     * unanswered question.
     */
    private void initIds(View view) {
        view.findViewById(R.id.btn_quiz_back).setOnClickListener(this);
        view.findViewById(R.id.quiz_rule).setOnClickListener(this);
        vpQuiz = view.findViewById(R.id.vp_quiz);
        vpQuiz.setPagingEnabled(false);
    }

    /**
     * The flag travels in the arguments bundle and is read back in onCreateView.
     */
    public static QuizFragment newInstance(boolean isFromOrder) {
        QuizFragment quizFragment = new QuizFragment();
        Bundle args = new Bundle();
        args.putSerializable("isFromOrder", isFromOrder);
        quizFragment.setArguments(args);
        return quizFragment;
    }

    /**
     * Sends a single answer: one question id with one chosen option id, under the id of the last
     * loaded quiz. quizDTO is already set whenever a page exists to call this.
     */
    private void postQuizAnsApiCall(Long userSelectedOptionID, QuizQuestionDTO quizQuestionDTO) {
        UserQuizRequestDTO userQuizRequestDTO = new UserQuizRequestDTO();
        UserQuizQuestionDTO userQuizQuestionDTO = new UserQuizQuestionDTO();
        userQuizQuestionDTO.setQuestionId(quizQuestionDTO.getQuestionId());
        ArrayList<Long> userSelectedOptionIds = new ArrayList<>();
        userSelectedOptionIds.add(userSelectedOptionID);
        userQuizQuestionDTO.setAnswers(userSelectedOptionIds);
        ArrayList<UserQuizQuestionDTO> userQuizQuestionDTOArrayList = new ArrayList<>();
        userQuizQuestionDTOArrayList.add(userQuizQuestionDTO);
        userQuizRequestDTO.setQuizId(quizDTO.getQuizId());
        userQuizRequestDTO.setQuestions(userQuizQuestionDTOArrayList);
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().postQuizAnswer(userQuizRequestDTO, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // The post reply is treated as the full updated quiz, so answered questions drop
                // out when the pager is rebuilt, unless the user has left the screen.
                quizDTO = (QuizDTO) result;
                mParentActivity.hideProgressBar();
                if (quizDTO != null && isAdded()) {
                    setQuizAdapter();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
            }
        });
    }

    /**
     * Picks what to show from quizDTO. A null quiz leaves the screen, and an answered quiz opens
     * the submission screen. Otherwise the pager is rebuilt from scratch with one page per open
     * question.
     */
    private void setQuizAdapter() {
        if (quizDTO != null) {
            if (!quizDTO.isAnswered()) {
                List<QuizQuestionDTO> quizQuestionDTOList = quizDTO.getQuestions();
                if (CollectionUtils.isNotEmpty(quizQuestionDTOList)) {
                    quizToBeShowPos = getQuizToBeShowPos(quizQuestionDTOList);
                    int totalQuizQuestionSize = quizQuestionDTOList.size();
                    // Counts every question, answered or not, so page labels keep their place in
                    // the full list.
                    int currentQuizQuestionSize = 0;
                    List<Fragment> listOfChildFragments = new ArrayList<>();
                    for (QuizQuestionDTO quizQuestionDTO : quizQuestionDTOList) {
                        currentQuizQuestionSize++;
                        if (!quizQuestionDTO.isAnswered()) {
                            // Questions of any other option type get no page.
                            if (quizQuestionDTO.getOptionType() == OptionType.SINGLE) {
                                // More than two options use the spinner page; two or fewer use the
                                // two-button page, which reads options 0 and 1.
                                if (quizQuestionDTO.getOptions().size() > 2) {
                                    listOfChildFragments.add(QuizRangeQuestionFragment.newInstance(this,
                                            quizQuestionDTO, getPredictionQuestionPosition(currentQuizQuestionSize, totalQuizQuestionSize), quizDTO.getImage()));
                                } else {
                                    listOfChildFragments.add(QuizRadioQuestionFragment.newInstance(this,
                                            quizQuestionDTO, getPredictionQuestionPosition(currentQuizQuestionSize, totalQuizQuestionSize), quizDTO.getImage()));
                                }
                            }
                        }
                    }
                    // A new adapter each time drops the pages of questions that the last reply
                    // marked answered.
                    vpQuiz.setAdapter(new QuizViewPagerAdapter(getChildFragmentManager(), listOfChildFragments));
                    setPage(quizToBeShowPos);
                }
            } else {
                // When not reached from an order, this screen is popped first; when reached from
                // an order, it is not popped.
                if (!isFromOrder) {
                    mParentActivity.onBackPressed();
                }
                mParentActivity.showFragment(QuizSubmissionFragment.newInstance(quizDTO, isFromOrder), QuizSubmissionFragment.TAG, 15);
            }
        } else {
            mParentActivity.onBackPressed();
        }
    }

    /**
     * Called by a question page with the option the user chose; each call posts immediately.
     */
    @Override
    public void onAnswerSubmissionClick(@NonNull Long selectedOptionId, @NonNull QuizQuestionDTO
            quizQuestionDTO) {
        postQuizAnsApiCall(selectedOptionId, quizQuestionDTO);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_quiz_back) {
            mParentActivity.onBackPressed();
        } else if (view.getId() == R.id.quiz_rule) {
            // Opens the game rules page in a bottom sheet.
            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity,
                    "https://www.mealapp.example/game-rules");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        // Sends the screen-name event each time the view is created.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_quiz));
        try {
            // If the arguments cannot be read, isFromOrder keeps its current value, which is false
            // on a new instance.
            isFromOrder = getArguments().getBoolean("isFromOrder");
        } catch (Exception e) {
        }
        // Views are bound before the load starts, because its callback sets the pager's adapter.
        initIds(view);
        getQuizApiCall();
        return view;
    }

    public void setPage(int position) {
        vpQuiz.setCurrentItem(position);
    }

}
