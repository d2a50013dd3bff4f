/*
 * Passes each PagedList of MyUserFollower from LiveData to a UserAdapter, whose submitList takes a
 * PagedList<Any>.
 */
package com.velvenor.follower.view.activity

import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.velvenor.follower.model.MyUserFollower
import unnamed.UserAdapter

internal class PagedListObserver(private val adapter: UserAdapter) : Observer<PagedList<MyUserFollower>> {
    override fun onChanged(followers: PagedList<MyUserFollower>) {
        submitList(followers)
    }

    @Suppress("UNCHECKED_CAST")
    fun submitList(pagedList: PagedList<MyUserFollower>) {
        // Generics are erased at run time, so this cast is unchecked and only changes the static
        // type.
        adapter.submitList(pagedList as PagedList<Any>)
    }
}
