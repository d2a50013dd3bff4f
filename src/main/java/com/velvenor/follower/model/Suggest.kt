/*
 * Immutable pair of a display title and an integer resource id.
 */
package com.velvenor.follower.model

data class Suggest(val title: String, val idRes: Int)
