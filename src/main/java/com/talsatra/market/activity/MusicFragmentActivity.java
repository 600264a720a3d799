/*
 * Shows the music home screen: a title bar with search and back, a tab strip over a view pager,
 * and a MiniPlayer bar. onCreate hides the content behind a loading layout and posts one request
 * to /music/top.htm. The request asks for page 1 with 15 items and carries the device's base
 * parameters. MusicTopCallback and MusicTopParser both get this activity. setLoadingState(2) is
 * the public switch that brings the tabs and pager back into view. The mini player follows the
 * activity's life: its animation is refreshed on resume, it is released on destroy, and it gets
 * the first chance to handle back.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.MiniPlayer;
import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MusicFragmentActivity extends BaseFragmentActivity implements OnPageChangeListener, View.OnClickListener
{

    protected MainPagerAdapter pagerAdapter;
    protected AppViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    protected List<Fragment> fragments;
    protected ImageView searchButton;
    protected LinearLayout backLayout;
    protected TextView titleText;
    protected LinearLayout mainTitleLayout;
    /**
     * Created in onCreate with this activity; onDestroy releases it and onBackPressed asks it to
     * close its playlist first.
     */
    private MiniPlayer playerController;

    /**
     * Tab index from the intent_position extra, 0 when absent.
     */
    protected int startPosition = 0;
    protected String cardTitle = null;

    /**
     * Shown alone while the top-list request is pending; see setLoadingState.
     */
    protected RelativeLayout loadingLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        startPosition = getIntent().getIntExtra("intent_position", 0);
        cardTitle = getIntent().getStringExtra("intent_card_title");
        setContentView(R.layout.layout_music_fragment_activity);

        loadingLayout = (RelativeLayout) findViewById(R.id.search_loading_layout);

        mainTitleLayout = (LinearLayout) findViewById(R.id.main_title);
        viewPager = (AppViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // A limit of 6 keeps up to six pages on each side alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setPageMargin(0);
        tabStrip.resetDividerColor();
        tabStrip.setBackgroundResource(R.drawable.title_focus);
        tabStrip.resetTabTextColor();
        tabStrip.setSelectedTextColor(Color.BLACK);
        tabStrip.setIndicatorColor(R.color.blue_nav);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setTabTextSize(12);
        tabStrip.hideUnderline();
        // Sizes are given in dp and converted to pixels. For example, at density 2.0 the 4 dp
        // indicator becomes 8 px and the 6 dp padding 12 px.
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        tabStrip.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm));

        searchButton = (ImageView) findViewById(R.id.search_iv);
        backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
        titleText = (TextView) findViewById(R.id.title_tv);

        titleText.setText(getResources().getString(R.string.music));
        searchButton.setOnClickListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        playerController = new MiniPlayer(this);

        // Hides tabs, pager and title before the request goes out, so nothing empty shows while
        // waiting.
        setLoadingState(1);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("topType", "0"));
        nameValuePairs.add(new BasicNameValuePair("psize", "15"));
        nameValuePairs.add(new BasicNameValuePair("pnum", "1"));
        nameValuePairs.addAll(DeviceInfo.getInstance(this).getBaseParams());

        // Asynchronous request; the response goes to MusicTopCallback after MusicTopParser.
        ApiClient.getInstance(this).sendRequest(this, "/music/top.htm", nameValuePairs, new MusicTopCallback(this), new MusicTopParser(this));

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes the mini player's animation each time the screen comes back to the foreground.
        playerController.updateMusicAnim();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (playerController != null)
        {
            playerController.release();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes the mini player's playlist when it is open, and only otherwise leaves
        // the screen.
        if (playerController != null && playerController.closePlaylistIfShown())
        {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    /**
     * State 1 shows only the loading layout; state 2 shows tab strip, pager and title and hides
     * the loading layout. Any other value changes nothing.
     */
    public final void setLoadingState(int loadingState)
    {
        switch (loadingState)
        {
        case 1:
            tabStrip.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            mainTitleLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            break;
        case 2:
            tabStrip.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            mainTitleLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.search_iv:
            Intent intent = new Intent(MusicFragmentActivity.this, SearchActivity.class);
            // Opens search with type 0.
            intent.putExtra("intent_search_type", 0);
            startActivity(intent);
            break;
        }
    }
}
