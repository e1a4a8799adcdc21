/*
 * Fetches two donation lists and places a donation charge over Retrofit, turning responses into
 * PaymentModel lists or a result string for the registered listener. Callers set listeners through
 * paymentListener and getDonationListener before fetching, since the callbacks skip a null
 * listener without notice. When a list call fails with UnknownHostException, it re-runs at once if
 * the connection check reports connected; otherwise it records its kind in mApiType and shows the
 * internet dialog. getNetworkListener replays that recorded call when it gets isEventClick true,
 * and the instance passes itself to NetworkConnectionUtil.getNetworkListener when constructed.
 */
package com.daldano.controller.retrofit.apiServicesClass.paymentServiceClass

import android.app.Activity
import com.daldano.R
import com.daldano.controller.interfaces.homeListeners.paymentListener.DonationListener
import com.daldano.controller.interfaces.homeListeners.paymentListener.PaymentListListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.payment.donation.DonationResponse
import com.daldano.controller.retrofit.retrofitModel.payment.donationList.PaymentResponse
import com.daldano.controller.retrofit.retrofitModel.payment.donationNew.DonationNewResponse
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import com.daldano.model.homeModel.donationPaymentModel.PaymentModel
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentServiceClass(private var mActivity: Activity) : NetworkListener {

    private var mDonationListener: DonationListener? = null
    private var mPaymentListener: PaymentListListener? = null

    /**
     * Holds "donationList" or "donationNewList" for the list call left waiting while offline, and
     * is empty until then. Nothing clears it after a replay, so a later click event repeats the
     * last recorded call.
     */
    private var mApiType: String = ""

    private var mLimit: String = ""
    /**
     * Last page requested by getDonationNewList, used as the default page when that call is
     * repeated without an argument.
     */
    private var mPage:String = ""
    private var mSearch:String = ""

    /**
     * If this is null, every fetch does nothing and no listener is ever called.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = ApiUtils.getApiService()

    init {
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getDonationList() {
        val token = "Bearer ".plus(PrefData.getStringPrefs(mActivity,"key_bearer_token",""))
        // The arguments are fixed, so every call sends the same request, with no paging as in
        // getDonationNewList.
        mAPIServiceInterface?.getDonationListApi(token,"100","","1")?.enqueue(object :
        Callback<PaymentResponse> {
            override fun onResponse(call: Call<PaymentResponse>, response: Response<PaymentResponse>) {
                val paymentResponse = response.body()
                val paymentModelList = ArrayList<PaymentModel>()
                // A null body, a code other than 200 or a status that isn't true all take the else
                // branch, which still hands the listener an empty list.
                if (paymentResponse?.code == 200 && paymentResponse.status==true) {
                    // A page without a list counts as empty.
                    val dataList = paymentResponse.data?.data.orEmpty()
                    for (i in dataList.indices) {
                        val item = dataList[i]
                        val paymentModel = PaymentModel()
                        // A null item still yields a model with every field null, so the result
                        // has as many entries as the server list.
                        paymentModel.accountId = item?.accountId
                        paymentModel.id = item?.id
                        paymentModel.name = item?.name
                        paymentModel.description = item?.description
                        paymentModel.price = item?.price
                        paymentModelList.add(paymentModel)
                    }
                    mPaymentListener?.paymentListener(paymentModelList)
                } else {
                    mPaymentListener?.paymentListener(paymentModelList)
                }
            }

            override fun onFailure(call: Call<PaymentResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Retries at once, with no count or delay, when the check finds a
                        // connection.
                        getDonationList()
                    } else {
                        mApiType = "donationList"
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity, false, true) }
                    }
                } else {
                    // A resend would fail the same way, so the failure is shown instead.
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    fun getDonation(tokenID: String,id:String) {
        val token = "Bearer ".plus(PrefData.getStringPrefs(mActivity,"key_bearer_token",""))
        mAPIServiceInterface?.getDonationApi(token,tokenID,id)?.enqueue(object :
            Callback<DonationResponse> {
            override fun onResponse(call: Call<DonationResponse>, response: Response<DonationResponse>) {
                // The progress dialog is hidden before either outcome reaches the listener.
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                val donationResponse = response.body()
                if (donationResponse?.code == 200 && donationResponse.status==true) {
                    // If data or scalar is null, Kotlin's toString on null gives the text "null",
                    // which the listener receives as the result.
                    mDonationListener?.getDonationListener(donationResponse.data?.scalar.toString())
                } else {
                    // Likewise, a null body or missing error yields the text "null".
                    val data = donationResponse?.error?.errorMessage.toString()
                    mDonationListener?.getDonationListener(data)
                }
            }

            override fun onFailure(call: Call<DonationResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    // Unlike the list calls, a charge is never resent on its own: offline shows
                    // the internet dialog without a replay, and any other failure reaches the
                    // listener.
                    if (!NetworkConnectionUtil.isConnected()) {
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity, false, false) }
                        return
                    }
                }
                // Reached by any failure other than UnknownHostException, and by
                // UnknownHostException while the check finds a connection.
                mActivity.runOnUiThread { mDonationListener?.getDonationListener(mActivity.getString(R.string.oops_something_went_Wrong)) }
            }
        })
    }

    // Pages hold 20 links, as the screen counts them; a retry without a page asks for the last one again.
    fun getDonationNewList(page: String = mPage) {
        // The page is stored before sending, so a replay repeats it: getDonationNewList("3") fails
        // offline, then getNetworkListener(true) calls getDonationNewList(), which defaults to
        // "3".
        mPage = page
        val token = "Bearer ".plus(PrefData.getStringPrefs(mActivity,"key_bearer_token",""))
        mAPIServiceInterface?.getDonationNewListApi(token,"20","",page)?.enqueue(object :
            Callback<DonationNewResponse> {
            override fun onResponse(call: Call<DonationNewResponse>, response: Response<DonationNewResponse>) {
                val paymentResponse = response.body()
                val paymentModelList = ArrayList<PaymentModel>()
                if (paymentResponse?.code == 200 && paymentResponse.status==true) {
                    val dataList = paymentResponse.data?.data.orEmpty()
                    for (i in dataList.indices) {
                        val item = dataList[i]
                        val paymentModel = PaymentModel()
                        paymentModel.id = item?.id
                        paymentModel.name = item?.name
                        paymentModel.description = item?.description
                        // Unlike getDonationList, models here carry link and no accountId or
                        // price.
                        paymentModel.link = item?.link
                        paymentModelList.add(paymentModel)
                    }
                    mPaymentListener?.paymentListener(paymentModelList)
                } else {
                    mPaymentListener?.paymentListener(paymentModelList)
                }
            }

            override fun onFailure(call: Call<DonationNewResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread { Utils.hideProgressDialog() }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        getDonationNewList()
                    } else {
                        mApiType = "donationNewList"
                        mActivity.runOnUiThread { NetworkConnectionUtil.showInternetDialog(mActivity, false, true) }
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })
    }

    /**
     * Replaces any earlier list listener; both list calls report to this one listener.
     */
    fun paymentListener(mPaymentListener: PaymentListListener) {
        this.mPaymentListener = mPaymentListener
    }

    /**
     * Replaces any earlier listener for getDonation results, success text and error text alike.
     */
    fun getDonationListener(mDonationListener: DonationListener){
        this.mDonationListener = mDonationListener
    }


    /**
     * With isEventClick false, or with mApiType empty or any other value, nothing is resent.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            when (mApiType) {
                "donationList" -> getDonationList()
                "donationNewList" -> getDonationNewList()
            }
        }
    }
}
