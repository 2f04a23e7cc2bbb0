/*
 * Plain holder of configuration values: an ads section, a version number, a forced flag and a set
 * of filter strings. bt_filters starts as an empty LinkedHashSet, which drops duplicates and keeps
 * insertion order until setBt_filters replaces it.
 */
package com.proxy.base.model;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Config {
    private AD ads;
    private long version;
    private Set<String> bt_filters = new LinkedHashSet<>();
    private boolean forced;

    public final AD getAds() {
        return this.ads;
    }

    public final Set<String> getBt_filters() {
        return this.bt_filters;
    }

    public final boolean getForced() {
        return this.forced;
    }

    public final long getVersion() {
        return this.version;
    }

    public final void setAds(AD ads) {
        this.ads = ads;
    }

    public final void setBt_filters(Set<String> bt_filters) {
        this.bt_filters = bt_filters;
    }

    public final void setForced(boolean forced) {
        this.forced = forced;
    }

    public final void setVersion(long version) {
        this.version = version;
    }
}
