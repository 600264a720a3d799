/*
 * Shows an app's screenshots, plus a video page when the bean has both a video path and a video
 * picture, in a swipeable pager with an "n/total" counter. The bean and start index come from the
 * intent. One adapter both supplies the pages and receives the pager's page-change events.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;

public class AppDetailPictureActivity extends BaseActivity {

    private PicturePagerAdapter pictureAdapter;
	int position;
	private ViewPager picViewPager;
    TextView picNumView;
    int totalPics;
    AppBean appBean;
    boolean hasVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_picture);

        picNumView = (TextView) findViewById(R.id.pic_num);
        picViewPager = (ViewPager) findViewById(R.id.app_detail_picviewpager);

        Intent intent = getIntent();
        appBean = (AppBean) getIntent().getParcelableExtra("intent_appbean");
        // At most six pictures are counted. For example, 8 pictures plus a video give min(8, 6) +
        // 1 = 7 pages.
        totalPics = Math.min(appBean.getPics().size(), 6);
        if (!TextUtils.isEmpty(appBean.getVideoPath()) && !TextUtils.isEmpty(appBean.getVideoPic())) {
            hasVideo = true;
            totalPics ++;
        }
        int startPosition = intent.getIntExtra("intent_position", 0);
        // The counter is 1-based: a start position of 0 with 7 pages shows "1/7".
        picNumView.setText((startPosition+1) + "/" + totalPics);

        pictureAdapter = new PicturePagerAdapter(this);
        picViewPager.setAdapter(pictureAdapter);
        // The adapter is also the page listener, so it is told of each swipe after the first page
        // is set.
        picViewPager.setOnPageChangeListener(pictureAdapter);
        picViewPager.setCurrentItem(startPosition);

   }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
