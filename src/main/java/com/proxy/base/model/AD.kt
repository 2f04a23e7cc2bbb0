/*
 * Bundles interstitial and banner ad lists into one serializable object; both start empty.
 */
package com.proxy.base.model

import java.io.Serializable

data class AD(var interstitial: Interstitial = Interstitial(),var banner: Banner = Banner()): Serializable
