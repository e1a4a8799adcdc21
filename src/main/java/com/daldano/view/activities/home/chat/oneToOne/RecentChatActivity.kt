/*
 * Shows the current user's recent one-to-one chats in a list that can be refreshed and extended by
 * scrolling. onCreate loads the stored user and hands this activity to ChatServicesClass, the
 * network utility and the shared web socket as their listener, then builds the views; setAdapter
 * triggers the first load. getRecentChatList() runs getRecentChatListApi(limit, page) on a new
 * thread, and the reply comes back through the getRecentChatList(ArrayList) callback, which
 * replaces the whole list. Loading more raises limit by 20 and keeps page at 1, so each reply
 * holds every row from the top. When offline, the request is remembered and retried after the
 * network dialog reports a click.
 */
package com.daldano.view.activities.home.chat.oneToOne

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.daldano.controller.interfaces.homeListeners.chat.oneToOneChat.RecentChatListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.daldano.controller.retrofit.retrofitModel.login.User
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.singleton.Singleton
import com.daldano.controller.utils.CommonUtils
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.model.chatModel.ChatModel
import com.daldano.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter.RecentChatAdapter

class RecentChatActivity : AppCompatActivity(), View.OnClickListener, RecentChatListener, NetworkListener,GetSocketOneToOneListener {

    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    private var mToolbarText: TextView? = null
    private var mBackImg: ImageView? = null
    private var noDataFoundText: TextView? = null
    private var mRecentChatList = ArrayList<ChatModel>()
    private var mRecentChatAdapter: RecentChatAdapter? = null
    private var mChatServicesClass: ChatServicesClass? = null
    private var userModel: User? = null
    private var mApiType: String = ""

    /**
     * Number of rows requested. It starts at 20 and grows by 20 on each load-more; swipe refresh
     * does not reset it.
     */
    private var limit = 20
    /**
     * Reset to 1 by refresh and socket events; the callback only lowers it when it is above 1.
     */
    private var page = 1
    /**
     * Gate for load-more. It is set false when a request starts and set true again only when a
     * non-empty reply arrives, so after an empty reply the scroll listener requests nothing more.
     */
    private var isLoading = true
    private var mVisibleItemCount: Int = 0
    private var mTotalItemCount: Int = 0
    private var mPastVisibleItems: Int = 0
    private var mPbLoadMore:ProgressBar? = null
    private var isSwipe: Boolean = false
    private var isNextPageUrl: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_chat)
        try{
            userModel = PrefData.getUserDetailModel(this,"key_user_detail_model")
            // Clears the stored notification flag each time this screen opens.
            PrefData.setBooleanPrefs(this,"key_is_notification",false)
            mChatServicesClass = ChatServicesClass(this)
            NetworkConnectionUtil.getNetworkListener(this)
            mChatServicesClass?.getRecentChatList(this)
            Singleton.webSocketClass?.getRecentChatListener(this)
            initViews()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    // this method use for initialize all views
    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.inbox)
        mToolbarText?.isAllCaps = false

        noDataFoundText = findViewById(R.id.noDataFoundText)

        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner runs from creation until the first reply arrives in the callback.
        mRefreshLayout?.isRefreshing = true
        setRefreshListener()

        mPbLoadMore = findViewById(R.id.mProgressBar)

        mRecyclerview = findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    // this method use for initialize swipe refresh layout listener for refreshing adapter
    private fun setRefreshListener() {
        // Refresh keeps the current limit, so it reloads as many rows as are already requested.
        mRefreshLayout?.setOnRefreshListener {
            page = 1
            isSwipe = true
            mRefreshLayout?.isRefreshing = true
            getRecentChatList()
        }
    }

    // this method use for set adapter to recyclerview
    private fun setAdapter() {
        mRecentChatAdapter = RecentChatAdapter(this,mRecentChatList)
        val manager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = manager
        mRecyclerview!!.adapter = mRecentChatAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are checked for reaching the end of the list.
                if (dy > 0) {
                    //check for scroll down
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (isLoading) {
                        // Example: 20 rows loaded with the last one visible gives limit 40 on
                        // page 1, whose reply replaces the list. The next load waits until the
                        // adapter holds exactly 40 rows.
                        if (mVisibleItemCount + mPastVisibleItems >= mTotalItemCount
                                && limit == mTotalItemCount){
                            isLoading = false
                            limit += 20
                            mPbLoadMore?.visibility = View.VISIBLE
                            getRecentChatList()
                        }
                    }
                }
            }
        })
        // The first load runs only after the scroll listener is attached.
        getRecentChatList()
    }

    fun getRecentChatList(){
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // The API call runs off the main thread; its result arrives through the
            // RecentChatListener callback, not through a return value.
            Thread(Runnable { mChatServicesClass?.getRecentChatListApi(limit, page) }).start()
        } else {
            // Remembers which request to repeat when getNetworkListener later reports a click.
            mApiType = "list"
            NetworkConnectionUtil.showInternetDialog(this, false, true)
        }

    }

    // view click handle method
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mBackImg->{
                onBackPressed()
            }
        }
    }

    // this method is return recent chat list from controller and managed list and hit notify adapter
    @SuppressLint("NotifyDataSetChanged")
    override fun getRecentChatList(mArraylist: ArrayList<ChatModel>) {

        mPbLoadMore?.visibility = View.GONE
        mRefreshLayout?.isRefreshing = false
        // A non-empty reply replaces the list rather than appending to it, because limit already
        // covers all earlier rows. For example, a reply to limit 40 brings 40 rows that replace
        // the 20 on screen.
        if (mArraylist.size > 0) {
            isLoading = true
            if (isSwipe) {
                isSwipe = false
            }
            if (mRecentChatList.size > 0) {
                mRecentChatList.clear()
            }
            mRecentChatList.addAll(mArraylist)
            mRecentChatAdapter?.notifyDataSetChanged()
            mRecyclerview?.visibility = View.VISIBLE
            noDataFoundText?.visibility = View.GONE
        } else if (mRecentChatList.size == 0){
            if(page>1) page--
            mRecyclerview?.visibility = View.GONE
            noDataFoundText?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    //network listener
    override fun getNetworkListener(isEventClick: Boolean) {
        // Only a click event triggers the retry, and only when the last offline request was the
        // list load; mApiType is not cleared afterwards.
        if(isEventClick){
            if(mApiType == "list"){
                getRecentChatList()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // For request code 3, the returned extras give the row position (0 if absent); when
            // isMessageActive is false, that row is marked read = "1" and redrawn alone.
            3->{
                val bundle = data?.extras
                if (bundle!=null){
                    val isMessageActive = bundle.getBoolean("isMessageActive",false)
                    val position = bundle.getInt("position")
                    if(!isMessageActive){
                        val chatModel = mRecentChatList[position]
                        chatModel.read = "1"
                        mRecentChatList[position] = chatModel
                        mRecentChatAdapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    override fun getGetSocketChatListener(chatModel: ChatModel) {

        // Any socket message where the current user is the receiver or the sender reloads from
        // page 1 with the current limit; other messages are only logged.
        if(chatModel.receiverId == userModel?.id){
            page = 1
            getRecentChatList()
        } else if(chatModel.senderId == userModel?.id){
            page = 1
            getRecentChatList()
        }

        Log.e("chatModelOneTOOne",chatModel.senderName.toString())
    }
}
