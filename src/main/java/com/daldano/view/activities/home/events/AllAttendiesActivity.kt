/*
 * Shows the attendee list for one event. onCreate reads the event id from the launching intent,
 * binds the views, attaches an empty adapter to a vertical list, wires the back button, and then
 * requests the attendees through EventServices, passing this activity as the listener. When the
 * service calls getEventAttendiesList, the progress layout is hidden and the result is handed to
 * the adapter, so the adapter must exist before the request goes out.
 */
package com.daldano.view.activities.home.events

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.daldano.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.daldano.controller.utils.CommonUtils
import com.daldano.view.adapter.eventsAdapters.AllAtendiesAdapter

class AllAttendiesActivity : AppCompatActivity(), EventAttendiesList {

    // declaration
    private var mRecyclerview: RecyclerView? = null
    private var mBackImg: ImageView? = null
    private var mAdapter: AllAtendiesAdapter? = null
    /**
     * Stays empty if the intent carries no "EventId" extra, and the request is still sent with the
     * empty value.
     */
    private var mEventId = ""
    private var mEventService: EventServices? = null
    private var mLayProgress: LinearLayout? = null

    // oncreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_attendies)
        try {
            mEventService = EventServices(this)
            getIntentData()
            initView()
            setAdapter()
            onClickListener()
            callApi()
        } catch (e: Exception) {
        }

    }

    // initialize view
    private fun initView() {
        mRecyclerview = findViewById(R.id.mRecyclerview)
        mBackImg = findViewById(R.id.mBackImg)
        mLayProgress = findViewById(R.id.mLayProgress)
    }

    // get intent data
    private fun getIntentData() {
        intent?.extras?.let {
            // Must run before callApi, which sends this id.
            mEventId = it.getString("EventId", "").toString()
        }
    }

    // call api
    private fun callApi() {
        // Stays visible until getEventAttendiesList hides it.
        mLayProgress?.visibility = View.VISIBLE
        mEventService?.getEventAttendiesList(mEventId, this)
    }

    // click listener
    private fun onClickListener() {
        mBackImg?.setOnClickListener {
            CommonUtils.backPress(this)
        }
    }

    // set adapter
    private fun setAdapter() {
        mAdapter = AllAtendiesAdapter(this)
        mRecyclerview?.apply {
            // The default orientation of LinearLayoutManager is vertical.
            layoutManager = LinearLayoutManager(this@AllAttendiesActivity)
            adapter = mAdapter
        }
    }

    // get event attendees list
    override fun getEventAttendiesList(response: Any) {
        mLayProgress?.visibility = View.GONE
        // The response must be an ArrayList, or this cast throws; its element type is not checked
        // at runtime.
        mAdapter?.notifyArraylist(response as ArrayList<com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList>)

    }

}
