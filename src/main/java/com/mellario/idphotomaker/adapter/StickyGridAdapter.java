/*
 * Backs a GridView of saved-photo cells. Each cell shows a thumbnail loaded with Glide from a
 * GridItem file path, its time text and a selected/unselected mark. Taps on the mark or the image
 * go to the ToEnlargeLister with the position, the whole current list and a click type.
 * updateAdapter swaps in a new list and refreshes the grid. Selection state lives in the GridItems
 * themselves, so the caller changes it and refreshes.
 */
package com.mellario.idphotomaker.adapter;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.history.GridItem;

import java.io.File;
import java.util.List;

public class StickyGridAdapter extends BaseAdapter  {

    //定义接口
    private ToEnlargeLister toEnlargeLister; //接口
    public  interface ToEnlargeLister {
        /**
         * clickType is 0 when the selection mark is tapped and 1 when the image is tapped.
         */
        void onClickEnlarge(int position,List<GridItem>lishiGridItem,int clickType);
    }

    /**
     * getCount reads this list's size directly, so the list must be non-null whenever the grid
     * asks for rows.
     */
    private List<GridItem> hasHeaderIdList;
    private LayoutInflater mInflater;
    private Point mPoint = new Point(0, 0);
    private GridView mGridView;


    public StickyGridAdapter(Context context, List<GridItem> gridItems, GridView gridView) {
        mInflater = LayoutInflater.from(context);

        this.mGridView = gridView;
        this.hasHeaderIdList = gridItems;
    }
    /**
     * This stores the caller's list reference and asks the grid to redraw every visible cell.
     */
    public void updateAdapter(List<GridItem>gridItems){
        this.hasHeaderIdList=gridItems;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public static class ViewHolder {
        public ImageView mImageView;
        public TextView shijian;
        public ImageView xuanzongannue;


    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {


        ViewHolder mViewHolder;

        // The row layout is inflated and its views looked up only once per new cell. The holder is
        // cached in the view's tag for when the grid recycles it.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shou_list_item, parent, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
            mViewHolder.shijian = (TextView) convertView.findViewById(R.id.shijian);
            mViewHolder.xuanzongannue=(ImageView) convertView.findViewById(R.id.xuanzongannue);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is loaded only when the file exists; otherwise the cell's image is cleared, so
        // a recycled view does not keep the previous item's thumbnail. Time and mark are always set.
        if (hasHeaderIdList != null) {
            // A position past the end of the list skips all binding. The cell then keeps whatever
            // a recycled view last showed.
            if (hasHeaderIdList.size() - 1 >= position) {
                String path = hasHeaderIdList.get(position).getPath();
                File file = new File(path);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Glide.with(convertView.getContext()).load(uri).fitCenter().crossFade().into(mViewHolder.mImageView);
                } else {
                    Glide.clear(mViewHolder.mImageView);
                }
                mViewHolder.shijian.setText(hasHeaderIdList.get(position).getTime());
                // The mark only reflects isSelected. Nothing in this adapter changes that flag.
                if(hasHeaderIdList.get(position).isSelected()){
                    mViewHolder.xuanzongannue.setImageResource(R.drawable.albumset_selected);
                }else {
                    mViewHolder.xuanzongannue.setImageResource(R.drawable.albumset_preselected);
                }
            }
        }

        //点击选中图标
        mViewHolder.xuanzongannue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are reattached on every bind, so the captured position always belongs
                // to the row currently shown in a recycled cell.
                if(toEnlargeLister!=null){
                    toEnlargeLister.onClickEnlarge(position,hasHeaderIdList,0);
                }


            }
        });

        //点击全屏
        mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This sends click type 1 so the listener can tell an image tap from a mark tap
                // (type 0).
                if(toEnlargeLister!=null){
                    toEnlargeLister.onClickEnlarge(position,hasHeaderIdList,1);
                }


            }
        });


        return convertView;
    }


    public ToEnlargeLister getToEnlargeLister() {
        return toEnlargeLister;
    }

    /**
     * With no listener set, taps on cells do nothing.
     */
    public void setToEnlargeLister(ToEnlargeLister toEnlargeLister) {
        this.toEnlargeLister = toEnlargeLister;
    }
}
