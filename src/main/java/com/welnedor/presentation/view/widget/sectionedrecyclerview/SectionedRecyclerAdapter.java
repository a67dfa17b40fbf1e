/*
 * Maps one flat range of adapter positions onto an ordered list of Section objects, each supplying
 * a row count, a layout, a holder factory and a binder. Every callback first turns its flat
 * position into a section index and an offset by walking the sections' counts from the top in
 * locate.
 */
package com.welnedor.presentation.view.widget.sectionedrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that shows its sections one after another, in the order they were added.
 * Each section is its own view type (its index), so a row is created from its own section's
 * layout and holder and bound with its position inside that section.
 *
 * <p>With a one-row header section and a three-item section the rows are: 0 the header (section 0,
 * position 0), 1-3 the items (section 1, positions 0-2).
 */
public class SectionedRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    /**
     * Order here is display order; a section's index in this list is also its view type.
     */
    private final List<Section> sections = new ArrayList<>();

    public SectionedRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Adds a section after the ones already there; call notifyDataSetChanged once shown. */
    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        // Recomputed on every call from the sections' current counts, so a section that grows or
        // shrinks is picked up once the adapter is notified.
        int count = 0;
        for (Section section : sections) {
            count += section.getItemCount();
        }
        return count;
    }

    /** The index of the section that holds the row. */
    @Override
    public int getItemViewType(int position) {
        // Because the section index is the view type, RecyclerView reuses a holder only for rows
        // of the same section.
        return getSectionIndex(position);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the index from getItemViewType, so it picks the section whose layout and
        // holder build this row.
        Section section = sections.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(section.getLayout(), parent, false);
        // The unchecked cast requires every section's holder to be a VH.
        return (VH) section.getViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int index = getSectionIndex(position);
        // The section binds with its own offset, so its positions start at 0.
        sections.get(index).onBind(holder, getPositionInSection(position));
    }

    /**
     * @throws IndexOutOfBoundsException for a position outside 0..getItemCount()-1
     */
    public int getSectionIndex(int position) {
        return locate(position)[0];
    }

    /**
     * @throws IndexOutOfBoundsException for a position outside 0..getItemCount()-1
     */
    public int getPositionInSection(int position) {
        return locate(position)[1];
    }

    private int[] locate(int position) {
        // A negative position skips the walk and throws; a section with count 0 is never matched,
        // only stepped over.
        if (position >= 0) {
            int start = 0;
            for (int i = 0; i < sections.size(); i++) {
                int count = sections.get(i).getItemCount();
                // Counts [1, 3] and position 2: section 0 covers position 0, start becomes 1, and
                // 2 < 1 + 3 gives section 1, offset 1.
                if (position < start + count) {
                    return new int[]{i, position - start};
                }
                start += count;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }
}
