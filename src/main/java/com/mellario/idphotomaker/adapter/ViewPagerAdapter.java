/*
 * Shows GridItem images as pages of zoomable PhotoViews. Each page is inflated when the pager asks
 * for it, filled by Glide from the item's path and added to the container, then removed again in
 * destroyItem. Taps on a photo are passed to the listener with the page index. Because
 * getItemPosition returns POSITION_NONE, calling updateAdapter rebuilds every page from the new
 * list.
 */
package com.mellario.idphotomaker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.history.GridItem;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<GridItem>mlishiGridItem;
    private Context mContext;
    private OnViewPagerClickListener mListener;

    public void setOnViewPagerClickListener(OnViewPagerClickListener listener) {
        this.mListener = listener;
    }

    public interface OnViewPagerClickListener {
        void onClickListener(View v,int position);
    }

    public ViewPagerAdapter(List<GridItem> lishiGridItem,Context context){
        this.mlishiGridItem = lishiGridItem;
        mContext=context;
    }

    public void updateAdapter(List<GridItem>lishiGridItem){
        this.mlishiGridItem=lishiGridItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlishiGridItem.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The raw path string is handed to Glide as the load source.
        String url = mlishiGridItem.get(position).getPath();
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_main_item,container,false);
        PhotoView photoView = (PhotoView)view.findViewById(R.id.photo_view);
        Glide.with(view.getContext()).load(url).fitCenter().crossFade().into(photoView);
          photoView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if(mListener!=null){
                      mListener.onClickListener(v,position);
                  }

              }
          });

        // The page must be added to the container before it is returned, or the pager has nothing
        // to display.
        container.addView(view);
        return view;
    }
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged. Without this, pages at unchanged positions would keep showing
        // images from the old list.
        return POSITION_NONE;
    }
}
