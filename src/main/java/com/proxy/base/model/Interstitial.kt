/*
 * Holds interstitial AdData lists for start, connect and disconnect, each starting as an empty
 * mutable list.
 */
package com.proxy.base.model

import java.io.Serializable

data class Interstitial(var start: MutableList<AdData> = mutableListOf(), var connect: MutableList<AdData> = mutableListOf(),var disconnect: MutableList<AdData> = mutableListOf()):Serializable
