/*
 * Shows one row per QuizResultDTO with three values: the prediction, the user's answer and the
 * question text. The rows have no click handling, and the list is read as it was passed in.
 */
package com.welnedor.presentation.view.adapter.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.QuizResultDTO;

import java.util.List;

public class QuizUserSubmittedAnswerAdapter extends RecyclerView.Adapter<QuizUserSubmittedAnswerAdapter.QuizUserSubAnswerVH> {

    private Context context;

    private List<QuizResultDTO> quizResultDTOList;

    public QuizUserSubmittedAnswerAdapter(Context context, List<QuizResultDTO> quizResultDTOList) {
        this.context = context;
        this.quizResultDTOList = quizResultDTOList;
    }

    @NonNull
    @Override
    public QuizUserSubAnswerVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_* attributes on the item's root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz_sub_answer_item, null);
        return new QuizUserSubAnswerVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuizUserSubAnswerVH holder, int position) {
        QuizResultDTO quizResultDTO = quizResultDTOList.get(position);

        // The prediction text goes into the view whose id is tv_uqs_count.
        holder.tvUqsCount.setText(quizResultDTO.getPrediction());
        holder.tvUqsAnswer.setText(quizResultDTO.getAnsweredByUser());
        holder.tvUqsQuestion.setText(quizResultDTO.getQuestion());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return quizResultDTOList != null ? quizResultDTOList.size() : 0;
    }

    public class QuizUserSubAnswerVH extends RecyclerView.ViewHolder {

        private TextView tvUqsCount, tvUqsAnswer, tvUqsQuestion;

        public QuizUserSubAnswerVH(@NonNull View itemView) {
            super(itemView);
            tvUqsAnswer = itemView.findViewById(R.id.tv_uqs_answer);
            tvUqsCount = itemView.findViewById(R.id.tv_uqs_count);
            tvUqsQuestion = itemView.findViewById(R.id.tv_uqs_question);
        }
    }
}
