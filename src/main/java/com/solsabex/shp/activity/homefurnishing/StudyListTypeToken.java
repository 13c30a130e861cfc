package com.solsabex.shp.activity.homefurnishing;

import com.google.gson.reflect.TypeToken;
import com.solsabex.shp.entity.RcBaseEntity;

import java.util.List;

// Type token for parsing a list of RcBaseEntity
class StudyListTypeToken extends TypeToken<List<RcBaseEntity>> {
    /**
     * The concrete List<RcBaseEntity> argument stays in this subclass's generic superclass
     * signature.
     */
    StudyListTypeToken() {
        super();
    }
}
