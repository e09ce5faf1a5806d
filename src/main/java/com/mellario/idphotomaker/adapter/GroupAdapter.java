/*
 * Turns a list of group maps into one flat RecyclerView list of a header row followed by that
 * group's clothing icons. getItemCount counts the rows from each group. getItemViewType and the
 * payload-taking onBindViewHolder both assume group 0 (male) comes first and group 1 (female)
 * second, with one header before each. A tap on an icon reports its index across both icon lists
 * to the OnItemSelectListener set by the caller.
 */
package com.mellario.idphotomaker.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mellario.idphotomaker.R;

import java.util.HashMap;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    /**
     * viewItem 的类型
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_CHILD = 2;

    private OnItemSelectListener onItemSelectListener;

    /**
     * Each map may hold a HEAR_DATA entry, which counts as one header row when non-null, and a
     * CHILD_DATA entry, which is a List<Integer> of drawable resource IDs. Index 0 is read as the
     * male group and index 1 as the female group.
     */
    private List<HashMap<String, Object>> mClothesData;

    public static final String HEAR_DATA = "HEAR_DATA";
    public static final String CHILD_DATA = "CHILD_DATA";

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public GroupAdapter(List<HashMap<String, Object>> clothesData) {
        this.mClothesData = clothesData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // v stays null for any other view type, but getItemViewType only ever returns TYPE_HEAD or
        // TYPE_CHILD.
        View v = null;
        if (viewType == TYPE_HEAD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_layout, parent, false);
        } else if (viewType == TYPE_CHILD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.clothes_item_layout, parent, false);
        }

        return new ViewHolder(v, viewType);
    }

    /**
     * All binding happens in the overload that takes payloads. RecyclerView calls that one, so
     * this body stays empty.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload list (a partial update) leaves the row as it is.
        if(payloads.isEmpty()){
            //获取男士服装图标资源
            List<Integer> maleChildIcon = (List<Integer>) mClothesData.get(0).get(CHILD_DATA);
            if (position == 0) {
                holder.sexIv.setImageDrawable(holder.sexIv.getResources().getDrawable(R.drawable.ic_man));
                return;
            } else if (position > 0 && position < maleChildIcon.size() + 1) {

            } else if (position == maleChildIcon.size() + 1) {
                holder.sexIv.setImageDrawable(holder.sexIv.getResources().getDrawable(R.drawable.ic_woman));
                return;
            }

            int realPosition;
            int resourceID;
            Drawable drawable;

            if (position > 0 && position < maleChildIcon.size() + 1) {
                realPosition = position - 1;
                resourceID = maleChildIcon.get(realPosition);
            } else {
                realPosition = position - 2;

                //获取女士服装图标资源
                List<Integer> femaleChildIcon = (List<Integer>) mClothesData.get(1).get(CHILD_DATA);
                resourceID = femaleChildIcon.get(realPosition - maleChildIcon.size());
            }

            drawable = holder.imageButton.getContext().getResources().getDrawable(resourceID);
            holder.imageButton.setImageDrawable(drawable);
            // The tag keeps counting past the male icons: in the example above, the first female
            // icon is tagged 3. The listener therefore gets one index across both lists.
            holder.imageButton.setTag(realPosition);
            holder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read back from the tag rather than captured, so it always
                    // matches the row's latest binding.
                    int pos = (int) v.getTag();
                    if (onItemSelectListener != null)
                        onItemSelectListener.onItemSelected(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows. getItemViewType and binding are then never asked for a
        // position.
        if (mClothesData == null) {
            return 0;
        }
        int count = 0;
        for (int g = 0; g < mClothesData.size(); g++) {
            HashMap<String, Object> m = mClothesData.get(g);
            // One header is counted for each group whose HEAR_DATA is non-null. The position
            // layout elsewhere assumes both groups have one.
            if (m.get(HEAR_DATA) != null) {
                count++;
            }
            if (m.get(CHILD_DATA) != null) {
                List<Integer> list = (List<Integer>) m.get(CHILD_DATA);
                count += list.size();
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {   //头部和子条目
        // This mirrors the split used in binding: position 0 and position male-count + 1 are
        // headers, and every other position is an icon.
        List<Integer> list = (List<Integer>) mClothesData.get(0).get(CHILD_DATA);
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position > 0 && position < list.size() + 1) {    //子条目
            return TYPE_CHILD;
        } else if (position == list.size() + 1) {
            return TYPE_HEAD;
        }
        return TYPE_CHILD;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView sexIv;
        ImageButton imageButton;

        /**
         * Only the view for this holder's type is looked up. The other field stays null, which is
         * why binding touches sexIv only for headers and imageButton only for icons.
         */
        ViewHolder(View v, int viewType) {
            super(v);
            if (viewType == TYPE_HEAD) {
                sexIv = (ImageView) v.findViewById(R.id.sex_iv);
            } else if (viewType == TYPE_CHILD) {
                imageButton = (ImageButton) v.findViewById(R.id.clothing_ib);
            }
        }


    }

}
