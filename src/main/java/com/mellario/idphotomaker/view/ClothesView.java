/*
 * Shows a horizontal list of clothing thumbnails in two groups, men's then women's, and reports
 * the full-size drawable for the one picked. Each group goes to GroupAdapter as a map holding a
 * type number and the list of thumbnail ids. The adapter's selection index is looked up in the
 * flat clothes array. A separate restore button reports a restore request, and both events go to
 * one OnClothesSelectedListener.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClothesView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private GroupAdapter mGroupAdapter;

    /**
     * Thumbnail ids for the men's group. Their order must match the first twelve entries of
     * clothes.
     */
    private int[] manClothes_low = new int[]{
            R.drawable.iq_clothes_man_one_l, R.drawable.iq_clothes_man_two_l,
            R.drawable.iq_clothes_man_three_l, R.drawable.iq_clothes_man_four_l,
            R.drawable.iq_clothes_man_five_l, R.drawable.iq_clothes_man_six_l,
            R.drawable.iq_clothes_man_seven_l, R.drawable.iq_clothes_man_eight_l,
            R.drawable.iq_clothes_man_nine_l, R.drawable.iq_clothes_man_ten_l,
            R.drawable.iq_clothes_man_eleven_l, R.drawable.iq_clothes_man_twelve_l,};

    /**
     * Thumbnail ids for the women's group. Their order must match the last twelve entries of
     * clothes.
     */
    private int[] womenClothes_low = new int[]{
            R.drawable.ic_ladies_one_l, R.drawable.ic_ladies_two_l,
            R.drawable.ic_ladies_three_l, R.drawable.ic_ladies_four_l,
            R.drawable.ic_ladies_five_l, R.drawable.ic_ladies_six_l,
            R.drawable.ic_ladies_seven_l, R.drawable.ic_ladies_eight_l,
            R.drawable.ic_ladies_nine_l, R.drawable.ic_ladies_ten_l,
            R.drawable.ic_ladies_eleven_l, R.drawable.ic_ladies_twelve_l};

    /**
     * Full-size ids in 24 entries: men's at 0–11, then women's at 12–23, each at the same position
     * as its thumbnail. For example, index 13 gives ic_ladies_two.
     */
    private int[] clothes = new int[]{
            R.drawable.iq_clothes_man_one, R.drawable.iq_clothes_man_two,
            R.drawable.iq_clothes_man_three, R.drawable.iq_clothes_man_four,
            R.drawable.iq_clothes_man_five, R.drawable.iq_clothes_man_six,
            R.drawable.iq_clothes_man_seven, R.drawable.iq_clothes_man_eight,
            R.drawable.iq_clothes_man_nine, R.drawable.iq_clothes_man_ten,
            R.drawable.iq_clothes_man_eleven, R.drawable.iq_clothes_man_twelve,
            R.drawable.ic_ladies_one, R.drawable.ic_ladies_two,
            R.drawable.ic_ladies_three, R.drawable.ic_ladies_four,
            R.drawable.ic_ladies_five, R.drawable.ic_ladies_six,
            R.drawable.ic_ladies_seven, R.drawable.ic_ladies_eight,
            R.drawable.ic_ladies_nine, R.drawable.ic_ladies_ten,
            R.drawable.ic_ladies_eleven, R.drawable.ic_ladies_twelve
    };

    private OnClothesSelectedListener onClothesSelectedListener;

    public void setOnClothesSelectedListener(OnClothesSelectedListener onClothesSelectedListener) {
        this.onClothesSelectedListener = onClothesSelectedListener;
    }

    public ClothesView(Context context) {
        super(context);
        setup(context);
    }

    public ClothesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setup(context);
    }

    public ClothesView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.clothes_view, this, true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Clicks on the restore button do nothing until a listener is set.
        view.findViewById(R.id.restore_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClothesSelectedListener != null) {
                    onClothesSelectedListener.onRestoreClick();
                }
            }
        });

        // A horizontal layout places both groups in one scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        List<Integer> list = new ArrayList<Integer>();
        for (Integer clothes : manClothes_low) {
            list.add(clothes);
        }
        mGroupAdapter = new GroupAdapter(getData());
        mGroupAdapter.setOnItemSelectListener(new GroupAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                if (onClothesSelectedListener != null) {
                    // The adapter's index is used directly as an offset into clothes, so it must
                    // count men's items from 0 and women's items from 12. An index of 24 or more
                    // would throw ArrayIndexOutOfBoundsException.
                    onClothesSelectedListener.onClothesSelected(clothes[index]);
                }
            }
        });
        mRecyclerView.setAdapter(mGroupAdapter);
    }

    /**
     * The men's group is added first, so it comes before the women's group in the adapter data.
     */
    private List<HashMap<String, Object>> getData() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> men = createHashMap(1, manClothes_low);
        HashMap<String, Object> women = createHashMap(2, womenClothes_low);
        list.add(men);
        list.add(women);
        return list;
    }

    /**
     * The parameter clothes shadows the field of the same name; here it is one thumbnail array.
     * Each call builds a new map and a new boxed list.
     */
    private HashMap<String, Object> createHashMap(int type, int[] clothes) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        List<Integer> list = new ArrayList<>();
        // The type is 1 for men and 2 for women.
        hashMap.put(GroupAdapter.HEAR_DATA, type);
        for (int clo : clothes) {
            list.add(clo);
        }
        hashMap.put(GroupAdapter.CHILD_DATA, list);

        return hashMap;
    }

    /**
     * Receives the full-size drawable id of a picked item, or a restore request from the restore
     * button.
     */
    public interface OnClothesSelectedListener {
        void onClothesSelected(int resId);

        void onRestoreClick();
    }
}
