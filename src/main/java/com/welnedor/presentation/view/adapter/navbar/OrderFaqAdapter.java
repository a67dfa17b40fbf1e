/*
 * Builds a sectioned FAQ list where each top-level FaqDto adds a header section with its text,
 * followed by a section for its child categories, both tied to the given order number and
 * activity.
 */
package com.welnedor.presentation.view.adapter.navbar;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.domain.model.FaqDto;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.widget.sectionedrecyclerview.SectionedRecyclerAdapter;

import java.util.List;

public class OrderFaqAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {
    public OrderFaqAdapter(List<FaqDto> faqCategories, MainActivity activity, String orderNumber) {
        super(activity);
        // Sections are added in list order, two per FAQ category.
        for (FaqDto content : faqCategories) {
            addSection(new FaqHeaderSection(content.getText()));
            addSection(new FaqSection(content.getChildCategories(), activity, orderNumber, true));
        }
    }
}
