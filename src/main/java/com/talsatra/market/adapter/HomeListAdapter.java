/*
 * Feeds the home page list with cards of several layouts and keeps their download and ad content
 * current. Views come from HomeCardFactory, which picks a card by each item's layoutType. As a
 * download observer and package listener, it copies task data into the matching beans on the
 * calling thread. It then posts codes to HomeAdapterHandler on the Activity's main looper, which
 * refreshes the attached rows; setListView must be called first for the row-level codes to do
 * anything. When native ads become ready, they are inserted into cards at their pending ad
 * positions.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdReadyListener;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.util.FormatUtils;
import com.talsatra.market.homepage.card.HomeCardFactory;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.homepage.data.HomeDataMusicCard;
import com.talsatra.market.homepage.data.HomeDataMusicTopCard;
import com.talsatra.market.homepage.data.HomeDataSingerCard;
import com.talsatra.market.receiver.PackageChangeListener;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HomeListAdapter extends BaseAdapter implements AdReadyListener, DownloadObserver, PackageChangeListener {

    /**
     * Records whether the app card matched in setVisible is kept in items; assigning the field
     * directly skips removing or restoring that card.
     */
    public boolean visible = true;
    /**
     * Package-private so HomeAdapterHandler can scan its attached children; it stays null until
     * setListView is called.
     */
    CustomeListView listView;
    protected List<AbstractHomeData> items = new ArrayList<>();
    private Activity activity;
    private HomeAdapterHandler handler;
    private HomeCardFactory cardFactory;
    /**
     * Card taken out of items while hidden, paired with the index it had, so it can go back at the
     * same place; removedIndex only matters while removedCard is non-null.
     */
    private AbstractHomeData removedCard = null;
    private int removedIndex = 1;

    public HomeListAdapter(Activity context, List<AbstractHomeData> items) {

        activity = context;
        // Using the main looper means all handler work, including view updates, runs on the UI
        // thread.
        handler = new HomeAdapterHandler(activity.getMainLooper(), this);

        setItems(items);
        cardFactory = HomeCardFactory.getInstance();
        NativeAdManager.getInstance().addListener(this);
    }

    public final void setItems(List<AbstractHomeData> items) {
        // The list is copied, but the card objects are shared with the caller, so ad inserts and
        // removals inside a card show in both.
        this.items.clear();
        this.items.addAll(items);
        // Resetting before reapplying visibility means a hidden adapter removes the matching card
        // from the new list, while a visible one has nothing to restore.
        removedCard = null;

        this.setVisible(visible);
    }

    public final void setVisible(boolean visible) {

        this.visible = visible;

        // Only the first card with cardType 1, extend "0" and resData "3" is removed; the early
        // return ends the scan there, so a second such card stays.
        if (!this.visible) {
            for (int i = 0; i < items.size(); ++i) {
                AbstractHomeData item = items.get(i);
                if (item.cardType == 1 && item instanceof HomeDataAppCard) {
                    HomeDataAppCard appCard = (HomeDataAppCard) item;
                    if (TextUtils.equals("0", appCard.extend) && TextUtils.equals("3", appCard.resData)) {
                        removedCard = items.remove(i);
                        removedIndex = i;
                        return;
                    }
                }
            }
        } else {
            if (removedCard != null) {
                // The contains check keeps repeated setVisible(true) calls from inserting the card
                // twice.
                if (!items.contains(removedCard)) {
                    items.add(removedIndex, removedCard);
                }
            }
        }
    }


    @Override
    public final int getItemViewType(int position) {
        return items.get(position).layoutType;
    }

    @Override
    public final int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie from 0 to this count minus one, so
        // each layoutType must be in 0..6.
        return 7;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever items are removed or restored.
        return position;
    }

    @Override
    public final View getView(int position,  View convertView, ViewGroup parent) {
        // The factory's card builds the row for this item; convertView is passed on, and ListView
        // only supplies it from rows of the same view type.
        return cardFactory.getCard(activity, items.get(position).layoutType).getView(position, items.get(position), convertView, parent);
    }

    @Override
    public final void onTasksChanged(Set<DownloadTask> taskSet) {
        if (items == null || items.isEmpty() || taskSet == null || taskSet.isEmpty()) {
            return;
        }

        final Map<Integer, DownloadTask> taskMap = FormatUtils.toHashMap(taskSet);

        boolean changed = false;

        if (taskMap != null) {
            for (Object homeData : items) {
                if (homeData != null) {
                    if (homeData instanceof HomeDataAppCard) {
                        // Only app cards are updated in this bulk path; singer and music cards
                        // change only through onTaskChanged.
                        for (Object bean : ((HomeDataAppCard) homeData).items) {
                            if (bean != null && bean instanceof AppBean) {
                                // A bean is updated only if the map built by FormatUtils.toHashMap
                                // holds a task under a key equal to the bean's hashCode.
                                DownloadTask task = taskMap.get(((AppBean) bean).hashCode());

                                if (task != null) {
                                    task.copyDownloadDataTo((AppBean) bean);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (changed) {
            Message msg = Message.obtain();
            msg.what = 0;
            // Code 0 makes the handler redraw every row once, after all beans have been updated.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public final boolean isIgnored(DownloadTask task) {
        return false;
    }

    @Override
    public final void onTaskChanged(final DownloadTask task) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Each card holding the task updates its beans and posts its own code-1 message, so a
        // download shown in two cards makes the handler scan the visible rows twice.
        for (Object homeData : items) {
            if (homeData != null) {
                if (homeData instanceof HomeDataAppCard) {

                    boolean changed = false;

                    for (Object bean : ((HomeDataAppCard) homeData).items) {

                        // App and singer cards hold AppBean items, while music and top music cards
                        // hold DownloadTask items, which receive the same copy call.
                        if (bean != null && bean instanceof AppBean &&
                                TextUtils.equals(((AppBean) bean).getDownloadId(), task.getDownloadId())) {
                            task.copyDownloadDataTo((AppBean) bean);
                            changed = true;
                        }
                    }

                    if (changed) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = task.getDownloadId();
                        handler.sendMessage(msg);
                    }
                } else if (homeData != null && homeData instanceof HomeDataSingerCard) {

                    boolean changed = false;

                    for (Object bean : ((HomeDataSingerCard) homeData).items) {

                        if (bean instanceof AppBean &&
                                TextUtils.equals(((AppBean) bean).getDownloadId(), task.getDownloadId())) {
                            task.copyDownloadDataTo((AppBean) bean);
                            changed = true;
                        }
                    }

                    if (changed) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = task.getDownloadId();
                        handler.sendMessage(msg);
                    }
                } else if (homeData != null && homeData instanceof HomeDataMusicCard) {

                    boolean changed = false;

                    for (Object bean : ((HomeDataMusicCard) homeData).items) {
                        if (bean != null && bean instanceof DownloadTask &&
                                TextUtils.equals(((DownloadTask) bean).getDownloadId(), task.getDownloadId())) {
                            task.copyDownloadDataTo((DownloadTask) bean);
                            changed = true;
                        }
                    }

                    if (changed) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = task.getDownloadId();
                        handler.sendMessage(msg);
                    }
                } else if (homeData != null && homeData instanceof HomeDataMusicTopCard) {

                    boolean changed = false;

                    for (Object bean : ((HomeDataMusicTopCard) homeData).items) {
                        if (bean != null && bean instanceof DownloadTask &&
                                TextUtils.equals(((DownloadTask) bean).getDownloadId(), task.getDownloadId())) {
                            task.copyDownloadDataTo((DownloadTask) bean);
                            changed = true;
                        }
                    }

                    if (changed) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = task.getDownloadId();
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }


    @Override
    public final void onPackageChanged(String action, String apkId) {
        // Posted rather than handled here so the list only changes on the main looper; the action
        // string is not passed on, so every action is treated the same.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = apkId;
        handler.sendMessage(msg);
    }

    public final void setListView(CustomeListView list) {
        listView = list;
    }


    @Override
    public final void onAdReady() {
        // 插入广告卡
        for (AbstractHomeData homeData : items) {
            if (homeData instanceof HomeDataAppCard) {
                HomeDataAppCard card = (HomeDataAppCard) homeData;

                // adPositions holds slots still waiting for an ad, and a slot is removed only once
                // filled, so a slot skipped because no ad was available is tried again on the next
                // onAdReady.
                if (!card.adPositions.isEmpty()) {
                    final int adPositionCount = card.adPositions.size();

                    Integer position;
                    // Going from the last slot down keeps remove(j) from shifting unvisited
                    // indices and lets each insert move only items past slots already filled. For
                    // example, slots [2, 5] on a four-item card: 5 is clamped to 4 and the ad
                    // appended, then an ad goes in at 2, giving six items.
                    for (int j = adPositionCount - 1; j >= 0; --j) {
                        position = card.adPositions.get(j);
                        NativeAd ad = NativeAdManager.getInstance().getNextAd();
                        if (ad != null) {
                            // Clamped into 0..size so List.add never throws for a slot beyond the
                            // card's current length.
                            position = position < 0 ? 0 : Math.min(position, card.items.size());
                            card.items.add(position, ad);
                            card.adPositions.remove(j);
                        }
                    }
                }
            } else if (homeData instanceof HomeDataMusicCard) {
                HomeDataMusicCard card = (HomeDataMusicCard) homeData;

                if (!card.adPositions.isEmpty()) {
                    final int adPositionCount = card.adPositions.size();

                    Integer position;
                    for (int j = adPositionCount - 1; j >= 0; --j) {
                        position = card.adPositions.get(j);
                        NativeAd ad = NativeAdManager.getInstance().getNextAd();
                        if (ad != null) {
                            position = position < 0 ? 0 : Math.min(position, card.items.size());
                            card.items.add(position, ad);
                            card.adPositions.remove(j);
                        }
                    }
                }
            } else if (homeData instanceof HomeDataSingerCard) {
                HomeDataSingerCard card = (HomeDataSingerCard) homeData;

                if (!card.adPositions.isEmpty()) {
                    final int adPositionCount = card.adPositions.size();

                    Integer position;
                    for (int j = adPositionCount - 1; j >= 0; --j) {
                        position = card.adPositions.get(j);
                        NativeAd ad = NativeAdManager.getInstance().getNextAd();
                        if (ad != null) {
                            position = position < 0 ? 0 : Math.min(position, card.items.size());
                            card.items.add(position, ad);
                            card.adPositions.remove(j);
                        }
                    }
                }
            } else if (homeData instanceof HomeDataMusicTopCard) {
                HomeDataMusicTopCard card = (HomeDataMusicTopCard) homeData;

                if (!card.adPositions.isEmpty()) {
                    final int adPositionCount = card.adPositions.size();

                    Integer position;
                    for (int j = adPositionCount - 1; j >= 0; --j) {
                        position = card.adPositions.get(j);
                        NativeAd ad = NativeAdManager.getInstance().getNextAd();
                        if (ad != null) {
                            position = position < 0 ? 0 : Math.min(position, card.items.size());
                            card.items.add(position, ad);
                            card.adPositions.remove(j);
                        }
                    }
                }
            }
        }


        // Called once after every card has been visited, whether or not any ad was inserted.
        notifyDataSetChanged();
    }
}
