/*
 * Shows the detail screen for one song: a two-page pager with a cover page and a lyric page,
 * playback controls and a seek bar, and a circular button that drives the song's download. The
 * song comes from the launch intent, or from MusicPlayer's current bean when the intent has none.
 * The screen is kept current by two listener roles. As a PlayerListener it receives playback
 * callbacks, and as a DownloadObserver it receives download changes. Download changes for the
 * shown song are copied onto currentMusic and then passed through DetailHandler, which runs on the
 * main looper. Cover and lyric loads, and some refreshes, are deferred by 1000 ms through that
 * handler.
 */
package com.talsatra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.account.LyricDownloader;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.account.PlayerListener;
import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.fragment.LyricFragment;
import com.talsatra.market.fragment.MusicIconPanelFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.CirclePageIndicator;
import com.talsatra.market.view.MusicProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MusicDetailActivity extends BaseFragmentActivity implements OnPageChangeListener, View.OnClickListener, DownloadObserver, PlayerListener {

    /**
     * Value of Message.what that onTaskChanged sends to the handler, with the song's download id
     * as Message.obj.
     */
    private static final int MSG_UPDATE_DOWNLOAD = 1;

    private ImageView backButton;
    private ImageView playListButton;
    private TextView musicNameText;
    private TextView singerNameText;
    TextView currentTimeText;
    private TextView wholeTimeText;
    private SeekBar seekBar;
    private ImageView modeButton;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView playButton;
    private MusicProgressBar progressBar;
    private CirclePageIndicator pageIndicator;
    RelativeLayout rootLayout;
    /**
     * Cover page, added first, so it is pager item 0; updateMusicInfo selects it when a song has
     * no lyric path.
     */
    MusicIconPanelFragment coverFragment;
    /**
     * Lyric page, pager item 1; loadLyric compares its musicId with the player's current song and
     * tells it which lyric line to highlight.
     */
    LyricFragment lyricFragment;
    AppViewPager lyricPager;
    /**
     * Built on the main looper in onCreate before anything posts to it; carries the delayed
     * refresh runnables and the download update messages.
     */
    private DetailHandler handler;
    private List<Fragment> fragments = new ArrayList<>();
    protected MainPagerAdapter pagerAdapter;
    protected Animation rotateAnimation;
    /**
     * Song this screen shows. It is set from the intent, falls back to the player's current bean,
     * is replaced by updateMusicInfo, and receives download data in onTaskChanged.
     */
    MusicBean currentMusic;

    /**
     * When either this flag or isPush is set, onBackPressed also calls
     * CommonUtils.backToMainIfNeeded.
     */
    private boolean fromNotify = false;
    private boolean isPush = false;
    /**
     * When set, the download starts as soon as the song arrives, and with isPush notification 213
     * is also cancelled.
     */
    private boolean autoDownload = false;

    /**
     * Rereads the same extras as onCreate and replaces currentMusic, but of the UI it only
     * refreshes the download circle, after 1000 ms; onCreate has already created the handler.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromNotify = intent.getBooleanExtra("from_notify", false);
        isPush = intent.getBooleanExtra("intent_is_push", false);
        autoDownload = intent.getBooleanExtra("intent_auto_download", false);
        currentMusic = intent.getParcelableExtra("intent_music_bean");
        // Without a song bean no download starts and nothing is scheduled, but the three flags
        // above keep their new values.
        if (currentMusic == null)
            return;
        if (autoDownload)
            CommonUtils.startDownload(this, currentMusic);
        if (autoDownload && isPush) {
            NotificationHelper.getInstance(this).cancelNotification(213);
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateProgressCircle(currentMusic);
            }
        }, 1000);
    }

    /**
     * Reads the intent, binds the views, builds the pager, wires the listeners, and then draws
     * whatever song is available in its current play state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_music_detail);
        // Must come before the postDelayed call below, which would otherwise hit a null handler.
        handler = new DetailHandler(getMainLooper(), this);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_rotate);
        Intent intent = getIntent();
        if (intent != null) {
            fromNotify = intent.getBooleanExtra("from_notify", false);
            isPush = intent.getBooleanExtra("intent_is_push", false);
            autoDownload = intent.getBooleanExtra("intent_auto_download", false);
            currentMusic = intent.getParcelableExtra("intent_music_bean");
            if (currentMusic != null) {
                if (autoDownload)
                    CommonUtils.startDownload(this, currentMusic);
                if (autoDownload && isPush) {
                    NotificationHelper.getInstance(this).cancelNotification(213);
                }
                // Runs about 1000 ms later, after the views below are bound; updateProgressCircle
                // also returns early while progressBar is still null.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        updateProgressCircle(currentMusic);
                    }
                }, 1000);
            }
        }
        rootLayout = (RelativeLayout) findViewById(R.id.music_detail_ll);
        backButton = (ImageView) findViewById(R.id.back_iv);
        playListButton = (ImageView) findViewById(R.id.play_list_iv);

        musicNameText = (TextView) findViewById(R.id.music_name_tv);
        singerNameText = (TextView) findViewById(R.id.singer_name_tv);

        lyricPager = (AppViewPager) findViewById(R.id.music_lyric_vp);
        // A limit of 6 keeps both pages alive, so switching between cover and lyric never
        // recreates either fragment.
        lyricPager.setOffscreenPageLimit(6);
        coverFragment = new MusicIconPanelFragment();
        lyricFragment = new LyricFragment();
        fragments.add(coverFragment);
        fragments.add(lyricFragment);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, fragments, null);
        lyricPager.setAdapter(pagerAdapter);
        lyricPager.setOnPageChangeListener(this);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Dot count comes from the fragment list, which is two pages.
        pageIndicator.setPageCount(fragments.size());

        currentTimeText = (TextView) findViewById(R.id.tv_music_detail_current_time);
        wholeTimeText = (TextView) findViewById(R.id.tv_music_detail_whole_time);

        seekBar = (SeekBar) findViewById(R.id.seekbar_music_detail);
        modeButton = (ImageView) findViewById(R.id.music_detail_mode_iv);
        lastButton = (ImageView) findViewById(R.id.music_detail_last_iv);
        nextButton = (ImageView) findViewById(R.id.music_detail_next_iv);
        playButton = (ImageView) findViewById(R.id.music_detail_play_iv);

        progressBar = (MusicProgressBar) findViewById(R.id.circle_progressbar);
        backButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        progressBar.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Together with onStartTrackingTouch: touching the bar pauses playback, and letting go
            // seeks and then resumes whenever the player is not playing.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar progress is a percent of the duration, which is what seekTo takes: for
                // example, progress 25 of a 200000 ms track seeks to 50000.
                if (null == MusicPlayer.getInstance().getCurrentBean()) {
                    seekBar.setProgress(0);
                    return;
                }
                MusicPlayer.getInstance().seekTo(seekBar.getProgress());
                if (!MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().resume();
                }
            }

            // Pauses only if playing, so that progress callbacks do not move the thumb while it is
            // being dragged.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().pause();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from updateProgress arrive with fromUser false,
                // so they never feed back into seekTo.
                if (fromUser && null != MusicPlayer.getInstance().getCurrentBean()) {
                    MusicPlayer.getInstance().seekTo(progress);
                }
            }
        });
        // Registered for the whole life of the activity and removed in onDestroy.
        DownloadManager2.getInstance(this).addListener(this);

        // Opened without a song, the screen shows whatever the player currently holds.
        if (currentMusic == null) {
            currentMusic = MusicPlayer.getInstance().getCurrentBean();
        }
        if (currentMusic != null) {
            // Any play state other than these three leaves the play button with its layout image.
            switch (currentMusic.getPlayState()) {
            case PLAY_STATE:
                onResume2(currentMusic);
                break;
            case LOADING_STATE:
                onLoading(currentMusic);
                break;
            case PAUSE_STATE:
                onPause2(currentMusic);
                break;

            default:
                break;
            }
            updateMusicInfo(currentMusic);
            updateProgressCircle(currentMusic);
            updateProgress(currentMusic);
        }
        // Writes the player's own mode back unchanged; the point is to set the mode icon.
        setPlayMode(MusicPlayer.getInstance().getPlayMode());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume, and removed only in onDestroy.
        MusicPlayer.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayer.getInstance().removeListener(this);
        DownloadManager2.getInstance(this).removeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished this activity, with the task id, for screens opened from a
        // notification or a push.
        if (fromNotify || isPush) {
            CommonUtils.backToMainIfNeeded(this, getTaskId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:
            onBackPressed();
            break;

        case R.id.play_list_iv:
            // A null or empty playlist makes the button do nothing.
            if (MusicPlayer.getInstance().getPlayList() == null || MusicPlayer.getInstance().getPlayList().isEmpty()) {
                return;
            }
            startActivity(new Intent(this, MusicPlayListActivity.class));
            overridePendingTransition(R.anim.ppw_anim_in, 0);
            break;

        case R.id.music_detail_mode_iv:
            // A null playlist passes this check; only a non-null list of one song or none blocks
            // the mode change.
            if (MusicPlayer.getInstance().getPlayList() != null && MusicPlayer.getInstance().getPlayList().size() <= 1) {
                return;
            }
            // play modes: 1 single loop, 2 list loop, 3 in turn, 4 random
            switch (MusicPlayer.getInstance().getPlayMode()) {
            case 1:
                setPlayMode(3);
                showMsg(R.string.playlist_in_turn);
                break;

            case 2:
                setPlayMode(4);
                showMsg(R.string.playlist_random);
                break;

            case 3:
                setPlayMode(2);
                showMsg(R.string.playlist_loop);
                break;

            case 4:
                setPlayMode(1);
                showMsg(R.string.single_loop);
                break;

            default:
                break;
            }
            break;

        case R.id.music_detail_last_iv:
            // Same guard as the mode button: a null list passes, and a list of one song or none
            // blocks the step.
            if (MusicPlayer.getInstance().getPlayList() != null && MusicPlayer.getInstance().getPlayList().size() <= 1) {
                return;
            }
            MusicPlayer.getInstance().playPrevious();
            break;

        case R.id.music_detail_next_iv:
            if (MusicPlayer.getInstance().getPlayList() != null && MusicPlayer.getInstance().getPlayList().size() <= 1) {
                return;
            }
            MusicPlayer.getInstance().playNext();
            break;

        case R.id.music_detail_play_iv:
            // Taps while a song is loading are ignored, so a second load cannot start on top of
            // it.
            if (MusicPlayer.getInstance().isLoading()) {
                break;
            }
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                // Local variable that hides the currentMusic field; it reads the player's bean,
                // not the one shown.
                MusicBean currentMusic = MusicPlayer.getInstance().getCurrentBean();
                if (null != currentMusic) {
                    MusicPlayer.getInstance().playMusic(currentMusic);
                } else {
                    List<MusicBean> playList = MusicPlayer.getInstance().getPlayList();
                    if (playList != null && playList.size() > 0) {
                        // With no current bean, the first playlist entry starts through play(),
                        // not playMusic().
                        MusicBean musicBean = playList.get(0);
                        MusicPlayer.getInstance().play(musicBean);
                    }
                }
            }
            break;
        case R.id.circle_progressbar:
            // Finished downloads and a missing song make the button do nothing. Pending and any
            // other status fall to the default branch and are also ignored.
            if (null == currentMusic || currentMusic.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
                return;
            }
            switch (currentMusic.getDownloadStatus()) {
            case DownloadTask.STATUS_RUNNING:
                DownloadManager2.getInstance(this).pauseDownload(currentMusic);
                break;

            case DownloadTask.STATUS_INIT:
            case DownloadTask.STATUS_ERROR:
                CommonUtils.startDownload(this, currentMusic);
                break;

            case DownloadTask.STATUS_PAUSED:
                DownloadManager2.getInstance(this).resumeDownload(currentMusic);
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Updates the player first and then the icon; a mode outside 1–4 is still passed to the player
     * but leaves the icon unchanged.
     */
    private void setPlayMode(int mode) {
        MusicPlayer.getInstance().setPlayMode(mode);
        switch (mode) {
        case 2:
            modeButton.setImageResource(R.drawable.muisc_list_loop);
            break;
        case 3:
            modeButton.setImageResource(R.drawable.muisc_playlist_in_turn);
            break;
        case 4:
            modeButton.setImageResource(R.drawable.muisc_random);
            break;
        case 1:
            modeButton.setImageResource(R.drawable.muisc_single_loop);
            break;
        default:
            break;
        }
    }

    /**
     * Adopts the bean as currentMusic, shows its text, and chooses a pager page: lyric page 1 when
     * a lyric path is present, otherwise cover page 0. A null bean changes nothing.
     */
    void updateMusicInfo(MusicBean musicBean) {
        if (null != musicBean) {
            currentMusic = musicBean;
            musicNameText.setText(musicBean.getName());
            singerNameText.setText(musicBean.getSingerName());
            if (!TextUtils.isEmpty(musicBean.getLyricPath())) {
                lyricPager.setCurrentItem(1, true);
            } else {
                lyricPager.setCurrentItem(0, true);
            }

            // Cover and lyric loading are deferred 1000 ms; the runnable captures this bean even
            // if currentMusic changes before it runs.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadMusicIcon(musicBean);
                    loadLyric(musicBean);
                }
            }, 1000);
        }
    }

    /**
     * Requests the cover only when its path differs from the string tagged on rootLayout under
     * tag_data; a null tag counts as null, so a null path with no tag is also skipped.
     */
    private void loadMusicIcon(MusicBean musicBean) {
        if (musicBean != null) {
            String iconPath = musicBean.getIconPathO();
            String videoPath = musicBean.getVideoPath();
            String name = musicBean.getName();
            Integer.toString(musicBean.getId());
            Object tag = rootLayout.getTag(R.id.tag_data);
            // skip reloading when the background already shows this icon
            if (!TextUtils.equals(iconPath, tag != null ? (String) tag : null)) {
                // Decodes the cover as a bitmap fitted into a 200 dp square, cached on disk.
                // CoverLoadListener receives the icon and video paths, the name and the bean.
                Glide.with(getApplicationContext()).load(iconPath).asBitmap().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new CoverLoadListener(this, iconPath, videoPath, name, musicBean))
                        .into(CommonUtils.dpToPx(200.0F), CommonUtils.dpToPx(200.0F));
            }
        }
    }

    /**
     * Works from the player's current bean, not the argument. It does nothing when no song is
     * current or when lyricFragment already holds that song's id. An empty lyric path shows the
     * no-lyric state, and otherwise LyricDownloader fetches the lyric, with the argument passed to
     * the callback.
     */
    private void loadLyric(MusicBean musicBean) {
        if (MusicPlayer.getInstance().getCurrentBean() != null && lyricFragment.musicId != MusicPlayer.getInstance().getCurrentBean().getId()) {
            if (TextUtils.isEmpty(MusicPlayer.getInstance().getCurrentBean().getLyricPath())) {
                lyricFragment.showNoLyric();
            } else {
                LyricDownloader.getInstance().loadLyric(MusicPlayer.getInstance().getCurrentBean(), new LyricLoadCallback(this, musicBean));
            }
        }
    }

    /**
     * Sets the circle's icon and state from the bean's price and download status; does nothing for
     * a null bean or before progressBar is bound.
     */
    final void updateProgressCircle(MusicBean musicBean) {
        if (musicBean == null || progressBar == null) {
            return;
        }
        // Points take priority over price. For example, a song with both integral 10 and price 5
        // shows the points icon; a song with neither shows the plain download icon.
        if (musicBean.getDeMerIntegral() > 0) {
            progressBar.iconRes = R.drawable.music_icon_points;
        } else if (musicBean.getMerPrice() > 0) {
            progressBar.iconRes = R.drawable.music_icon_pay;
        } else {
            progressBar.iconRes = R.drawable.music_icon_down;
        }

        // States: 3 for pending or running, 2 for paused or error (both with progress), 1 for not
        // yet started, 4 for finished. Any other status leaves the previous state.
        switch (musicBean.getDownloadStatus()) {
        case DownloadTask.STATUS_PENDING:
        case DownloadTask.STATUS_RUNNING:
            progressBar.setState(3);
            progressBar.setDownloadProgress(musicBean.getDownloadProgress());
            break;

        case DownloadTask.STATUS_PAUSED:
        case DownloadTask.STATUS_ERROR:
            progressBar.setState(2);
            progressBar.setDownloadProgress(musicBean.getDownloadProgress());
            break;

        case DownloadTask.STATUS_INIT:
            progressBar.setState(1);
            break;

        case DownloadTask.STATUS_FINISHED:
            progressBar.setState(4);
            break;
        }
    }

    /**
     * Always shows the current position. Total time, seek bar and lyric highlight change only when
     * the duration is positive, which avoids dividing by zero.
     */
    void updateProgress(MusicBean musicBean) {
        if (null != musicBean) {
            currentTimeText.setText(CommonUtils.formatDuration(musicBean.currentPosition));
            if (musicBean.getDuration() > 0) {
                wholeTimeText.setText(CommonUtils.formatDuration(musicBean.getDuration()));
                // Integer percent of the duration, truncated. For example, 30000 ms of 240000 ms
                // gives 3000000 / 240000 = 12 (12.5 truncated).
                seekBar.setProgress(musicBean.currentPosition * 100 / musicBean.getDuration());
                lyricFragment.highlightLyric(musicBean.currentPosition);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator on the page the user swiped to.
        pageIndicator.setCurrentItem(position);
    }

    /**
     * A loading song gets the full refresh of text, download circle and times, and the pause
     * image, since playback is about to start.
     */
    @Override
    public final void onLoading(MusicBean musicBean) {
        updateMusicInfo(musicBean);
        updateProgressCircle(musicBean);
        updateProgress(musicBean);
        playButton.setImageResource(R.drawable.selector_music_detail_ic_pause);
    }

    @Override
    public final void onCompletion(MusicBean musicBean) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
    }

    /**
     * Refreshes text and the download circle but not the times; those come in through onProgress.
     */
    @Override
    public final void onResume2(MusicBean musicBean) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_pause);
        updateMusicInfo(musicBean);
        updateProgressCircle(musicBean);
    }

    @Override
    public final void onError(Context context, int errorCode, MusicBean musicBean) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
    }

    /**
     * Resets both time labels to 00:00; the seek bar keeps its position.
     */
    @Override
    public final void onStop2(MusicBean musicBean) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
        currentTimeText.setText("00:00");
        wholeTimeText.setText("00:00");
    }

    /**
     * Writes the reported position into the bean's currentPosition before redrawing; reports for a
     * song with zero duration are dropped.
     */
    @Override
    public final void onProgress(int progress, MusicBean musicBean) {
        if (null != musicBean && musicBean.getDuration() != 0) {
            musicBean.currentPosition = progress;
            updateProgress(musicBean);
        }
    }

    @Override
    public final void onPause2(MusicBean musicBean) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_play);
    }

    @Override
    public final void onPlay(MusicBean musicBean) {
        playButton.setImageResource(R.drawable.selector_music_detail_ic_pause);
    }

    /**
     * Returns true for a null task and for any task whose file type is not the music code.
     */
    @Override
    public final boolean isIgnored(DownloadTask task) {
        return task == null || task.getFileType() != MediaType.MUSIC.code;
    }

    @Override
    public final void onTasksChanged(Set<DownloadTask> downloadTaskList) {
    }

    /**
     * Handles a change only when it is a MusicBean whose download id equals the shown song's. Its
     * data is copied onto currentMusic, and then a message asks the handler to refresh.
     */
    @Override
    public final void onTaskChanged(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        if (currentMusic != null) {
            if (downloadTask != null && downloadTask instanceof MusicBean) {
                MusicBean musicBean = (MusicBean) downloadTask;
                if (TextUtils.equals(musicBean.getDownloadId(), currentMusic.getDownloadId())) {
                    // Copying onto currentMusic means later reads of its download status, as in
                    // the progress button handler, see the new state.
                    downloadTask.copyDownloadDataTo(currentMusic);
                    Message message = Message.obtain();
                    message.what = MSG_UPDATE_DOWNLOAD;
                    message.obj = musicBean.getDownloadId();
                    // The refresh goes through the handler, so it runs on the main looper whatever
                    // thread called onTaskChanged.
                    handler.sendMessage(message);
                }
            }
        }
    }
}
