/*
 * Shows the home screen as a paged list of cards from /common/cardList.htm, with Facebook native
 * ads mixed in. loadData requests page pageNum with 15 items, and the loading flag keeps it to one
 * request at a time. parse turns the JSON reply into card objects, and HomeCardCallback hands the
 * result to onLoadSuccess or onLoadError, which clear the flag and update the list and view state.
 * The cards list is read by parse, given to the adapter and changed by onAdReady. NativeAdManager
 * calls onAdReady when ads load after parse registered for them, and that registration is removed
 * in onDestroy.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdReadyListener;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.HomeListAdapter2;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeDataAlbumCard;
import com.talsatra.market.homepage.data.HomeDataFacebookCard;
import com.talsatra.market.homepage.data.HomeDataMusicCard;
import com.talsatra.market.homepage.data.HomeDataMusicCategoryCard;
import com.talsatra.market.homepage.data.HomeDataMusicTopCard;
import com.talsatra.market.homepage.data.HomeDataSingerCard;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeCardFragment extends AppListFragment
    implements AdReadyListener
{

    private HomeListAdapter2 homeAdapter;
    /**
     * Set by loadData and cleared only by onLoadSuccess and onLoadError.
     */
    private boolean loading;
    /**
     * Next page to request: it starts at 1 and grows by one after each non-empty page.
     */
    private int pageNum;
    /**
     * Every card shown so far, in display order. parse treats an empty list as the first page.
     */
    private List cards;

    public HomeCardFragment()
    {
        loading = false;
        pageNum = 1;
        cards = new ArrayList();
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        loadBannerAd();
        homeAdapter = new HomeListAdapter2(activity, cards);
        listView.setDividerHeight(CommonUtils.dpToPx(5F));
        listView.setAdapter(homeAdapter);
        homeAdapter.setListView(listView);
        setViewState(1);
        // Removed in onDestroyView, so the adapter gets download events only while the view
        // exists.
        DownloadManager2.getInstance(activity).addListener(homeAdapter);
        return view;
    }

    public final void onDestroyView()
    {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(homeAdapter);
    }

    public final void onResume()
    {
        super.onResume();
        // homeAdapter is still null if the view was never created.
        if (homeAdapter != null)
        {
            homeAdapter.notifyDataSetChanged();
        }
    }

    protected final void loadData()
    {
        // A call made while a request is pending does nothing.
        if (!loading)
        {
            loading = true;
            ArrayList arraylist = new ArrayList();
            arraylist.add(new BasicNameValuePair("modulePlace", "7"));
            arraylist.add(new BasicNameValuePair("psize", "15"));
            arraylist.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            ApiClient.getInstance(activity).sendRequest(activity, "/common/cardList.htm", arraylist, new HomeCardCallback(this), this);
        }
    }

    public final Object parse(String s)
    {
        List list = null;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            // Any returnCode other than 100 gives null, and so does a missing returnCode, since
            // optInt then returns 0.
            if (100 != jsonobject.optInt("returnCode"))
            {
                return null;
            }
            JSONArray jsonarray = jsonobject.optJSONArray("data");
            // A missing "data" array leaves jsonarray null, and the exception is caught below,
            // returning null because list is not yet created.
            int length = jsonarray.length();
            list = new ArrayList();
            // A card without "cardType" keeps the type of the card before it.
            int cardType = -1;
            for (int i = 0; i < length; i++)
            {
                JSONObject cardJson = jsonarray.optJSONObject(i);
                // A non-object entry makes cardJson null, and the catch then returns the cards
                // built so far.
                if (cardJson.has("cardType"))
                {
                    cardType = cardJson.optInt("cardType");
                }
                AbstractHomeData data;
                // Only types 701, 702, 703 and 706 become cards. Any other type is skipped, and so
                // is a leading card with no cardType, whose type is still -1.
                switch (cardType)
                {
                case 701: 
                    data = new HomeDataSingerCard(activity, cardJson);
                    break;

                case 702: 
                    data = new HomeDataMusicCard(activity, cardJson);
                    // Music and top cards whose items are null or empty are dropped.
                    if (((HomeDataMusicCard) (data)).items == null || ((HomeDataMusicCard) (data)).items.isEmpty())
                    {
                        data = null;
                    }
                    break;

                case 703: 
                    data = new HomeDataAlbumCard(activity, cardJson);
                    break;

                case 706: 
                    data = new HomeDataMusicTopCard(activity, cardJson);
                    if (((HomeDataMusicTopCard) (data)).items == null || ((HomeDataMusicTopCard) (data)).items.isEmpty())
                    {
                        data = null;
                    }
                    break;

                default:
                    data = null;
                    break;
                }
                if (data != null)
                {
                    list.add(data);
                }
            }
            // The first page also gets the category card and, if enabled, a Facebook ad card.
            if (cards.isEmpty())
            {
                boolean flag = SharedPrefs.getBoolean(activity, "SETTING_PRE", AppSettings.facebookAdCard.key, AppSettings.facebookAdCard.value.booleanValue());
                // The category card goes in first so that a Facebook card added at index 0 below
                // ends up above it.
                list.add(0, new HomeDataMusicCategoryCard());
                // Ads are tried only when the setting is on (its default comes from
                // AppSettings.facebookAdCard) and the Facebook app package is installed.
                if (flag && CommonUtils.isPackageInstalled(activity, "com.facebook.katana"))
                {
                    HomeDataFacebookCard facebookCard = new HomeDataFacebookCard();
                    if (NativeAdManager.getInstance().isAdLoaded())
                    {
                        // At most four ads are taken, and a null or unloaded ad is skipped, so the
                        // card can hold fewer.
                        for (int l = 0; l < 4; l++)
                        {
                            NativeAd nativead = NativeAdManager.getInstance().getNextAd();
                            if (nativead != null && nativead.isAdLoaded())
                            {
                                facebookCard.ads.add(nativead);
                            }
                        }

                        if (!facebookCard.ads.isEmpty())
                        {
                            list.add(0, facebookCard);
                            return list;
                        }
                    } else
                    {
                        // No ads are loaded yet, so this registers for onAdReady to add them
                        // later.
                        NativeAdManager.getInstance().addListener(this);
                    }
                }
            }
            return list;
        }
        catch (Exception exception)
        {
            // On any exception the cards built so far are returned, or null if the failure came
            // before the list existed.
            TraceUtil.logFallback();
            return list;
        }
    }

    protected final void onLoadSuccess(Object obj)
    {
        loading = false;
        List list = (List)obj;
        // An empty page turns load-more off and keeps pageNum. On the first page the list is never
        // empty, since parse adds the category card, so pageNum moves from 1 to 2 even with no
        // server cards.
        if (list.isEmpty())
        {
            listView.disableLoadMore();
        } else
        {
            listView.enableLoadMore();
            pageNum = pageNum + 1;
        }
        cards.addAll(list);
        homeAdapter.setData(cards);
        homeAdapter.notifyDataSetChanged();
        setViewState(2);
    }

    protected final void onLoadError(int i)
    {
        loading = false;
        // Unlike the other list fragments here, load-more stays enabled after an error.
        listView.enableLoadMore();
        // If cards are already shown, the list stays visible in state 2 instead of an error view.
        if (!homeAdapter.isEmpty())
        {
            setViewState(2);
            return;
        }
        // 65537 gives state 3, while 65538, 69632 (the callback's 0x11000) and any other code give
        // state 4.
        switch (i)
        {
        default:
            setViewState(4);
            return;

        case 65537: 
            setViewState(3);
            return;

        case 65538: 
        case 69632: 
            setViewState(4);
            break;
        }
    }

    public final void onDestroy()
    {
        super.onDestroy();
        // Undoes the addListener call made in parse.
        NativeAdManager.getInstance().removeListener(this);
    }

    // Inserts the now loaded native ads at each card's ad positions and adds a Facebook ad card on top.
    public final void onAdReady()
    {
        // Each ad position takes one ad from the manager, and a position is skipped when getNextAd
        // returns null.
        for (Iterator iterator = cards.iterator(); iterator.hasNext();)
        {
            AbstractHomeData abstracthomedata = (AbstractHomeData)iterator.next();
            if ((abstracthomedata instanceof HomeDataMusicCard))
            {
                Iterator iterator1 = ((HomeDataMusicCard)abstracthomedata).adPositions.iterator();
                while (iterator1.hasNext()) 
                {
                    Integer integer = (Integer)iterator1.next();
                    NativeAd obj = NativeAdManager.getInstance().getNextAd();
                    if (obj != null)
                    {
                        int i;
                        // Positions are clamped to 0..items.size(), with size counting ads already
                        // inserted. For example, position 9 in a 5-item card inserts at index 5,
                        // and -2 inserts at 0.
                        if (integer.intValue() < 0)
                        {
                            i = 0;
                        } else
                        {
                            i = Math.min(integer.intValue(), ((HomeDataMusicCard)abstracthomedata).items.size());
                        }
                        ((HomeDataMusicCard)abstracthomedata).items.add(i, obj);
                    }
                }
            } else
            if ((abstracthomedata instanceof HomeDataSingerCard))
            {
                // Placed the same way as ads in music cards.
                Iterator iterator2 = ((HomeDataSingerCard)abstracthomedata).adPositions.iterator();
                while (iterator2.hasNext()) 
                {
                    Integer integer1 = (Integer)iterator2.next();
                    NativeAd obj1 = NativeAdManager.getInstance().getNextAd();
                    if (obj1 != null)
                    {
                        int j;
                        if (integer1.intValue() < 0)
                        {
                            j = 0;
                        } else
                        {
                            j = Math.min(integer1.intValue(), ((HomeDataSingerCard)abstracthomedata).items.size());
                        }
                        ((HomeDataSingerCard)abstracthomedata).items.add(j, obj1);
                    }
                }
            } else
            if ((abstracthomedata instanceof HomeDataMusicTopCard))
            {
                // Placed the same way as ads in music cards.
                Iterator iterator3 = ((HomeDataMusicTopCard)abstracthomedata).adPositions.iterator();
                while (iterator3.hasNext()) 
                {
                    Integer integer2 = (Integer)iterator3.next();
                    NativeAd obj2 = NativeAdManager.getInstance().getNextAd();
                    if (obj2 != null)
                    {
                        int k;
                        if (integer2.intValue() < 0)
                        {
                            k = 0;
                        } else
                        {
                            k = Math.min(integer2.intValue(), ((HomeDataMusicTopCard)abstracthomedata).items.size());
                        }
                        ((HomeDataMusicTopCard)abstracthomedata).items.add(k, obj2);
                    }
                }
            }
        }

        HomeDataFacebookCard homedatafacebookcard = new HomeDataFacebookCard();
        // Up to four more ads form a new top card, which is left out if none is loaded.
        for (int i1 = 0; i1 < 4; i1++)
        {
            NativeAd nativead = NativeAdManager.getInstance().getNextAd();
            if (nativead != null && nativead.isAdLoaded())
            {
                homedatafacebookcard.ads.add(nativead);
            }
        }

        if (!homedatafacebookcard.ads.isEmpty())
        {
            // Index 0 puts it above the category card.
            cards.add(0, homedatafacebookcard);
            homeAdapter.setData(cards);
        }
        // Runs even when no top card is added, so ads inserted into existing cards still appear.
        homeAdapter.notifyDataSetChanged();
    }
}
