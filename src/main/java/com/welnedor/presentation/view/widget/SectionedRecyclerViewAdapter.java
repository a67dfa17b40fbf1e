/*
 * Flattens sections into RecyclerView positions by walking the sections in order on each lookup.
 * getItemCount adds one header plus the items for each section, and getSectionAndRelativePosition
 * finds the section that holds a position. The final framework overrides route creation and
 * binding through these lookups to the section-based abstract methods, so subclasses never handle
 * flat positions. Each lookup takes time linear in the section count and calls
 * getItemCount(section) again, so the counts must stay consistent until the adapter is notified of
 * a change.
 */
package com.welnedor.presentation.view.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a list of sections, each shown as one header row followed by its
 * items. Subclasses give the section count, each section's item count, and bind headers and items
 * by section; this class maps the flat adapter positions to them.
 *
 * <p>With sections of 2 and 3 items the rows are: 0 header of section 0, 1-2 its items (relative
 * 0-1), 3 header of section 1, 4-6 its items (relative 0-2). A section with no items still has its
 * header row.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Returned by getItemViewType; any type other than VIEW_TYPE_HEADER is created as an item.
     */
    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    /**
     * @param relativePosition the item's position inside its section
     * @param absolutePosition the item's position among all items, headers not counted
     */
    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public abstract VH onCreateViewHolder(ViewGroup parent, boolean header);

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType == VIEW_TYPE_HEADER);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        // place[1] is -1 exactly when the row is a header.
        int[] place = getSectionAndRelativePosition(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder(holder, place[0]);
        } else {
            onBindViewHolder(holder, place[0], place[1], place[2]);
        }
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            // One header row per section even when it is empty: sections of 2 and 3 items give 3 +
            // 4 = 7 rows.
            count += 1 + getItemCount(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public boolean isHeader(int position) {
        return getSectionAndRelativePosition(position)[1] < 0;
    }

    /**
     * Where a flat adapter position falls: {section, position inside the section (-1 for the
     * header), position among all items with headers not counted (-1 for a header)}.
     *
     * @throws IndexOutOfBoundsException for a position outside 0..getItemCount()-1
     */
    public int[] getSectionAndRelativePosition(int position) {
        // Needed because the loop alone would accept -1: with a first section of 2 items it would
        // return {0, -2, -2}.
        if (position < 0) {
            throw new IndexOutOfBoundsException("position " + position);
        }
        int sections = getSectionCount();
        int rowStart = 0;
        int itemsBefore = 0;
        for (int s = 0; s < sections; s++) {
            int items = getItemCount(s);
            if (position == rowStart) {
                return new int[]{s, -1, -1};
            }
            // Example with sections of 2 and 3 items and position 5: section 0 gives a relative
            // position of 4, which is not below 2, so rowStart becomes 3 and itemsBefore 2.
            // Section 1 gives 1, so the result is {1, 1, 3}.
            int relative = position - rowStart - 1;
            if (relative < items) {
                return new int[]{s, relative, itemsBefore + relative};
            }
            rowStart += 1 + items;
            itemsBefore += items;
        }
        // Reached for any position at or past the total; rowStart then equals getItemCount().
        throw new IndexOutOfBoundsException("position " + position + " of " + rowStart);
    }
}
