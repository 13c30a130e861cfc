/*
 * Gson type token for List<HomeFurnishing>, subclassed so the generic element type survives
 * erasure; the owner field is only stored.
 */
package com.solsabex.shp.fragment;

import com.google.gson.reflect.TypeToken;
import com.solsabex.shp.entity.HomeFurnishing;

import java.util.List;

class HomeFurnishingListTypeToken extends TypeToken<List<HomeFurnishing>> {
    final HomeFurnishingFragment owner;

    HomeFurnishingListTypeToken(final HomeFurnishingFragment owner) {
        super();
        this.owner = owner;
    }
}
