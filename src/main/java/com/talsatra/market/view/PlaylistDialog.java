/*
 * Bottom-anchored panel that lists the shared MusicPlayer's playlist. It slides in on show and out
 * on hide, and it closes from its close view or the back key. The constructor inflates the layout,
 * wires an empty view and key handling, scrolls to the playing track and leaves the panel hidden.
 * show reloads the list and its count before animating in, while hide starts the out animation and
 * sets the panel to GONE right away. setOnHideListener attaches a HideCallback to the hide
 * animation. ReEnableRunnable turns the close view back on after a delay, and PlaylistKeyListener
 * hides the panel on back presses inside the list.
 */
package com.talsatra.market.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.adapter.MusicPlaylistAdapter;
import com.talsatra.market.lite.R;

public class PlaylistDialog extends FrameLayout implements View.OnClickListener
{
    private static final String TAG = PlaylistDialog.class.getSimpleName();
    private MusicPlaylistAdapter adapter;
    private ListView listView;
    private View closeView;
    private LayoutInflater inflater;
    private TextView playCountView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private MusicPlayer musicPlayer;

    public PlaylistDialog(final Activity activity, final int bottomMargin, final int width, final int height)
    {
        super(activity);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.bottomMargin = bottomMargin;
        // The panel sits at the bottom, raised by bottomMargin.
        params.gravity = Gravity.BOTTOM;
        this.setLayoutParams(params);
        // Focusable so that key events such as back can reach dispatchKeyEvent below.
        this.setFocusable(true);
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        this.musicPlayer = MusicPlayer.getInstance();
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // content is added to this frame at the end of the constructor.
        final View content = this.inflater.inflate(R.layout.fragment_dialog_playlist, (ViewGroup)null);
        this.listView = ((ListView)content.findViewById(R.id.list));
        this.closeView = content.findViewById(R.id.close);
        this.closeView.setOnClickListener(this);
        this.playCountView = ((TextView)content.findViewById(R.id.play_num));
        // The empty view goes into the list's parent and not into the list, because an AdapterView
        // does not accept child views through addView.
        final View emptyView = this.inflater.inflate(R.layout.layout_no_file_view, ((ViewGroup)null));
        // -1 is MATCH_PARENT for both width and height, so the empty view fills the list's parent.
        emptyView.setLayoutParams(new FrameLayout.LayoutParams((-1), (-1)));
        // The list shows this view only while the adapter is empty.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)this.listView.getParent()).addView(emptyView);
        this.listView.setEmptyView(emptyView);
        // The adapter starts from the player's current playlist; show swaps in the latest list
        // each time the panel opens.
        this.adapter = new MusicPlaylistAdapter(activity.getApplicationContext(), this.musicPlayer.getPlayList());
        this.listView.setAdapter(this.adapter);
        // The playing track is looked up only when the player is not idle and has a list. indexOf
        // gives -1 when the current bean is not in the list, and then the list keeps its top
        // position.
        if ((!this.musicPlayer.isIdle()) && (this.musicPlayer.getPlayList() != null))
        {
            final int currentIndex = this.musicPlayer.getPlayList().indexOf(this.musicPlayer.getCurrentBean());
            if (currentIndex != -1)
            {
            	// Puts the playing track at the top edge of the list, with offset 0.
            	this.listView.setSelectionFromTop(currentIndex, 0);
            }
        }

        // The list takes focus so that its key listener sees the back key.
        this.listView.requestFocus();
        this.listView.setOnKeyListener(new PlaylistKeyListener(this));
        // Clears any existing children so that the inflated content is the only child of this
        // frame.
        this.removeAllViews();
        this.addView(content);
        // Starts hidden, so callers must call show to display it.
        this.setVisibility(View.GONE);
        // Both animations are loaded once here and reused on every show and hide.
        this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_down_in);
        this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_down_out);
    }

    @Override
    public void onClick(final View view)
    {
        this.hide();
        // Disabling the clicked view blocks repeated clicks until ReEnableRunnable enables it
        // again after the system's medium animation time.
        view.setEnabled(false);
        view.postDelayed(new ReEnableRunnable(this, view), ((long)view.getResources().getInteger(android.R.integer.config_mediumAnimTime)));
    }

    public final void hide()
    {
        this.startAnimation(this.hideAnimation);
        this.setVisibility(View.GONE);
    }

    public final void show()
    {
        // The list is reloaded on every show, so the count in parentheses matches what is listed;
        // for example, three tracks display " (3)".
        this.adapter.setMusicList(this.musicPlayer.getPlayList());
        this.playCountView.setText((" (" + this.adapter.getCount() + ")"));
        this.startAnimation(this.showAnimation);
        this.setVisibility(View.VISIBLE);
    }

    public final void setOnHideListener(final HideCallback callback)
    {
        // Each call replaces any earlier listener on the hide animation, so only the last callback
        // is notified.
        this.hideAnimation.setAnimationListener(new HideAnimationListener(this, callback));
    }

    // Consumes every key event; a released back key hides the dialog.
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        // Only ACTION_UP triggers the hide, so one back press hides the panel once and not on both
        // down and up.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (this.isShown()) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            this.hide();
            return true;
        }

        // Children such as the list still receive the event before it is reported as handled.
        super.dispatchKeyEvent(event);
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (this.isShown()) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            this.hide();
            return true;
        }

        // Other keys get the default FrameLayout handling.
        return super.onKeyDown(keyCode, event);
    }
}
