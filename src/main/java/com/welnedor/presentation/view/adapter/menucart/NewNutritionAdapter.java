/*
 * Binds a list of nutrition entries to rows that show each entry's name and quantity as text, with
 * a separator under every row except the last one.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.NutritionDTO;

import java.util.ArrayList;

public class NewNutritionAdapter extends RecyclerView.Adapter<NewNutritionAdapter.NutritionViewHolder> {
    /**
     * The list is used as given and not copied, so changes to it show after the next notify.
     */
    private final ArrayList<NutritionDTO> nutritionDTOArrayList;


    public NewNutritionAdapter(ArrayList<NutritionDTO> nutritionDTOArrayList) {
        this.nutritionDTOArrayList = nutritionDTOArrayList;
    }

    @Override
    public NutritionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_new_nutrition_details, null);
        return new NutritionViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(NutritionViewHolder holder, final int position) {
        NutritionDTO nutritionDTO = nutritionDTOArrayList.get(position);
        holder.name.setText(nutritionDTO.getName());
        // String.valueOf is required here, because passing a number to setText would be read as a
        // resource id.
        holder.count.setText(String.valueOf(nutritionDTO.getQuantity()));
        // The separator is set both ways because recycled holders keep the visibility from their
        // earlier position.
        if(position==nutritionDTOArrayList.size()-1)
        {
            holder.sepView.setVisibility(View.GONE);
        }
        else
        {
            holder.sepView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return nutritionDTOArrayList.size();
    }

    public class NutritionViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView count;
        private View sepView;
        public NutritionViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_nutrition_name);
            count = (TextView) view.findViewById(R.id.tv_nutrition_count);
            sepView = (View) view.findViewById(R.id.view_sep);
        }
    }
}
