/*
 * Shows the liked list. The view model's likedList LiveData feeds the adapter, and the adapter
 * reports taps back as user ids that open profiles. onCreate sets up the list and its observer,
 * then starts the first load and clears the liked unread count.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.report.LikedListAdapter
import app.user.data.SocialRepository
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.model.RelationshipViewModel

/**
 * The users who loved the signed-in user's voice cards, newest first; opening it marks them read,
 * a tap opens the lover's profile.
 */
class LikedListActivity : BaseActivity() {

    class Builder(private val context: Context) {
        fun start() {
            context.startActivity(Intent(context, LikedListActivity::class.java))
        }
    }

    private val adapter = LikedListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liked_list)
        findViewById<RecyclerView>(R.id.likedList).apply {
            layoutManager = LinearLayoutManager(this@LikedListActivity)
            // Inside apply, a bare adapter names the RecyclerView's own property, so the
            // activity's field has to be reached through this@LikedListActivity.
            adapter = this@LikedListActivity.adapter
        }
        adapter.setItemClickListener { userId -> UserInfoActivity.Builder(this, userId).start() }
        val relation = ViewModelHelper.factoryForApplication(application).get(RelationshipViewModel::class.java)
        relation.likedList.observe(this, Observer {
            // A null value, data or likeList leaves the list as it was.
            it?.data?.likeList?.let { list -> adapter.setFriendList(list) }
        })
        relation.loadFirstLikedList()
        // The unread count is cleared when the screen is created, not after the list has loaded.
        SocialRepository.cleanLikedUnread()
    }
}
