/*
 * A single shared factory hands out one card object per integer card type. It builds each card on
 * the first request and caches it in a SparseArray. Later requests for the same type return the
 * cached object after attaching it to the caller's activity. Types 0 through 6 map to the concrete
 * binders.
 */
package com.talsatra.market.homepage.card;

import android.app.Activity;
import android.util.SparseArray;

public class HomeCardFactory {
    private SparseArray<HomeCard> cards = new SparseArray<HomeCard>();
    /**
     * Volatile so that the double-checked lock in getInstance gives other threads a fully built
     * factory.
     */
    static volatile HomeCardFactory instance;

    private HomeCardFactory() {

    }

    public static HomeCardFactory getInstance() {
        if (instance == null) {
            synchronized (HomeCardFactory.class) {
                if (instance == null)
                    instance = new HomeCardFactory();
            }
        }
        return instance;
    }

    /**
     * Example: two calls with type 3 from different activities return the same MusicCard, attached
     * first to one activity and then to the other.
     */
    public final HomeCard getCard(Activity activity, int cardType) {
        HomeCard card = cards.get(cardType);
        if (card != null) {
            card.attach(activity);
        } else {
            switch (cardType) {
                case 0:
                    card = new BannerCardBinder(activity);
                    break;
                case 1:
                    card = new AppPayCardBinder();
                    break;
                case 2:
                    card = new SingerCard();
                    break;
                case 3:
                    card = new MusicCard(activity);
                    break;
                case 6:
                    card = new MusicTopCard(activity);
                    break;
                case 5:
                    card = new MusicCategoryBinder();
                    break;
                case 4:
                    card = new MusicAlbumCardBinder(activity);
                    break;
            }

            card.attach(activity);
            cards.put(cardType, card);
        }
        return card;
    }

    public final SparseArray<HomeCard> getCards() {
        return cards;
    }
}
