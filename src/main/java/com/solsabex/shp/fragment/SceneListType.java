package com.solsabex.shp.fragment;

import com.solsabex.shp.entity.Scene;

import java.util.List;

/**
 * Subclass that fixes the type argument List<Scene>. It adds no behaviour of its own.
 */
class SceneListType extends com.b.a.c.a<List<Scene>> {
	final SceneFragment fragment;
	
	SceneListType(SceneFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
