/*
 * Builds a bottom mini player bar over the activity's content frame and keeps it in step with the
 * shared MusicPlayer. The constructor stacks a dim overlay, a playlist panel, the bar and a thin
 * shadow line into that frame, and registers this object as a player listener. Player events then
 * update the song texts, the icon, the play button and the switch between loading spinner and
 * progress ring. MusicAnimController and StartAnimRunnable show the bar and drive the icon spin.
 * Taps toggle the playlist or play and pause, tapping the bar opens the detail screen, and
 * release() or onViewPause() unregister the listener.
 */
package com.talsatra.market.account;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.interfaces.MusicLoadingController;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.CircleProgressBar;
import com.talsatra.market.view.PlaylistDialog;
import com.talsatra.market.view.SpinAnimation;

public class MiniPlayer implements View.OnClickListener, PlayerListener, MusicLoadingController {
    private static final String TAG = MiniPlayer.class.getSimpleName();
    /**
     * This field is read directly by DetailClickListener and MusicAnimController.
     */
    FragmentActivity activity;
    private int animDuration;
    private MusicAnimController animController;
    MusicPlayer playerController;
    private ImageView musicIcon;
    private TextView musicNameText;
    private TextView singerText;
    private ProgressBar loadingBar;
    private FrameLayout contentView;
    ImageView playButton;
    private ImageView playlistButton;
    CircleProgressBar circleProgressBar;
    View miniPlayerView;
    private PlaylistDialog playlistPopup;
    FrameLayout dimLayout;
    TextView shadowView;
    /**
     * The bar height in pixels, from 54 dp. It is also the bottom padding added to the page and
     * the shadow strip's bottom margin.
     */
    int miniPlayerHeight;
    private Animation showAnim;
    private Animation hideAnim;
    private SpinAnimation rotateAnimation;
    private LinearInterpolator rotateInterpolator;

