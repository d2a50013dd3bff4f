/*
 * Account record that Android can pass between components as a Parcel. writeToParcel flattens the
 * fields in a fixed order, and the CREATOR companion rebuilds a User through the Parcel
 * constructor, which reads them back in that same order.
 */
package com.velvenor.follower.model

import android.os.Parcel
import android.os.Parcelable

/**
 * User information
 */
class User() : Parcelable {
    var id: Long? = null
    var username: String? = null
    var fullName: String? = null
    var profilePicUrl: String? = null
    var followerCount: String? = null
    var followingCount: String? = null
    var cookie: String? = null
    var isPrivate: Boolean? = null
    var isVerified: Boolean? = null
    var myId: Long? = null

    constructor(parcel: Parcel) : this() {
        // Reads must mirror writeToParcel exactly, myId first; reordering either side shifts every
        // later field. readValue keeps nulls, and the safe cast turns an unexpected type into
        // null.
        myId = parcel.readValue(Long::class.java.classLoader) as? Long
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        username = parcel.readString()
        fullName = parcel.readString()
        profilePicUrl = parcel.readString()
        followerCount = parcel.readString()
        followingCount = parcel.readString()
        cookie = parcel.readString()
        isPrivate = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isVerified = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * Sets every field except myId, which stays null until assigned.
     */
    constructor(
        id: Long, userName: String, fullName: String, profilePicUrl: String, followerCount: String,
        followingCount: String, cookie: String, isPrivate: Boolean, isVerified: Boolean
    ) : this() {
        this.id = id
        this.username = userName
        this.fullName = fullName
        this.profilePicUrl = profilePicUrl
        this.followerCount = followerCount
        this.followingCount = followingCount
        this.cookie = cookie
        this.isPrivate = isPrivate
        this.isVerified = isVerified
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the type so that a null Long or Boolean survives the round trip;
        // writeString also accepts null.
        parcel.writeValue(myId)
        parcel.writeValue(id)
        parcel.writeString(username)
        parcel.writeString(fullName)
        parcel.writeString(profilePicUrl)
        parcel.writeString(followerCount)
        parcel.writeString(followingCount)
        parcel.writeString(cookie)
        parcel.writeValue(isPrivate)
        parcel.writeValue(isVerified)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
