/*
 * Sends four authenticated event requests (event list, one event's detail, its attendee list, and
 * attending it). Each request reads the bearer token saved under key_bearer_token and sends an
 * asynchronous Retrofit call. List results go to the listener stored by
 * getEventListResponseListener, so it must be set before a getEventList reply arrives; the other
 * three requests take their listener with each call. Every failure handler cancels the call and
 * hides the progress dialog. On UnknownHostException it checks connectivity again and either
 * re-issues the same request with the same arguments or shows the offline dialog; any other
 * failure shows a request-failed message.
 */
package com.daldano.controller.retrofit.apiServicesClass.eventsServiceClass

import android.app.Activity
import android.util.Log

import com.daldano.controller.interfaces.homeListeners.eventListener.EventAttendListener
import com.daldano.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.daldano.controller.interfaces.homeListeners.eventListener.EventDetailListener
import com.daldano.controller.interfaces.homeListeners.eventListener.EventListListener
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.events.event.EventList
import com.daldano.controller.retrofit.retrofitModel.events.event.EventListResponse
import com.daldano.controller.retrofit.retrofitModel.events.eventAttend.EventAttendResponse
import com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList.AttendiesList
import com.daldano.controller.retrofit.retrofitModel.events.eventAttendiesList.EventAttendiesListResponse
import com.daldano.controller.retrofit.retrofitModel.events.eventDetail.EventDetailResponse
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EventServices(val mActivity: Activity) {
    /**
     * These hold the limit, page and search text of the most recent getEventList call and are only
     * written in this class.
     */
    private var mLimit: String = ""
    private var mPage: String = ""
    private var mSearch: String = ""

    /**
     * This is null until getEventListResponseListener is called, and while it is null every list
     * reply is dropped by the ?. calls below.
     */
    private var mEventListListener: EventListListener? = null
    private var mAPIServiceInterface: ApiServiceInterface? = ApiUtils.getApiService()

    fun getEventList(orderBy: String, limit: String, page: String, mSearch: String) {

        this.mLimit = limit
        this.mPage = page
        this.mSearch = mSearch
        Log.e("event", orderBy)
        // The token is read on every request, so a token saved after this object was built is
        // still sent.
        val authToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getEvents("Bearer $authToken", orderBy, limit, page, mSearch)

        call?.enqueue(object : Callback<EventListResponse> {
            override fun onResponse(call: Call<EventListResponse>, response: Response<EventListResponse>) {
                val mResponse = response.body()

                if (mResponse != null && mResponse.code == 200 && mResponse.status == true) {
                    // On success the list can still be null if the reply lacks it, and it is
                    // passed on as null, unlike the failure branch below.
                    var list: ArrayList<EventList>? = mResponse.data?.data
                    Log.d("asdaad", list?.size.toString())
                    // A null next-page URL marks the last page, so the flag tells the listener
                    // that no further page exists. For example, page "3" of three pages gives
                    // true, and page "1" gives false.
                    if (mResponse.data?.nextPageUrl == null) {
                        mEventListListener?.getEventListListener(list, true)
                    } else {
                        mEventListListener?.getEventListListener(list, false)
                    }

                } else {
                    // Any other reply, including a null body or a code other than 200, becomes an
                    // empty list with the last-page flag set, so a paging caller stops asking for
                    // more.
                    val list: ArrayList<EventList> = ArrayList()
                    mEventListListener?.getEventListListener(list, true)
                }
            }

            override fun onFailure(call: Call<EventListResponse>, t: Throwable) {
                // A retry below builds a fresh call through getEventList and does not reuse this
                // one.
                call.cancel()
                // Dialog work is posted to the UI thread.
                mActivity.runOnUiThread { Utils.hideProgressDialog()  }

                // An unknown host is retried while online; offline, the offline dialog is shown
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected) {
                        // The retry uses the original arguments, so it asks for the same page and
                        // search again, and this handler runs again if that attempt fails too.
                        getEventList(orderBy, limit, page, mSearch)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity, isInternetConnected = false, true) }
                    }
                } else {
                    // A resend would fail the same way, so the failure is shown instead.
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Loads one event by id. The detail listener is called at most once per successful reply and
     * never from a failed attempt.
     */
    fun getEventDetail(id: String, responseCallBack: EventDetailListener) {
        val authToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getEventDetail("Bearer $authToken", id)

        call?.enqueue(object : Callback<EventDetailResponse> {
            override fun onResponse(call: Call<EventDetailResponse>, response: Response<EventDetailResponse>) {
                val mResponse = response.body()

                // Only code 200 with status true reaches the listener, and data is passed as it
                // came, even if null. Any other reply gives no callback.
                if (mResponse != null && mResponse.code == 200) {
                    if (mResponse.status == true) {
                        val eventDetail = mResponse.data
                        responseCallBack.getDetailResponse(eventDetail)
                    }
                }
            }

            override fun onFailure(call: Call<EventDetailResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog()  }

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected) {
                        // The same id and listener are reused, so a later success still reaches
                        // the original caller.
                        getEventDetail(id, responseCallBack)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity, isInternetConnected = false, true) }
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    fun getEventAttendiesList(id: String, responseCallBack: EventAttendiesList) {
        val authToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getEventAttendiesList("Bearer $authToken", id)

        call?.enqueue(object : Callback<EventAttendiesListResponse> {
            override fun onResponse(call: Call<EventAttendiesListResponse>, response: Response<EventAttendiesListResponse>) {
                val mResponse = response.body()

                // As with the detail request, only code 200 with status true calls the listener,
                // and any other reply gives no callback.
                if (mResponse != null && mResponse.code == 200) {
                    if (mResponse.status == true) {
                        // A page without a list counts as no attendees.
                        var attendeesList: ArrayList<AttendiesList> = mResponse.data?.data ?: ArrayList()
                        responseCallBack.getEventAttendiesList(attendeesList)
                    }
                }
            }

            override fun onFailure(call: Call<EventAttendiesListResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog()  }

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected) {
                        // This retries with the same id and listener while the device reports a
                        // connection.
                        getEventAttendiesList(id, responseCallBack)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity, isInternetConnected = false, true) }
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    fun getEventAttended(id: String, responseCallBack: EventAttendListener) {
        val authToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call = mAPIServiceInterface?.getEventAttend("Bearer $authToken", id)

        call?.enqueue(object : Callback<EventAttendResponse> {
            override fun onResponse(call: Call<EventAttendResponse>, response: Response<EventAttendResponse>) {
                val mResponse = response.body()

                // Success for attending is code 201, not the 200 the other requests expect.
                // onEventAttend carries no data, so the caller learns only that it worked.
                if (mResponse != null && mResponse.code == 201) {
                    if (mResponse.status == true) {
                        responseCallBack.onEventAttend()
                    }
                }
            }

            override fun onFailure(call: Call<EventAttendResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog()  }

                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected) {
                        // A retry sends the attend request for the same id again.
                        getEventAttended(id, responseCallBack)
                    } else {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity, isInternetConnected = false, true) }
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    fun getEventListResponseListener(eventListListener: EventListListener) {
        // This replaces any earlier listener. Replies to list requests already in flight go to
        // whichever listener is set when they arrive, because the callback reads this field at
        // that time.
        this.mEventListListener = eventListListener
    }
}
