/*
 * Shows the saved history photos in a sticky-header grid where the user can select items, toggle
 * select-all and delete the selected files. initView shows a loading indicator and asks
 * HistoryFlieManage to load the pictures. Its callback sorts the list, builds the
 * StickyGridAdapter and reacts to item taps by either toggling selection or opening
 * FilmShowActivity. The grid items, the delete button's visibility, the select-all icon and the
 * manager's boolean flag together carry the selection state, and every handler below keeps them in
 * step. A ViewPager overlay with a "n/total" counter can preview the same list.
 */
package com.mellario.idphotomaker.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.common.BaseActivity;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.adapter.StickyGridAdapter;
import com.mellario.idphotomaker.adapter.ViewPagerAdapter;
import com.mellario.idphotomaker.history.GridItem;
import com.mellario.idphotomaker.history.HistoryFlieManage;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.YMDComparator;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HistoryRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private StickyGridAdapter stickyGridAdapter;
	private ImageButton iv_back;
	private ImageView xuanzong;
	private GridView mGridView;
	/*
	 * 图标
	 */
	private String IMAGE_ITEM = "imgage_item";
	/*
	 * 文字
	 */
	private String TEXT_ITEM = "text_item";
	private AVLoadingIndicatorView donghua;
	/*
	 * 删除
	 */
	private ImageButton shanchu;
	/*
	 * 返回
	 */
	private ImageButton ic_black;
	/*
	 * 个数显示
	 */
	private TextView zhanshitu;
	/**
	 * Besides loading and deleting files, this object holds the select-all flag that onClick reads
	 * and flips through isAllSelected/setAllSelected.
	 */
	private HistoryFlieManage historyFlieManage;
	private RelativeLayout titie;
	/**
	 * The same list object is handed to the adapter, so sorting, selection flags and removals made
	 * here are what the grid shows after updateAdapter.
	 */
	private List<GridItem> mlishiGridItem;
	View pagerContainer;
	ViewPager viewpager;
	private ViewPagerAdapter mViewPagerAdapter;
	private LinearLayout floating_ad;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_record_image);
		StatusBarUtils.setFullScreen(this, true);
		ZhugeSDK.getInstance().track(getApplicationContext(), "我的底片界面-onCreate");
		StatusBarUtils.setWindowStatusBarColor(this,
				ContextCompat.getColor(this, R.color.history_bars_color));

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		titie = findViewById(R.id.titie);
		ic_black = findViewById(R.id.ic_black);
		ic_black.setOnClickListener(this);
		zhanshitu = findViewById(R.id.zhanshitu);
		pagerContainer = findViewById(R.id.pagerview);
		// The preview pager starts hidden and appears only through showViewPager.
		pagerContainer.setVisibility(View.GONE);
		viewpager = findViewById(R.id.vp_container);
		viewpager.setOnPageChangeListener(pageChangeListener);
		donghua = findViewById(R.id.donghua);
		// The indicator stays visible until the load callback hides it in either its success or
		// empty branch.
		donghua.show();
		xuanzong = findViewById(R.id.xuanzong);
		xuanzong.setOnClickListener(this);
		xuanzong.setImageResource(R.drawable.albumset_preselected);
		TextView quanxuan = findViewById(R.id.quanxuan);
		quanxuan.setOnClickListener(this);
		shanchu = findViewById(R.id.shanchu);
		shanchu.setOnClickListener(this);
		shanchu.setVisibility(View.GONE);
		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		historyFlieManage = new HistoryFlieManage();
		historyFlieManage.setHistoryImageFlie(new HistoryFlieManage.HistoryImageFlie() {
			@Override
			public void onHistoryClick(final List<GridItem> lishiGridItem) {
				// A null or empty result takes the else branch, which only hides the indicator and
				// shows a "no pictures" toast.
				if (lishiGridItem != null && lishiGridItem.size() > 0) {
					// View work is posted with runOnUiThread so it runs on the UI thread whichever
					// thread delivers the list.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							donghua.hide();
							mGridView = findViewById(R.id.gridview);
							mlishiGridItem = lishiGridItem;
							// The sort happens in place before the adapter is built. Because
							// mlishiGridItem points at this same list, it is ordered too.
							Collections.sort(lishiGridItem, new YMDComparator());
							stickyGridAdapter = new StickyGridAdapter(HistoryRecordActivity.this,
									lishiGridItem, mGridView);
							stickyGridAdapter.setToEnlargeLister(new StickyGridAdapter.ToEnlargeLister() {
								@Override
								public void onClickEnlarge(final int pos, final List<GridItem> hasHeaderIdList, final int clickType) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											// clickType 0 toggles selection of the tapped item.
											// clickType 1, below, opens it full screen.
											if (clickType == 0) {
												if (hasHeaderIdList.get(pos).isSelected()) {
													hasHeaderIdList.get(pos).setSelected(false);
													stickyGridAdapter.updateAdapter(hasHeaderIdList);
													// Stops at the first item still selected and keeps
													// the delete button visible. For [false, true], i=0
													// hides the button, then i=1 shows it again and
													// returns. Only when nothing is selected does the
													// button stay hidden with the icon and the
													// select-all flag reset.
													for (int i = 0; i < hasHeaderIdList.size(); i++) {
														if (hasHeaderIdList.get(i).isSelected()) {
															shanchu.setVisibility(View.VISIBLE);
															return;
														} else {
															shanchu.setVisibility(View.GONE);
															xuanzong.setImageResource(R.drawable.albumset_preselected);
															historyFlieManage.setAllSelected(false);
														}
													}
												} else {
													hasHeaderIdList.get(pos).setSelected(true);
													stickyGridAdapter.updateAdapter(hasHeaderIdList);
													shanchu.setVisibility(View.VISIBLE);
													// Once an item is selected, the select-all icon
													// shows "selected" only if every item is selected.
													// For [true, true, false], the scan reaches index 2,
													// sets the preselected icon and returns.
													for (int j = 0; j < hasHeaderIdList.size(); j++) {
														if (!hasHeaderIdList.get(j).isSelected()) {
															xuanzong.setImageResource(R.drawable.albumset_preselected);
															return;
														} else {
															xuanzong.setImageResource(R.drawable.albumset_selected);
														}
													}

												}
												// Reached only when neither scan above returned
												// early.
												mlishiGridItem = hasHeaderIdList;
											}
											if (clickType == 1) {

												FilmShowActivity.launchActivity(HistoryRecordActivity.this,hasHeaderIdList.get(pos).getPath(), null);
												Log.e("SBI-->",hasHeaderIdList.get(pos).getPath());
											}
										}
									});
								}

							});
							mGridView.setAdapter(stickyGridAdapter);
							mGridView.setOnItemClickListener(HistoryRecordActivity.this);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							donghua.hide();
							Toast.makeText(HistoryRecordActivity.this, "未检测到图片", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		});
		historyFlieManage.getHistoricalPicture(this);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions are 0-based and the counter is 1-based: position 2 with 10 pages shows
			// "3/10".
			if (viewpager.getAdapter() != null) {
				String text = String.valueOf(position + 1);
				text = text + "/" + viewpager.getAdapter().getCount();
				zhanshitu.setText(text);
			} else {
				zhanshitu.setText("0/0");
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@SuppressLint("SetTextI18n")
	private void showViewPager(int position) {
		// Does nothing when there is no list, so the overlay never opens empty.
		if (mlishiGridItem != null && mlishiGridItem.size()>0){
			titie.setVisibility(View.VISIBLE);
			pagerContainer.setVisibility(View.VISIBLE);
			//设置适配器
			mViewPagerAdapter = new ViewPagerAdapter(mlishiGridItem, HistoryRecordActivity.this);
			viewpager.setAdapter(mViewPagerAdapter);
			viewpager.setCurrentItem(position);
			// Opening at position 0 of five items shows "1/5".
			zhanshitu.setText(position + 1 + "/" + mlishiGridItem.size());
			AnimationSet set = new AnimationSet(true);
			// The overlay grows from 90% to full size around its centre while fading from 0.1 to
			// 1, both over 200 ms. AnimationSet(true) makes the two share one interpolator.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1, 0.9f, 1, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
			scaleAnimation.setDuration(200);
			set.addAnimation(scaleAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
			alphaAnimation.setDuration(200);
			set.addAnimation(alphaAnimation);
			pagerContainer.startAnimation(set);
		}

	}

	/**
	 * Reverses the opening animation, shrinking to 90% and fading to 0 over 200 ms, and also hides
	 * the title bar.
	 */
	private void hideViewPager() {
		titie.setVisibility(View.GONE);
		pagerContainer.setVisibility(View.GONE);
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(animationSet);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
		String text = (String) item.get(TEXT_ITEM);
		item.get(IMAGE_ITEM);
		Toast.makeText(this.getApplicationContext(), "You Select " + text,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.quanxuan:
			case R.id.xuanzong:
				// The toggle follows the manager's flag rather than the items' current states. The
				// first press selects everything and the next clears everything, with the icon,
				// delete button and flag updated to match.
				if (!historyFlieManage.isAllSelected()) {
					donghua.show();
					if (mlishiGridItem != null && mlishiGridItem.size() > 0) {
						for (int i = 0; i < mlishiGridItem.size(); i++) {
							mlishiGridItem.get(i).setSelected(true);
						}
						// Items are only updated when a list exists, but the icon, button and flag
						// change even when no pictures loaded.
						stickyGridAdapter.updateAdapter(mlishiGridItem);
					}
					donghua.hide();
					xuanzong.setImageResource(R.drawable.albumset_selected);
					shanchu.setVisibility(View.VISIBLE);
					historyFlieManage.setAllSelected(true);
				} else {
					donghua.show();
					if (mlishiGridItem != null && mlishiGridItem.size() > 0) {
						for (int i = 0; i < mlishiGridItem.size(); i++) {
							mlishiGridItem.get(i).setSelected(false);
						}
						stickyGridAdapter.updateAdapter(mlishiGridItem);
					}
					donghua.hide();
					xuanzong.setImageResource(R.drawable.albumset_preselected);
					shanchu.setVisibility(View.GONE);
					historyFlieManage.setAllSelected(false);
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.shanchu:
				if (mlishiGridItem != null && mlishiGridItem.size() > 0) {
					donghua.show();
					// Deletes each selected file and removes its item. For [a*, b*, c], a is
					// removed and i steps back to 0, then b is removed, leaving [c].
					for (int i = 0; i < mlishiGridItem.size(); i++) {
						if (mlishiGridItem.get(i).isSelected()) {
							historyFlieManage.deleteFile(new File(mlishiGridItem.get(i).getPath()));
							mlishiGridItem.remove(i);
							// the next item has moved into this index
							i--;
						}
					}

					// With nothing left, the select-all icon returns to its unselected look.
					if (mlishiGridItem.size() == 0) {
						xuanzong.setImageResource(R.drawable.albumset_preselected);
					}
					// No selected item is left, so the delete button hides and select-all selects
					// again.
					shanchu.setVisibility(View.GONE);
					historyFlieManage.setAllSelected(false);
					donghua.hide();
					// The adapter is refreshed only after the whole loop, so the grid redraws
					// once.
					stickyGridAdapter.updateAdapter(mlishiGridItem);

				}
				break;


			// Closes the preview overlay. The following default case does nothing.
			case R.id.ic_black:
				hideViewPager();
			default:
		}
	}

	@Override
	protected void onStop() {
		// The indicator is hidden when the screen is no longer visible, so no spinner stays
		// running in the background.
		if (donghua != null && donghua.isShown()) {
			donghua.hide();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clearing also empties the adapter's data, since both share this list.
		if (mlishiGridItem != null && mlishiGridItem.size() > 0) {
			mlishiGridItem.clear();
		}

		super.onDestroy();
	}

	@Override
	public String[] getAdType() {
		return new String[0];
	}

	@Override
	public ViewGroup getBannerView() {
		return null;
	}

	@Override
	public ViewGroup getFloatView() {
		// The floating container is looked up once and then reused on later calls.
		if (floating_ad==null) {
			floating_ad = findViewById(R.id.floating_ad);
		}
		return floating_ad;
	}

	@Override
	public ViewGroup getNativeLView() {
		return null;
	}

	@Override
	public ViewGroup getNativeMView() {
		return null;
	}

	@Override
	public ViewGroup getNativeSView() {
		return null;
	}

	@Override
	public ViewGroup getVedioView() {
		return null;
	}

	@Override
	public ViewGroup getInterstitalView() {
		return null;
	}

}
