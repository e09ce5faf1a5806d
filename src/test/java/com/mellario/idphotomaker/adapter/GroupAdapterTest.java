/*
 * Checks that GroupAdapter flattens grouped data into one row list, with each header followed by
 * its children. Each group map holds a type under HEAR_DATA and a list of drawable ids under
 * CHILD_DATA. Header rows bind the sex icon and child rows bind the clothes button. Rows are
 * compared by one sample pixel of the bound bitmap, and child clicks are collected through the
 * selection listener.
 */
package com.mellario.idphotomaker.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellario.idphotomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GroupAdapterTest {

    /**
     * Builds one group map; the children become a fixed-size list from Arrays.asList.
     */
    static HashMap<String, Object> group(int type, Integer... icons) {
        HashMap<String, Object> group = new HashMap<>();
        group.put(GroupAdapter.HEAR_DATA, type);
        group.put(GroupAdapter.CHILD_DATA, Arrays.asList(icons));
        return group;
    }

    /**
     * Compares drawables by the colour at one pixel rather than by identity, so the bitmap must be
     * at least 25 px on each side.
     */
    static int color(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24);
    }

    /** Rows: men's header, men's clothes, women's header, women's clothes; a tap reports the clothes' index counted over both groups. */
    @Test
    public void headerAndChildPositions() {
        // Lists the expected drawable per row: a header at 0, three men's items, a header at 4,
        // and two women's items. The header icons are not in the data, so the adapter must derive
        // them from the type.
        int[] rows = {R.drawable.ic_man, R.drawable.ic_man_one_l, R.drawable.ic_man_two_l, R.drawable.ic_man_three_l,
                R.drawable.ic_woman, R.drawable.ic_ladies_one_l, R.drawable.ic_ladies_two_l};
        List<HashMap<String, Object>> data = new ArrayList<>();
        data.add(group(1, rows[1], rows[2], rows[3]));
        data.add(group(2, rows[5], rows[6]));
        GroupAdapter adapter = new GroupAdapter(data);
        List<Integer> picked = new ArrayList<>();
        adapter.setOnItemSelectListener(picked::add);
        // Two headers plus 3 + 2 children gives 7 rows.
        assertEquals(7, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int position = 0; position < rows.length; position++) {
            // The public createViewHolder and bindViewHolder wrappers run the adapter as a
            // RecyclerView would, with a fresh holder for each position.
            GroupAdapter.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            int expected = BitmapFactory.decodeResource(parent.getResources(), rows[position]).getPixel(24, 24);
            // Header holders have no button, and child holders have no sex icon.
            if (position == 0 || position == 4) {
                assertNull(holder.imageButton);
                assertEquals(expected, color(holder.sexIv));
            } else {
                assertNull(holder.sexIv);
                assertEquals(expected, color(holder.imageButton));
                holder.imageButton.performClick();
            }
        }
        // Clicks at rows 1, 2, 3, 5 and 6 report 0 to 4, because headers are skipped and the count
        // continues across groups; for example, the first women's item reports 3.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), picked);
    }
}
