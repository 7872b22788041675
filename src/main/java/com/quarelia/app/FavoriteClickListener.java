/*
 * Toggles the favorite state of the fragment's current POI when the star icon is tapped. Whether
 * the tap adds or removes is decided once, from getFavoritesWithParking(). The matching edit on
 * the store's favorites list, the POI's setFavorite flag and saveFavorites() all happen under
 * favoritesLock. Afterwards the icon is set to the opposite of the state read at the start.
 */
package com.quarelia.app;

import android.view.View;
import android.widget.ImageView;

import com.quarelia.app.search.SearchHistoryStore;
import com.quarelia.sdk.poi.POI;

final class FavoriteClickListener implements View.OnClickListener {
    final PoiInfoFragment owner;
    /**
     * The store whose favorites list and favoritesLock are edited; the same instance the fragment
     * used to draw the star.
     */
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
        // favorites and match by id.
        boolean contains = favorites.getFavoritesWithParking()
                .contains(owner.poi);
        if (contains) {
            // poi is read from the fragment at click time, so the star acts on whatever POI the
            // fragment holds now. A null poi or a null list skips the edit.
            POI poi = owner.poi;
            if (poi != null && favorites.favorites != null) {
                // The search, the edit and saveFavorites() all run under the store's lock, so
                // the index found cannot go stale before remove().
                synchronized (favorites.favoritesLock) {
                    // Favorites are matched by id
                    int index = -1;
                    for (int j = 0; j < favorites.favorites.size(); j++) {
                        if (favorites.favorites.get(j).getId().equals(poi.getId())) {
                            index = j;
                            break;
                        }
                    }
                    // Removal happens only when an entry with the same id exists; otherwise
                    // nothing changes and nothing is saved.
                    if (index != -1) {
                        poi.setFavorite(false);
                        favorites.favorites.remove(index);
                        favorites.saveFavorites();
                    }
                }
            }
        } else {
            POI poi = owner.poi;
            if (poi != null && favorites.favorites != null) {
                synchronized (favorites.favoritesLock) {
                    int index = -1;
                    for (int j = 0; j < favorites.favorites.size(); j++) {
                        if (favorites.favorites.get(j).getId().equals(poi.getId())) {
                            index = j;
                            break;
                        }
                    }
                    // Adding only when no entry has this id keeps at most one entry per id, and
                    // addFirst puts the new favorite at the front.
                    if (index == -1) {
                        favorites.favorites.addFirst(poi);
                        poi.setFavorite(true);
                        favorites.saveFavorites();
                    }
                }
            }
        }
        // The icon follows the direction chosen from contains: full after an add, empty after a
        // remove.
        favoriteIcon.setImageResource(!contains ? R.drawable.ic_favorite_full : R.drawable.ic_favorite_empty);
    }
}
