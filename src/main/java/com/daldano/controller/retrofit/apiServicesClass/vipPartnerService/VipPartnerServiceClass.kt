/*
 * Fetches one page of VIP partners from the owner backend and hands the list to a registered
 * listener. Callers register the listener through getvipPartners before calling
 * getVipPartnersList; if no listener is set, the result is dropped. Construction also registers
 * the instance for reconnect events. When a request fails with an unknown host while offline, the
 * instance records "vipPartner" in mApiType, and getNetworkListener then repeats the request with
 * the remembered limit and page. Other failures show a request-failed message. A body whose code
 * is not 200 or whose status is not true produces no callback.
 */
package com.daldano.controller.retrofit.apiServicesClass.vipPartnerService

import android.app.Activity
import com.daldano.controller.constants.AppConstant
import com.daldano.controller.interfaces.homeListeners.vipPartnersListener.VipPartnersListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.parametersConstants.ApiConstant
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.vipPartners.VipPartnerResponse
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.controller.utils.NetworkConnectionUtil
import com.daldano.controller.utils.Utils
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VipPartnerServiceClass(val mActivity: Activity) : NetworkListener {

    private var mAPIServiceInterface: ApiServiceInterface? = null
    private var mVipPartnerListener: VipPartnersListener? = null
    /**
     * Tag of the request to repeat after reconnection. It is set only on the offline branch of
     * onFailure, and getNetworkListener recognises only "vipPartner".
     */
    private var mApiType: String = ""
    /**
     * The last requested page and limit, stored on every call so that a reconnect retry asks for
     * the same slice.
     */
    private  var mPage:Int=0
    private var mLimit:Int=0


    init {
        mAPIServiceInterface = ApiUtils.getOwnerApiService()
        // Registers this instance as the receiver of getNetworkListener callbacks for the rest of
        // its life.
        NetworkConnectionUtil.getNetworkListener(this)
    }
    fun getvipPartners(mVipPartnerListener: VipPartnersListener?) {
        this.mVipPartnerListener=mVipPartnerListener
    }

    fun getVipPartnersList(limit: Int,page: Int) {
        mLimit=limit
        mPage=page
        // The header value is built as "Bearer", a space and the stored token.
        val bearer = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        // If the service is null, call is null and the safe calls below skip the request without
        // any callback.
        val call = mAPIServiceInterface?.getVipPartnersApi(
            ApiConstant.BEARER_TOKEN + " " + bearer,
            AppConstant.ADVERTISEMENT_KEY,
            limit.toString(),
            "",
            page.toString()
        )
        call?.enqueue(object : Callback<VipPartnerResponse?> {
            override fun onResponse(
                call: Call<VipPartnerResponse?>, response: Response<VipPartnerResponse?>
            ) {
                val vipPartnerResponse = response.body()
                // Retrofit leaves body() null for non-2xx HTTP replies, so success needs both a
                // 2xx reply and an app-level code of 200.
                var isSuccess: Boolean = false
                if (vipPartnerResponse != null) {
                    if (vipPartnerResponse.code == 200) {
                        isSuccess = true
                    }
                }
                if (isSuccess) {
                    // isSuccess is true only when the body was non-null, so this !! cannot throw.
                    if (vipPartnerResponse!!.status == true) {
                        // A page without a list counts as no partners.
                        val array = vipPartnerResponse.data?.data ?: ArrayList()

                        mVipPartnerListener?.getvipPartners(array)
                    }
                }
            }

            override fun onFailure(call: Call<VipPartnerResponse?>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                // Retry right away while online; otherwise remember the call for the reconnect callback
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected()) {
                        // Repeats the same request at once, with the same limit and page.
                        getVipPartnersList(limit,page)
                    } else {
                        mApiType = "vipPartner"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else {
                    Utils.showRequestFailed(mActivity)
                }
            }
        })

    }

    /**
     * Acts only when isEventClick is true and a pending "vipPartner" retry was recorded; it reuses
     * mLimit and mPage from the failed call.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick){
            when(mApiType)
            {
                "vipPartner"->{
                    getVipPartnersList(mLimit,mPage)
                }
            }
        }
    }

}
