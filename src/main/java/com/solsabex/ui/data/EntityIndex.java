/*
 * Maps a type plus an entity id to that entity's position in the list it was indexed from, using
 * keys of the form type:id.
 */
package com.solsabex.ui.data;

import com.solsabex.shp.entity.RcBaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityIndex {
	
	private Map<String, Integer> idIndex = new HashMap<String, Integer>();
	
	public Integer getIndex(String type, Number rid) {
		return idIndex.get(type +":"+rid);
	}
	
	public Integer getIndex(String type, String rid) {
		return idIndex.get(type +":"+rid);
	}
	
	public void clear() {
		idIndex.clear();
	}
	
	/**
	 * A duplicate type and id keeps the last position indexed.
	 */
	public void indexEntities(String type, List<RcBaseEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			RcBaseEntity item = list.get(i);
			idIndex.put(type + ":" + item.getId(), i);
		}
	}
	
	public void release() {
		clear();
		idIndex = null;
	}
	
}
