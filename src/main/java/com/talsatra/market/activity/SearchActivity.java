/*
 * Runs the search screen: a guide page with up to four recent queries and hot-word grids, a live
 * suggestion list under the search box, and a tabbed pager of Mix, App, Game and Music result
 * pages. Typing sends a suggestion request per change, and the parsed words come back through
 * showSuggestions. performSearch hands the query to every result page, moves it to the front of
 * the stored history and swaps the guide for the pager. currentTabIndex is shared state that each
 * entry point sets before calling performSearch, so the pager opens on the page matching where the
 * query came from.
 */
package com.talsatra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.MiniPlayer;
import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.adapter.SearchResultAdapter2;
import com.talsatra.market.bean.SuggestWord;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.fragment.AppSearchFragment;
import com.talsatra.market.fragment.GameSearchFragment;
import com.talsatra.market.fragment.MixSearchFragment;
import com.talsatra.market.fragment.MusicSearchFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own listener for clicks, text edits, IME actions and page changes, so every
 * control in the layout is routed through the methods below by view id.
 */
public class SearchActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener , TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Built in onCreate and passed to the suggestion and hot-word requests so their callbacks get
     * a handler bound to this activity.
     */
    Handler resultHandler = null;

    protected MainPagerAdapter pagerAdapter;
    protected AppViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    /**
     * Holds the four result pages in the order the pager shows them; performSearch walks this same
     * list, so the order only matters for tab positions.
     */
    protected List<Fragment> fragments;

    public EditText searchEditText;
    private ImageView deleteSearchImage;
    private LinearLayout backLayout;
    private LinearLayout searchButtonLayout;

    private ScrollView searchContentScrollView;
    private RelativeLayout searchContentLayout;
    private LinearLayout searchContentLinear;

    private TextView clearHistoryText;
    private TextView hotHistory1, hotHistory2, hotHistory3, hotHistory4;
    private LinearLayout historyLayout;
    private LinearLayout historyTitleLayout;

    /**
     * Read from the intent extra "intent_search_type"; 0 to 4 select a hint, and any other value
     * leaves the hint and names unchanged.
     */
    private int searchType = 0;
    private String searchTypeName = "";

    LinearLayout appKeyLeftLayout;
    LinearLayout appKeyRightLayout;

    LinearLayout gameKeyLeftLayout;
    LinearLayout gameKeyRightLayout;

    LinearLayout musicKeyLeftLayout;
    LinearLayout musicKeyRightLayout;

    TextView hotAppTv1;
    TextView hotAppTv2;
    TextView hotAppTv3;
    TextView hotAppTv4;
    TextView hotAppTv5;
    TextView hotAppTv6;
    TextView hotAppTv7;
    TextView hotAppTv8;

    TextView hotGameTv1;
    TextView hotGameTv2;
    TextView hotGameTv3;
    TextView hotGameTv4;
    TextView hotGameTv5;
    TextView hotGameTv6;
    TextView hotGameTv7;
    TextView hotGameTv8;

    TextView hotMusicTv1;
    TextView hotMusicTv2;
    TextView hotMusicTv3;
    TextView hotMusicTv4;
    TextView hotMusicTv5;
    TextView hotMusicTv6;
    TextView hotMusicTv7;
    TextView hotMusicTv8;


    /**
     * Page the pager jumps to on the next performSearch; it is an index into the possibly reversed
     * fragment list, so the same page has a different index in RTL.
     */
    protected int currentTabIndex = 0;

    /**
     * Fills one hot-word grid from the first eight list entries and shows its two column layouts.
     * A list with fewer than eight entries, or a type other than app, game or music, leaves the
     * screen untouched. Entries are cast to CharSequence, so the list must hold text values.
     */
    static void showHotWords(SearchActivity activity, String type, List list) {
        int index = 0;
        // one of the eight hot words is picked by time and highlighted
        int highlighted = (int) (System.currentTimeMillis() % 8L);
        if (TextUtils.equals("app", type) && list.size() >= 8) {
            activity.appKeyLeftLayout.setVisibility(View.VISIBLE);
            activity.appKeyRightLayout.setVisibility(View.VISIBLE);
            activity.hotAppTv1.setText((CharSequence) list.get(0));
            activity.hotAppTv2.setText((CharSequence) list.get(1));
            activity.hotAppTv3.setText((CharSequence) list.get(2));
            activity.hotAppTv4.setText((CharSequence) list.get(3));
            activity.hotAppTv5.setText((CharSequence) list.get(4));
            activity.hotAppTv6.setText((CharSequence) list.get(5));
            activity.hotAppTv7.setText((CharSequence) list.get(6));
            activity.hotAppTv8.setText((CharSequence) list.get(7));
            View[] views = CommonUtils.toViewArray(activity.hotAppTv1, activity.hotAppTv2, activity.hotAppTv3,
                    activity.hotAppTv4, activity.hotAppTv5, activity.hotAppTv6, activity.hotAppTv7, activity.hotAppTv8);
            // Every slot is first reset to blue so a previous highlight cannot remain on a
            // refresh; then the chosen one turns orange, for example millis 1013 gives 1013 % 8 =
            // 5, so the sixth view is highlighted.
            for (; index < 8; index++) {
                ((TextView) views[index]).setTextColor(activity.getResources().getColor(R.color.blue_nav));
            }
            ((TextView) views[highlighted]).setTextColor(activity.getResources().getColor(R.color.orange_color));
        } else if (TextUtils.equals("game", type) && list.size() >= 8) {
            activity.gameKeyLeftLayout.setVisibility(View.VISIBLE);
            activity.gameKeyRightLayout.setVisibility(View.VISIBLE);
            activity.hotGameTv1.setText((CharSequence) list.get(0));
            activity.hotGameTv2.setText((CharSequence) list.get(1));
            activity.hotGameTv3.setText((CharSequence) list.get(2));
            activity.hotGameTv4.setText((CharSequence) list.get(3));
            activity.hotGameTv5.setText((CharSequence) list.get(4));
            activity.hotGameTv6.setText((CharSequence) list.get(5));
            activity.hotGameTv7.setText((CharSequence) list.get(6));
            activity.hotGameTv8.setText((CharSequence) list.get(7));
            View[] views = CommonUtils.toViewArray(activity.hotGameTv1, activity.hotGameTv2, activity.hotGameTv3,
                    activity.hotGameTv4, activity.hotGameTv5, activity.hotGameTv6, activity.hotGameTv7, activity.hotGameTv8);
            for (; index < 8; index++) {
                ((TextView) views[index]).setTextColor(activity.getResources().getColor(R.color.blue_nav));
            }
            ((TextView) views[highlighted]).setTextColor(activity.getResources().getColor(R.color.orange_color));
        } else if (TextUtils.equals("music", type) && list.size() >= 8) {
            activity.musicKeyLeftLayout.setVisibility(View.VISIBLE);
            activity.musicKeyRightLayout.setVisibility(View.VISIBLE);
            activity.hotMusicTv1.setText((CharSequence) list.get(0));
            activity.hotMusicTv2.setText((CharSequence) list.get(1));
            activity.hotMusicTv3.setText((CharSequence) list.get(2));
            activity.hotMusicTv4.setText((CharSequence) list.get(3));
            activity.hotMusicTv5.setText((CharSequence) list.get(4));
            activity.hotMusicTv6.setText((CharSequence) list.get(5));
            activity.hotMusicTv7.setText((CharSequence) list.get(6));
            activity.hotMusicTv8.setText((CharSequence) list.get(7));
            View[] views = CommonUtils.toViewArray(activity.hotMusicTv1, activity.hotMusicTv2, activity.hotMusicTv3,
                    activity.hotMusicTv4, activity.hotMusicTv5, activity.hotMusicTv6, activity.hotMusicTv7, activity.hotMusicTv8);
            for (; index < 8; index++) {
                ((TextView) views[index]).setTextColor(activity.getResources().getColor(R.color.blue_nav));
            }
            ((TextView) views[highlighted]).setTextColor(activity.getResources().getColor(R.color.orange_color));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.layout_search_guide_activity);

        backLayout = (LinearLayout) findViewById(R.id.back_ll);
        searchButtonLayout = (LinearLayout) findViewById(R.id.search_ll);
        deleteSearchImage = (ImageView) findViewById(R.id.delete_search_iv);
        searchEditText = (EditText) findViewById(R.id.search_title_et);

        searchContentLayout = (RelativeLayout) findViewById(R.id.search_content_rl);
        // The three content containers share one click case that only hides the keyboard, so
        // tapping blank space dismisses it.
        searchContentLayout.setOnClickListener(this);

        searchContentScrollView = (ScrollView) findViewById(R.id.search_content_sv);
        searchContentScrollView.setOnClickListener(this);

        searchContentLinear = (LinearLayout) findViewById(R.id.search_content_ll);
        searchContentLinear.setOnClickListener(this);

        suggestListView = (ListView) findViewById(R.id.search_suggest_lv);

        clearHistoryText = (TextView) findViewById(R.id.clear_history_tv);
        clearHistoryText.setOnClickListener(this);

        historyLayout = (LinearLayout) findViewById(R.id.history_ll);
        historyTitleLayout = (LinearLayout) findViewById(R.id.history_title_ll);

        hotHistory1 = (TextView) findViewById(R.id.hot_history_1);
        hotHistory2 = (TextView) findViewById(R.id.hot_history_2);
        hotHistory3 = (TextView) findViewById(R.id.hot_history_3);
        hotHistory4 = (TextView) findViewById(R.id.hot_history_4);

        hotHistory1.setOnClickListener(this);
        hotHistory2.setOnClickListener(this);
        hotHistory3.setOnClickListener(this);
        hotHistory4.setOnClickListener(this);

        // Must run after the history views are looked up above, since it sets their text and
        // visibility.
        refreshHistory();

        // The adapter is given suggestItems itself, so showSuggestions and onTextChanged change
        // what it shows by editing that list and calling notifyDataSetChanged.
        suggestAdapter = new SearchResultAdapter2(this, suggestItems);
        suggestAdapter.setMode(0);
        suggestListView.setAdapter(suggestAdapter);
        suggestAdapter.setListView(suggestListView);
        suggestAdapter.notifyDataSetChanged();

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (AppViewPager) findViewById(R.id.pager);

        backLayout.setOnClickListener(this);
        searchButtonLayout.setOnClickListener(this);
        deleteSearchImage.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);

        // The screen opens on the guide content with the pager hidden; results appear only after
        // performSearch.
        setResultsVisible(1);


        Intent intent = getIntent();
        searchType = intent.getIntExtra("intent_search_type", 0);

        // Each case sets the hint shown in the empty search box; an unknown type keeps the default
        // hint.
        switch (searchType) {
            case 0:
                //全部搜索
                searchEditText.setHint(R.string.search_all);
                searchTypeName = "appgame";
                currentTabIndex = 0;
                break;
            case 1:
                //应用搜索
                searchEditText.setHint(R.string.app);
                searchTypeName = "app";
                currentTabIndex = 1;
                break;
            case 2:
                //游戏搜索
                searchEditText.setHint(R.string.game);
                searchTypeName = "game";
                currentTabIndex = 2;
                break;
            case 3:
                //音乐搜索
                searchEditText.setHint(R.string.music);
                searchTypeName = "music";
                currentTabIndex = 3;
                break;
            case 4:
                //视频搜索
                searchEditText.setHint(R.string.videos);
                searchTypeName = "video";
                currentTabIndex = 0;
                break;
        }


        FragmentManager fm = getSupportFragmentManager();
        Context context = getApplicationContext();

        // Pages are Mix, App, Game and Music in that order. On RTL devices the list is reversed, so
        // the "all" page ends up rightmost. The titles below must follow the same order as the pages
        // after reversal.
        if (fragments == null ) {
            // Created only when null, so the list is built once per activity instance.
            fragments = new ArrayList<Fragment>();
            fragments.add(new MixSearchFragment());
            fragments.add(new AppSearchFragment());
            fragments.add(new GameSearchFragment());
            fragments.add(new MusicSearchFragment());

            if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
                Collections.reverse(fragments);
            }
        }

        String[] titlesNo = null;
        // RTL titles mirror the reversed fragment list (Music, Game, App, All). Keep these two arrays
        // and the fragment order in step, or tabs will show the wrong label.
        if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
            titlesNo = new String[]{
                    getResources().getString(R.string.music),
                    getResources().getString(R.string.game),
                    getResources().getString(R.string.app),
                    getResources().getString(R.string.all)};
        } else {
            titlesNo = new String[]{
                    getResources().getString(R.string.all),
                    getResources().getString(R.string.app),
                    getResources().getString(R.string.game),
                    getResources().getString(R.string.music)};
        }
        // Titles and fragments are passed in the same order, so index i of one names index i of
        // the other.
        pagerAdapter = new MainPagerAdapter(fm, context, fragments, titlesNo);

        viewPager = (AppViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Both the strip and the pager report page changes here, but the three page callbacks
        // below do nothing.
        tabStrip.pageChangeListener = this;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // With only four pages, a limit of 6 keeps every page alive once created, so performSearch
        // can reach all result pages without the pager destroying any.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setPageMargin(0);
        tabStrip.setViewPager(viewPager);

        tabStrip.resetDividerColor();
        tabStrip.setBackgroundResource(R.drawable.title_focus);
        tabStrip.resetTabTextColor();
        tabStrip.setSelectedTextColor(0xff000000);
        tabStrip.setIndicatorColor(R.color.blue_nav);


        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        tabStrip.setTabTextSize(14);
        tabStrip.hideUnderline();
        // Converts density-independent units to pixels; on a screen with density 2.0, 4dp gives an
        // 8 pixel indicator and the 6dp divider padding gives 12 pixels.
        tabStrip.setIndicatorHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f, dm)));
        tabStrip.setDividerPadding((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                6f, dm)));

        // Selects the "all" page, which is index 0 left to right and the last index (3 with four
        // pages) after the RTL reversal.
        if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
            currentTabIndex = pagerAdapter.getCount() - 1;
        } else {
            currentTabIndex = 0;
        }
        viewPager.setCurrentItem(currentTabIndex);
        tabStrip.refreshTabText();

        appKeyLeftLayout = (LinearLayout) findViewById(R.id.app_key_left_ll);
        appKeyRightLayout = (LinearLayout) findViewById(R.id.app_key_right_ll);

        hotAppTv1 = (TextView) findViewById(R.id.hot_app_tv1);
        hotAppTv2 = (TextView) findViewById(R.id.hot_app_tv2);
        hotAppTv3 = (TextView) findViewById(R.id.hot_app_tv3);
        hotAppTv4 = (TextView) findViewById(R.id.hot_app_tv4);
        hotAppTv5 = (TextView) findViewById(R.id.hot_app_tv5);
        hotAppTv6 = (TextView) findViewById(R.id.hot_app_tv6);
        hotAppTv7 = (TextView) findViewById(R.id.hot_app_tv7);
        hotAppTv8 = (TextView) findViewById(R.id.hot_app_tv8);

        hotAppTv1.setOnClickListener(this);
        hotAppTv2.setOnClickListener(this);
        hotAppTv3.setOnClickListener(this);
        hotAppTv4.setOnClickListener(this);
        hotAppTv5.setOnClickListener(this);
        hotAppTv6.setOnClickListener(this);
        hotAppTv7.setOnClickListener(this);
        hotAppTv8.setOnClickListener(this);

        gameKeyLeftLayout = (LinearLayout) findViewById(R.id.game_key_left_ll);
        gameKeyRightLayout = (LinearLayout) findViewById(R.id.game_key_right_ll);

        hotGameTv1 = (TextView) findViewById(R.id.hot_game_tv1);
        hotGameTv2 = (TextView) findViewById(R.id.hot_game_tv2);
        hotGameTv3 = (TextView) findViewById(R.id.hot_game_tv3);
        hotGameTv4 = (TextView) findViewById(R.id.hot_game_tv4);
        hotGameTv5 = (TextView) findViewById(R.id.hot_game_tv5);
        hotGameTv6 = (TextView) findViewById(R.id.hot_game_tv6);
        hotGameTv7 = (TextView) findViewById(R.id.hot_game_tv7);
        hotGameTv8 = (TextView) findViewById(R.id.hot_game_tv8);

        hotGameTv1.setOnClickListener(this);
        hotGameTv2.setOnClickListener(this);
        hotGameTv3.setOnClickListener(this);
        hotGameTv4.setOnClickListener(this);
        hotGameTv5.setOnClickListener(this);
        hotGameTv6.setOnClickListener(this);
        hotGameTv7.setOnClickListener(this);
        hotGameTv8.setOnClickListener(this);

        musicKeyLeftLayout = (LinearLayout) findViewById(R.id.music_key_left_ll);
        musicKeyRightLayout = (LinearLayout) findViewById(R.id.music_key_right_ll);

        hotMusicTv1 = (TextView) findViewById(R.id.hot_music_tv1);
        hotMusicTv2 = (TextView) findViewById(R.id.hot_music_tv2);
        hotMusicTv3 = (TextView) findViewById(R.id.hot_music_tv3);
        hotMusicTv4 = (TextView) findViewById(R.id.hot_music_tv4);
        hotMusicTv5 = (TextView) findViewById(R.id.hot_music_tv5);
        hotMusicTv6 = (TextView) findViewById(R.id.hot_music_tv6);
        hotMusicTv7 = (TextView) findViewById(R.id.hot_music_tv7);
        hotMusicTv8 = (TextView) findViewById(R.id.hot_music_tv8);

        hotMusicTv1.setOnClickListener(this);
        hotMusicTv2.setOnClickListener(this);
        hotMusicTv3.setOnClickListener(this);
        hotMusicTv4.setOnClickListener(this);
        hotMusicTv5.setOnClickListener(this);
        hotMusicTv6.setOnClickListener(this);
        hotMusicTv7.setOnClickListener(this);
        hotMusicTv8.setOnClickListener(this);

        // The music hot-word section is hidden, and only app and game hot words are requested
        // below.
        findViewById(R.id.hot_music_ll).setVisibility(View.GONE);

        resultHandler = new SearchMessageHandler(this);

        // The suggestion adapter is registered with both listener lists here and removed again in
        // onDestroy; the two must stay paired.
        DownloadManager2.getInstance(this).addListener(suggestAdapter);
        AppPackageChangedReceiver.addListener(suggestAdapter);

        ThrottledRunnable.execute(new HotKeyLoader(this), true);
        // Each request asks for eight words, matching the eight slots that showHotWords needs
        // before it fills a grid.
        loadHotWords(this, "app", resultHandler);
        loadHotWords(this, "game", resultHandler);

        lifecycleHelper = new MiniPlayer(this);
    }

    /**
     * Reloads the stored history into historyList and shows up to four entries. With 2 entries,
     * slots 1 and 2 get text and slots 3 and 4 become INVISIBLE, which keeps their space in the
     * row; with none, both history layouts are hidden.
     */
    private void refreshHistory() {
        historyList.clear();

        List<String> list = CommonUtils.loadSettingList(this);
        historyList.addAll(list);

        int historySize = historyList.size();
        if (historySize == 0) {
            historyLayout.setVisibility(View.GONE);
            historyTitleLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyTitleLayout.setVisibility(View.VISIBLE);
            // Always true inside this branch, since a size of 0 is handled above.
            if (historySize > 0) {
                hotHistory1.setText(historyList.get(0));
                hotHistory1.setVisibility(View.VISIBLE);
            } else {
                hotHistory1.setVisibility(View.INVISIBLE);
            }
            if (historySize > 1) {
                hotHistory2.setText(historyList.get(1));
                hotHistory2.setVisibility(View.VISIBLE);
            } else {
                hotHistory2.setVisibility(View.INVISIBLE);
            }
            if (historySize > 2) {
                hotHistory3.setText(historyList.get(2));
                hotHistory3.setVisibility(View.VISIBLE);
            } else {
                hotHistory3.setVisibility(View.INVISIBLE);
            }
            if (historySize > 3) {
                hotHistory4.setText(historyList.get(3));
                hotHistory4.setVisibility(View.VISIBLE);
            } else {
                hotHistory4.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Dispatches every click by view id. Each hot or history word sets the tab index for its page
     * before searching: history opens "all", app words the App page, game words the Game page and
     * music words the Music page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.search_content_rl:
            case R.id.search_content_sv:
            case R.id.search_content_ll:
                CommonUtils.hideKeyboard(this);
                break;
            case R.id.search_ll:
                performSearch(searchEditText.getText().toString());
                break;
            case R.id.delete_search_iv:
                // Clearing the text fires onTextChanged with an empty string, which hides the
                // delete icon and the suggestion list.
                searchEditText.setText("");
                CommonUtils.showKeyboard(this, searchEditText);
                setResultsVisible(1);
                if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
                    // Returns the next search to the "all" page: the last index in RTL, 0
                    // otherwise.
                    currentTabIndex = pagerAdapter.getCount() - 1;
                } else {
                    currentTabIndex = 0;
                }
                break;
            case R.id.clear_history_tv:
                historyList.clear();
                // Overwrites the stored history with the setting's default value, and historyList
                // is emptied to match.
                SharedPrefs.putString(SearchActivity.this, "SETTING_PRE", AppSettings.searchKeyArray.key, AppSettings.searchKeyArray.value);
                historyLayout.setVisibility(View.GONE);
                historyTitleLayout.setVisibility(View.GONE);
                break;

            case R.id.hot_history_1:
            case R.id.hot_history_2:
            case R.id.hot_history_3:
            case R.id.hot_history_4:
                // Setting the text also fires onTextChanged, so a suggestion request goes out
                // before the search itself runs.
                if (v instanceof TextView) {
                    searchEditText.setText(((TextView) v).getText().toString());
                    if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
                        // Index 3 is the "all" page in the reversed RTL order; left to right it is
                        // index 0.
                        currentTabIndex = 3;
                    } else {
                        currentTabIndex = 0;
                    }
                    performSearch(((TextView) v).getText().toString());
                }
                break;

            case R.id.hot_app_tv1:
            case R.id.hot_app_tv2:
            case R.id.hot_app_tv3:
            case R.id.hot_app_tv4:
            case R.id.hot_app_tv5:
            case R.id.hot_app_tv6:
            case R.id.hot_app_tv7:
            case R.id.hot_app_tv8:
                if (v instanceof TextView) {
                    searchEditText.setText(((TextView) v).getText().toString());
                    // App is index 1 left to right and index 2 in RTL, since reversal maps index i
                    // to 3 - i.
                    if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
                        currentTabIndex = 2;
                    } else {
                        currentTabIndex = 1;
                    }
                    performSearch(((TextView) v).getText().toString());
                }
                break;

            case R.id.hot_game_tv1:
            case R.id.hot_game_tv2:
            case R.id.hot_game_tv3:
            case R.id.hot_game_tv4:
            case R.id.hot_game_tv5:
            case R.id.hot_game_tv6:
            case R.id.hot_game_tv7:
            case R.id.hot_game_tv8:
                if (v instanceof TextView) {
                    searchEditText.setText(((TextView) v).getText().toString());
                    // Game is index 2 left to right and 1 in RTL.
                    if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
                        currentTabIndex = 1;
                    } else {
                        currentTabIndex = 2;
                    }
                    performSearch(((TextView) v).getText().toString());
                }
                break;
            case R.id.hot_music_tv1:
            case R.id.hot_music_tv2:
            case R.id.hot_music_tv3:
            case R.id.hot_music_tv4:
            case R.id.hot_music_tv5:
            case R.id.hot_music_tv6:
            case R.id.hot_music_tv7:
            case R.id.hot_music_tv8:
                if (v instanceof TextView) {
                    searchEditText.setText(((TextView) v).getText().toString());
                    if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
                        // Music is index 3 left to right and 0 in RTL, the leftmost tab after
                        // reversal.
                        currentTabIndex = 0;
                    } else {
                        currentTabIndex = 3;
                    }
                    performSearch(((TextView) v).getText().toString());
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Runs a search on every result page, records the query in history, then shows the results
     * page chosen by currentTabIndex. Empty text, or no page list yet, does nothing at all, not
     * even hiding the keyboard.
     */
    public final void performSearch(String query) {
        if (!TextUtils.isEmpty(query) && fragments != null) {
            // Each page gets the query regardless of which tab is shown, so switching tabs later
            // shows results already requested.
            for (Fragment fragment : fragments) {
                if (fragment instanceof MixSearchFragment) {
                    ((MixSearchFragment) fragment).search(query);
                } else if (fragment instanceof AppSearchFragment) {
                    ((AppSearchFragment) fragment).search(query);
                } else if (fragment instanceof GameSearchFragment) {
                    ((GameSearchFragment) fragment).search(query);
                } else if (fragment instanceof MusicSearchFragment) {
                    ((MusicSearchFragment) fragment).search(query);
                }
            }

            // History is stored as a JSON array string in the "SETTING_PRE" preferences under the
            // searchKeyArray key.
            String searchKeyJsonList = SharedPrefs.getString(SearchActivity.this, "SETTING_PRE", AppSettings.searchKeyArray.key, AppSettings.searchKeyArray.value);
            JSONArray jsonArray = null;
            try {
                // If the stored string cannot be parsed, jsonArray stays null, the history is not
                // updated, and the search still completes below.
                jsonArray = new JSONArray(searchKeyJsonList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            List<String> list = null;
            if (jsonArray != null) {
                list = CommonUtils.jsonArrayToList(jsonArray);

                // Moves a repeated query to the front instead of storing it twice; for example
                // ["a","b","c"] searched with "b" becomes ["b","a","c"].
                if (list.contains(query)) {
                    list.remove(query);
                }
                list.add(0, query);

                JSONArray searchKeyJsonArray = CommonUtils.listToJsonArray(list);
                SharedPrefs.putString(this, "SETTING_PRE", AppSettings.searchKeyArray.key, searchKeyJsonArray.toString());
            }

            // Sets the box to the searched text; this fires onTextChanged and so one more
            // suggestion request.
            searchEditText.setText(query);
            // The history views are not refreshed here; the new entry appears when onBackPressed
            // calls refreshHistory.
            viewPager.setCurrentItem(currentTabIndex);
            tabStrip.refreshTabText();
            // The pager is shown only after all pages were asked to search and the tab was
            // selected.
            setResultsVisible(0);
            CommonUtils.hideKeyboard(SearchActivity.this);
        }
    }

    /**
     * Moves the pager only; currentTabIndex is unchanged, so a later performSearch can jump back
     * to its own page.
     */
    public final void setCurrentTab(int tab) {
        viewPager.setCurrentItem(tab);
    }


    private ListView suggestListView;
    private SearchResultAdapter2 suggestAdapter;
    private List<Object> suggestItems = new ArrayList<Object>();
    /**
     * Rebuilds the suggestion list in a fixed order: app entry, music entry, singers, then
     * keywords. A null result or an empty keyword list leaves the previous suggestions as they
     * were, even if app or singer data is present.
     */
    public final void showSuggestions(SuggestWord suggestWord) {
        if (suggestWord != null
                && suggestWord.keyList != null
                && suggestWord.keyList.size() > 0) {
            suggestItems.clear();

            if (suggestWord.appBean != null) {
                suggestItems.add(suggestWord.appBean);
            }

            if (suggestWord.musicBean != null)
                suggestItems.add(suggestWord.musicBean);

            if(suggestWord.singerList != null && suggestWord.singerList.size()>0){
                suggestItems.addAll(suggestWord.singerList);
            }

            suggestItems.addAll(suggestWord.keyList);
            suggestListView.setVisibility(View.VISIBLE);
            // Mode 1 is the suggestion display; onTextChanged sets mode 0 when the box empties.
            suggestAdapter.setMode(1);
            suggestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Last text seen by onTextChanged; each suggestion parser is given the value current when its
     * request was sent.
     */
    String currentQuery = "";

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentQuery = s.toString();
        if (TextUtils.isEmpty(currentQuery)) {
            deleteSearchImage.setVisibility(View.GONE);
            suggestListView.setVisibility(View.GONE);
            suggestItems.clear();
            suggestAdapter.setMode(0);
            suggestAdapter.notifyDataSetChanged();
        } else {
            deleteSearchImage.setVisibility(View.VISIBLE);
            Handler handler = resultHandler;

            List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
            args.add(new BasicNameValuePair("q", currentQuery));
            // Asks for five suggestions across all content types ("t" is "all", unlike the
            // hot-word requests, which pass one type).
            args.add(new BasicNameValuePair("ps", "5"));
            args.add(new BasicNameValuePair("f", "android"));
            args.add(new BasicNameValuePair("t", "all"));

            ApiClient.getInstance(this).
                    sendRequestFull(SearchActivity.this, SettingPrefs.getSearchHost(SearchActivity.this), "/api/suggest.htm",
                            true,
                            true,
                            args,
                            new SuggestResponseCallback(this, handler),
                            new SuggestWordParser(this, currentQuery, this));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Only the keyboard's search action starts a search; returning false leaves the action
     * unconsumed for the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(searchEditText.getText().toString());
        }
        return false;
    }

    /**
     * In-memory copy of the stored history, rebuilt by refreshHistory and emptied by the
     * clear-history click.
     */
    private List<String> historyList = new ArrayList<String>();
    private MiniPlayer lifecycleHelper;

    /**
     * Requests the hot words of one type and hands the response to a listener and parser that both
     * know that type, so the result can be routed to the matching grid.
     */
    private void loadHotWords(Context context, String type, Handler handler) {
        List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
        args.add(new BasicNameValuePair("ps", "8"));
        args.add(new BasicNameValuePair("f", "android"));
        args.add(new BasicNameValuePair("t", type));

        ApiClient.getInstance(context)
                .sendRequestWithPath(context,
                        SettingPrefs.getSearchHost(context),
                        "/api/hotword.htm",
                        args,
                        new HotKeyListener(this, type, handler),
                        new HotKeyParser(this, type));

    }

    /**
     * Refreshes the mini player's animation each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.updateMusicAnim();
        }
    }


    /**
     * Undoes the two listener registrations made in onCreate and releases the mini player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DownloadManager2.getInstance(this).removeListener(suggestAdapter);
        AppPackageChangedReceiver.removeListener(suggestAdapter);

        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
    }

    /**
     * 0 result;
     * 1 content;
     * @param index
     */
    private void setResultsVisible(int index) {
        // INVISIBLE rather than GONE keeps the hidden side's layout space; any index other than 0
        // or 1 changes nothing.
        switch ( index ) {
            case 0: {
                viewPager.setVisibility(View.VISIBLE);
                tabStrip.setVisibility(View.VISIBLE);

                searchContentLayout.setVisibility(View.INVISIBLE);
                searchContentScrollView.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                viewPager.setVisibility(View.INVISIBLE);
                tabStrip.setVisibility(View.INVISIBLE);

                searchContentLayout.setVisibility(View.VISIBLE);
                searchContentScrollView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Back is handled in three steps: first close the mini player's playlist if it is open; then,
     * from the results pager, return to the guide; otherwise leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (lifecycleHelper != null && lifecycleHelper.closePlaylistIfShown()) {
            return;
        }

        // This branch runs only when the window's soft input mode is not exactly
        // SOFT_INPUT_STATE_VISIBLE and the results are on screen.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                && viewPager.getVisibility() == View.VISIBLE ) {
            searchEditText.setText("");
            // Reloads history so searches added by performSearch now show in the guide.
            refreshHistory();
            setResultsVisible(1);
            if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
                currentTabIndex = pagerAdapter.getCount() - 1;
            } else {
                currentTabIndex = 0;
            }
        } else {
            // Reached from the guide page, or when the soft input mode equals
            // SOFT_INPUT_STATE_VISIBLE, and finishes the activity through the default handling.
            super.onBackPressed();
        }
    }
}
