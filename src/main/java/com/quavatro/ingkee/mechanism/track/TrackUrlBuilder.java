/*
 * URL builder for the track upload request: it marks the request with type 4, adds the shared atom
 * parameters from AtomManager, and computes the cache key after parsing.
 */
package com.quavatro.ingkee.mechanism.track;

import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder;

import app.shared.main.mechanism.http.AtomManager;

import java.util.Map;

public class TrackUrlBuilder extends InkeURLBuilder {

    @Override
    public byte getReqType() {
        return 4;
    }

    @Override
    public Map<String, String> getAtomParamsMap() {
        return AtomManager.getInstance().getAtomParams();
    }

    @Override
    public void parseAfter() {
        this.parseCacheKey();
    }

}
