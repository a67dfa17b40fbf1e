/*
 * Drives three custom widgets on a bare themed activity. NumberButton is checked for its clamped
 * counter and its events, and PinEntryView for its digit filter and completion callback.
 * SectionedRecyclerViewAdapter is checked for its position maths, with an empty section between
 * two full ones.
 */
package com.welnedor.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.widget.NumberButton;
import com.welnedor.presentation.view.widget.PinEntryView;
import com.welnedor.presentation.view.widget.SectionedRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules of the widgets the cart, the OTP screens and the slot list rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * host() prepares the app first, and the theme is set so the widgets' styled attributes
     * resolve.
     */
    private static AppCompatActivity screen() {
        AppStart.host();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    @Test
    public void theNumberButtonStaysInItsRangeAndSaysWhenTheTopIsReached() {
        NumberButton button = new NumberButton(screen());
        // The range is 0 to 2 and the count starts at 0, so the first minus click has nowhere to
        // go and fires nothing.
        button.setRange(0, 2);
        List<String> events = new ArrayList<>();
        button.setOnValueChangeListener(new NumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberButton view, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }

            @Override
            public void onMaxRangeReached(NumberButton view) {
                events.add("max");
            }
        });
        // Children are read by index: 0 is minus, 1 holds the number's TextView, and 2 is plus.
        View minus = button.getChildAt(0), plus = button.getChildAt(2);
        minus.performClick();
        plus.performClick();
        plus.performClick();
        // The third plus, made at 2, reports onMaxRangeReached instead of a value change.
        plus.performClick();
        // setNumber past the top fires no event and leaves the shown text at 2.
        button.setNumber("7");
        assertEquals(List.of("0>1", "1>2", "max"), events);
        assertEquals("2", ((TextView) ((ViewGroup) button.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void thePinIsCompleteOnlyWithAllItsDigitsAndKeepsDigitsOnly() {
        PinEntryView pin = new PinEntryView(screen());
        List<String> entered = new ArrayList<>();
        pin.setOnPinEnteredListener(entered::add);
        // The letter is dropped, which leaves three digits, too few for the listener to be called.
        pin.setText("12a3");
        assertTrue(entered.isEmpty());
        assertEquals("123", pin.getText().toString());
        // Eight digits are cut to the pin's five, and the listener hears "12345" once.
        pin.setText("12345678");
        assertEquals(List.of("12345"), entered);
    }

    @Test
    public void sectionedRowsMapToTheirSectionAndItem() {
        // With sections of 2, 0 and 3 items, the rows are header 0, two items, header 1 (empty),
        // header 2 and three items, which is 3 headers plus 5 items, or 8.
        int[] sizes = {2, 0, 3};
        SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> slots = new SectionedRecyclerViewAdapter<RecyclerView.ViewHolder>() {
            @Override
            public int getSectionCount() {
                return sizes.length;
            }

            @Override
            public int getItemCount(int section) {
                return sizes[section];
            }

            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, boolean header) {
                // No view holder is created in this test; only the position maths is used.
                return null;
            }
        };
        assertEquals(8, slots.getItemCount());
        // Each result reads {section, relative position, absolute position}, and a header has -1
        // for both positions.
        assertArrayEquals(new int[]{0, -1, -1}, slots.getSectionAndRelativePosition(0));
        assertArrayEquals(new int[]{0, 1, 1}, slots.getSectionAndRelativePosition(2));
        assertTrue(slots.isHeader(3));
        assertArrayEquals(new int[]{2, -1, -1}, slots.getSectionAndRelativePosition(4));
        // Row 7 is the third item of section 2 and the fifth item overall, so its absolute index
        // is 2 + 0 + 2 = 4.
        assertArrayEquals(new int[]{2, 2, 4}, slots.getSectionAndRelativePosition(7));
        // Row 5 comes right after section 2's header and is its first item.
        assertFalse(slots.isHeader(5));
    }
}
