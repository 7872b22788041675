package com.quarelia.app;

import android.view.View;
import android.widget.ImageView;

import com.quarelia.app.search.SearchHistoryStore;
import com.quarelia.sdk.poi.POI;

/**
 * Toggles owner.poi in the favorites store and flips the icon to match.
 */
final class FavoriteClickListener implements View.OnClickListener {
    final PoiInfoFragment owner;
    final SearchHistoryStore favorites;
    final ImageView favoriteIcon;

    FavoriteClickListener(PoiInfoFragment fragment, SearchHistoryStore favorites, ImageView favoriteIcon) {
        owner = fragment;
        this.favorites = favorites;
        this.favoriteIcon = favoriteIcon;
    }

    @Override
    public final void onClick(View view) {
        // The direction comes from getFavoritesWithParking() using equals. The edits below work on
        // favoriteList and match by id.
        boolean contains = favorites.getFavoritesWithParking()
                .contains(owner.poi);
        if (contains) {
            POI poi = owner.poi;
            if (poi != null && favorites.favoriteList != null) {
                // The search, the edit and onFavoritesChanged() all run under the store's lock, so
                // the index found cannot go stale before remove().
                synchronized (favorites.lock) {
                    // Favorites are matched by id
                    int index = -1;
                    for (int j = 0; j < favorites.favoriteList.size(); j++) {
                        if (favorites.favoriteList.get(j).getId().equals(poi.getId())) {
                            index = j;
                            break;
                        }
                    }
                    if (index != -1) {
                        poi.setFavorite(false);
                        favorites.favoriteList.remove(index);
                        favorites.onFavoritesChanged();
                    }
                }
            }
        } else {
            POI poi = owner.poi;
            if (poi != null && favorites.favoriteList != null) {
                synchronized (favorites.lock) {
                    int index = -1;
                    for (int j = 0; j < favorites.favoriteList.size(); j++) {
                        if (favorites.favoriteList.get(j).getId().equals(poi.getId())) {
                            index = j;
                            break;
                        }
                    }
                    if (index == -1) {
                        // A new favorite goes to the head of the list. The id check above keeps
                        // the same id from being added twice.
                        favorites.favoriteList.addFirst(poi);
                        poi.setFavorite(true);
                        favorites.onFavoritesChanged();
                    }
                }
            }
        }
        // The icon follows the state read before the edit, whether or not a list entry was
        // actually found.
        favoriteIcon.setImageResource(!contains ? R.drawable.ic_favorite_full : R.drawable.ic_favorite_empty);
    }
}
