/*
 * Gson type token whose getType() yields List<Scene>, so fillListData gets typed Scene elements.
 */
package com.solsabex.shp.fragment;

import com.google.gson.reflect.TypeToken;
import com.solsabex.shp.entity.Scene;

import java.util.List;

class SceneListType extends TypeToken<List<Scene>> {
	final SceneFragment fragment;
	
	SceneListType(SceneFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