    public MiniPlayer(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        this.contentView = null;
        // The MusicPlayer singleton is shared, and this object stays registered with it until
        // release() or onViewPause() removes it.
        this.playerController = MusicPlayer.getInstance();
        this.playerController.addListener(this);
        this.miniPlayerHeight = CommonUtils.dpToPx(54.0F);
        // contentView was just set to null, so the activity's android.R.id.content frame is always
        // looked up as the host.
        if (this.contentView == null) {
            this.contentView = (FrameLayout) this.activity.findViewById(android.R.id.content);
        }
        this.miniPlayerView = View.inflate(this.activity, R.layout.global_mini_player, null);
        // The gravity pins the bar to the bottom edge.
        FrameLayout.LayoutParams miniPlayerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.miniPlayerHeight);
        miniPlayerLayoutParams.bottomMargin = 0;
        miniPlayerLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.miniPlayerView.setLayoutParams(miniPlayerLayoutParams);
        this.musicIcon = (ImageView) this.miniPlayerView.findViewById(R.id.music_iv);
        this.playButton = (ImageView) this.miniPlayerView.findViewById(R.id.play);
        this.playlistButton = (ImageView) this.miniPlayerView.findViewById(R.id.playlist);
        this.singerText = (TextView) this.miniPlayerView.findViewById(R.id.singer);
        this.musicNameText = (TextView) this.miniPlayerView.findViewById(R.id.music_name);
        this.circleProgressBar = (CircleProgressBar) this.miniPlayerView.findViewById(R.id.circle_iv);
        this.circleProgressBar.setCircleSize((float) CommonUtils.dpToPx(36.0F));
        this.loadingBar = (ProgressBar) this.miniPlayerView.findViewById(R.id.music_loading_pb);
        ((View) this.playButton.getParent()).setOnClickListener(this);
        ((View) this.playlistButton.getParent()).setOnClickListener(this);
        // Taps on the bar that the play and playlist areas don't take reach this listener and open
        // the detail screen.
        this.miniPlayerView.setOnClickListener(new DetailClickListener(this));
        this.dimLayout = new FrameLayout(this.activity);
        this.dimLayout.setId(R.id.mini_player_dim_layout);
        this.dimLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.dimLayout.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.shape_window_dim));
        // 153 of 255 is 60% opacity, which matches the 0.6 end of the fade-in animation.
        this.dimLayout.getBackground().setAlpha(153);
        this.dimLayout.setOnClickListener(this);
        this.dimLayout.setVisibility(View.GONE);
        this.dimLayout.setFocusable(true);
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        // The panel gets full screen width and 60% of the screen height, for example 1152 px on a
        // display 1920 px tall. The int cast drops any fraction.
        int height = (int) (((float) defaultDisplay.getHeight()) * 0.6f);
        int width = defaultDisplay.getWidth();
        // For any host other than the standard content frame, -1 is passed for both sizes instead.
        if (this.contentView.getId() != android.R.id.content) {
            height = -1;
            width = -1;
        }
        this.playlistPopup = new PlaylistDialog(this.activity, this.miniPlayerHeight, width, height);
        this.playlistPopup.setOnHideListener(new PlaylistDismissAdapter(this));
        // The shadow is a 5 px strip whose bottom margin equals the bar height, so it sits
        // directly on top of the bar.
        FrameLayout.LayoutParams shadowLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        shadowLayoutParams.bottomMargin = this.miniPlayerHeight;
        shadowLayoutParams.gravity = Gravity.BOTTOM;
        this.shadowView = new TextView(this.activity);
        this.shadowView.setLayoutParams(shadowLayoutParams);
        this.shadowView.setBackgroundResource(R.drawable.mini_play_shadow);
        // The add order sets the drawing order in the FrameLayout: the dim layer over the page,
        // then the panel, then the bar and its shadow on top. This keeps the bar reachable while
        // the playlist is open.
        this.contentView.addView(this.dimLayout);
        this.contentView.addView(this.playlistPopup);
        this.contentView.addView(this.miniPlayerView);
        this.contentView.addView(this.shadowView);
        // An idle player starts with the bar and shadow hidden and no padding.
        // StartAnimRunnable shows and pads them later.
        if (this.playerController.isIdle()) {
            this.miniPlayerView.setVisibility(View.GONE);
            this.shadowView.setVisibility(View.GONE);
        } else {
            this.padContentView();
        }
        this.animController = new MusicAnimController(this);
        this.showAnim = new AlphaAnimation(0.0f, 0.6f);
        this.hideAnim = new AlphaAnimation(0.6f, 0.0f);
        // Both dim animations and the click lock in onClick use this system medium duration.
        this.animDuration = fragmentActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        this.showAnim.setInterpolator(new LinearInterpolator());
        this.hideAnim.setInterpolator(new LinearInterpolator());
        this.showAnim.setDuration((long) this.animDuration);
        this.hideAnim.setAnimationListener(new HideAnimListener(this));
        this.hideAnim.setDuration((long) this.animDuration);
    }

    // Pads the first content child once so the mini player does not cover its bottom.
    final void padContentView() {
        if (this.contentView.getChildCount() > 0) {
            View childAt = this.contentView.getChildAt(0);
            // The tag marks the first child as already padded, so repeated calls from
            // StartAnimRunnable add the height only once. For example, a bottom padding of 10
            // becomes 10 + miniPlayerHeight and then stays there.
            if (childAt != null && childAt.getTag(R.id.tag_has_padding) == null) {
                childAt.setTag(R.id.tag_has_padding, Boolean.valueOf(true));
                childAt.setPadding(childAt.getPaddingLeft(), childAt.getPaddingTop(), childAt.getPaddingRight(), childAt.getPaddingBottom() + this.miniPlayerHeight);
            }
        }
    }

    public final void updateMusicAnim() {
        MusicAnimController musicAnimController = this.animController;
        // The icon spins only when the player is bound and playing. Any other case takes the stop
        // path, which also refreshes the bar from the current bean.
        if (musicAnimController.miniPlayer.playerController.isBound()) {
            if (musicAnimController.miniPlayer.playerController.isPlaying()) {
                musicAnimController.startMusicAnim();
                return;
            }
        }
        musicAnimController.stopMusicAnim();
    }

    @Override
    public void startMusicAnim() {
        this.animController.startMusicAnim();
    }

    @Override
    public void stopMusicAnim() {
        this.animController.stopMusicAnim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dim layer and the playlist area share one path. With an empty playlist nothing
            // opens, but the tapped view is still locked below.
            case R.id.mini_player_dim_layout:
            case R.id.playlist_layout:
                if (this.playerController.getPlayListSize() != 0) {
                    // Hiding calls hidePlaylist directly to fade the dim layer out. Showing fades
                    // it in from 0 to 0.6 alpha before the panel appears.
                    if (this.playlistPopup.isShown()) {
                        this.playlistPopup.hide();
                        hidePlaylist();
                    } else {
                        this.dimLayout.getBackground().setAlpha(153);
                        this.dimLayout.startAnimation(this.showAnim);
                        this.dimLayout.setVisibility(View.VISIBLE);
                        this.playlistPopup.show();
                    }
                }
                // The view stays disabled for one animation duration, so a second tap can't start
                // a new show or hide during the current fade. ReEnableRunnable turns it back on.
                v.setEnabled(false);
                v.postDelayed(new ReEnableRunnable(this, v), (long) this.animDuration);
                return;
            case R.id.play_layout:
                // An idle player ignores the button, and a playing one pauses. Otherwise a bean in
                // PAUSE_STATE goes through playMusic and a bean in any other state goes through
                // play. With no current bean, nothing happens.
                if (!this.playerController.isIdle()) {
                    if (this.playerController.isPlaying()) {
                        this.playerController.pause();
                        return;
                    }
                    MusicBean currentBean = this.playerController.getCurrentBean();
                    if (currentBean != null) {
                        if (currentBean.getPlayState() == MusicBean.PLAYSTATE.PAUSE_STATE) {
                            this.playerController.playMusic(currentBean);
                            return;
                        } else {
                            this.playerController.play(currentBean);
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    final void hidePlaylist() {
        // This path is shared by the dim tap and by the panel's hide callback through
        // PlaylistDismissAdapter.
        this.dimLayout.startAnimation(this.hideAnim);
        this.dimLayout.setVisibility(View.GONE);
    }

    public final boolean closePlaylistIfShown() {
        // Returns true only when a shown panel was hidden. It returns false when the panel is
        // missing or already hidden.
        if (this.playlistPopup != null && this.playlistPopup.isShown()) {
            this.playlistPopup.hide();
            return true;
        }
        return false;
    }

    @Override
    public final void onLoading(MusicBean musicBean) {
        // While loading, the button already shows the pause image, and the spinner replaces the
        // ring until onProgress, onPlay, onPause2 or onCompletion swaps them back.
        this.playButton.setImageResource(R.drawable.mini_music_pause);
        this.updateTexts(musicBean);
        this.loadIcon(musicBean);
        this.loadingBar.setVisibility(View.VISIBLE);
        this.circleProgressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onCompletion(MusicBean musicBean) {
        // stopMusicAnim resets the play image. Unless the player is idle, it also refreshes the
        // texts, the ring and the icon from the current bean.
        this.stopMusicAnim();
        this.loadingBar.setVisibility(View.GONE);
        this.circleProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResume2(MusicBean musicBean) {
        this.updateTexts(musicBean);
        this.loadIcon(musicBean);
        // runOnUiThread runs StartAnimRunnable at once on the UI thread and posts it from other
        // threads. The spinner set below stays up until a progress or play event.
        this.startMusicAnim();
        this.loadingBar.setVisibility(View.VISIBLE);
        this.circleProgressBar.setVisibility(View.GONE);
    }

    final void updateTexts(MusicBean musicBean) {
        // The bean is dereferenced without a null check. The animation paths call this only when
        // the player is not idle.
        this.singerText.setText(musicBean.getSingerName());
        this.musicNameText.setText(musicBean.getName());
    }

    @Override
    public final void onError(Context context, int i, MusicBean musicBean) {
    }

    @Override
    public final void onStop2(MusicBean musicBean) {
        // Only the texts and icon are refreshed here. The button image and the spinner or ring
        // keep their current state.
        this.updateTexts(musicBean);
        this.loadIcon(musicBean);
    }

    @Override
    public final void onProgress(int n, MusicBean currentBean) {
        // Each progress event hides the loading spinner and turns the ring back on.
        this.circleProgressBar.setProgressPercent(computeProgressPercent((long) n, currentBean));
        this.loadingBar.setVisibility(View.GONE);
        this.circleProgressBar.setVisibility(View.VISIBLE);
    }

    static int computeProgressPercent(long position, MusicBean bean) {
        // Long arithmetic keeps 100 * position from overflowing. For example, position 90000 with
        // duration 240000 gives 9000000 / 240000 = 37. A zero duration gives 0 instead of dividing
        // by zero.
        return bean.getDuration() != 0 ? (int) (100L * position / ((long) bean.getDuration())) : 0;
    }

    @Override
    public final void onPause2(MusicBean musicBean) {
        this.updateTexts(musicBean);
        this.loadIcon(musicBean);
        // This sets the play image and pauses the spin directly, without the refresh that
        // stopMusicAnim does.
        this.playButton.setImageResource(R.drawable.mini_music_play);
        this.stopIconRotation();
        this.loadingBar.setVisibility(View.GONE);
        this.circleProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPlay(MusicBean musicBean) {
        this.updateTexts(musicBean);
        this.loadIcon(musicBean);
        this.playButton.setImageResource(R.drawable.mini_music_pause);
        // Shows the bar too, which is hidden while the player was idle.
        this.startMusicAnim();
        this.loadingBar.setVisibility(View.GONE);
        this.circleProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewResume() {
        // MusicAnimController adds this MiniPlayer back as a player listener, and onViewPause
        // removes it again.
        this.animController.onViewResume();
    }

    @Override
    public void onViewPause() {
        this.animController.onViewPause();
    }

    /**
     * Reuses and resumes a SpinAnimation already on the icon. Otherwise it starts one with a 10 s
     * cycle, repeating forever, linear, and keeping its final transform.
     */
    final void startIconRotation() {
        // Any animation found on the icon is cast to SpinAnimation, so no other kind of animation
        // may be started on this view.
        if (this.musicIcon.getAnimation() != null) {
            this.rotateAnimation = (SpinAnimation) this.musicIcon.getAnimation();
            this.rotateAnimation.resume();
            return;
        }
        this.rotateAnimation = new SpinAnimation();
        this.rotateAnimation.setDuration(10000L);
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        this.rotateInterpolator = new LinearInterpolator();
        this.rotateAnimation.setInterpolator(this.rotateInterpolator);
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setFillEnabled(true);
        this.musicIcon.startAnimation(this.rotateAnimation);
    }

    final void stopIconRotation() {
        // This pauses the animation rather than clearing it, so startIconRotation later resumes
        // the same one instead of building a new one. With no animation attached, it does nothing.
        if (this.musicIcon.getAnimation() != null) {
            ((SpinAnimation) this.musicIcon.getAnimation()).pause();
        }
    }

    final void loadIcon(MusicBean musicBean) {
        // The icon's tag holds the hash of the download save path of the last bean shown, and -1
        // stands for no tag yet. Only a different hash reloads, so repeated callbacks for one song
        // don't restart Glide.
        int hashCode1 = musicBean.getDownloadSavePath().hashCode();
        int hashCode2 = this.musicIcon.getTag(R.id.tag_data) != null ? ((Integer) this.musicIcon.getTag(R.id.tag_data)).intValue() : -1;
        if (hashCode1 != hashCode2) {
            // An empty icon path shows the default image. Otherwise Glide loads the icon with full
            // disk caching and uses the default image as placeholder.
            if (!TextUtils.isEmpty(musicBean.getIconPath())) {
                Glide.with(this.activity).load(musicBean.getIconPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.music_icon_default).into(this.musicIcon);
            } else {
                this.musicIcon.setImageResource(R.drawable.music_icon_default);
            }
            this.musicIcon.setTag(R.id.tag_data, Integer.valueOf(hashCode1));
        }
    }

    public final void release() {
        // Unregisters from the MusicPlayer singleton, which would otherwise keep calling back into
        // this object and its views.
        if (this.playerController != null) {
            this.playerController.removeListener(this);
        }
    }
}
