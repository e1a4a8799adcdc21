/*
 * Fetches the advertisement list through the owner API service and hands it to a listener supplied
 * by the caller. The instance registers itself with NetworkConnectionUtil when built. Each call to
 * getAdvertisementApi then sends one asynchronous request keyed by AppConstant.ADVERTISEMENT_KEY.
 * Only a body with code 200 and status true reaches the listener, so other replies and transport
 * failures produce no callback.
 */
package com.daldano.controller.retrofit.apiServicesClass.advertisementServiceClass

import android.app.Activity

import com.daldano.controller.constants.AppConstant
import com.daldano.controller.interfaces.advertisementListener.AdvertisementListener
import com.daldano.controller.interfaces.networkListener.NetworkListener
import com.daldano.controller.retrofit.retrofitClientUtils.ApiUtils
import com.daldano.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.daldano.controller.retrofit.retrofitModel.advertisement.AdvertisementResponse
import com.daldano.controller.retrofit.retrofitModel.advertisement.DataItem
import com.daldano.controller.utils.NetworkConnectionUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdvertisementServiceClass(val mActivity: Activity): NetworkListener {

    /**
     * Nullable, and every use below goes through ?. so if ApiUtils returns no service,
     * getAdvertisementApi quietly does nothing.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = ApiUtils.getOwnerApiService()

    init {
        NetworkConnectionUtil.getNetworkListener(this)
    }

    fun getAdvertisementApi(advertisementListener: AdvertisementListener) {
        mAPIServiceInterface?.getAdvertisementApi(AppConstant.ADVERTISEMENT_KEY)?.let {
            it.enqueue(object : Callback<AdvertisementResponse> {
                override fun onResponse(call: Call<AdvertisementResponse>, response: Response<AdvertisementResponse>) {
                    val mResponse: AdvertisementResponse? = response.body()

                    // Both checks must pass: a null body, a code other than 200, or a status that
                    // is false or null leaves the listener uncalled.
                    if (mResponse != null && mResponse.code == 200) {
                        if (mResponse.status == true) {
                            // A reply without a list counts as no adverts.
                            val list: ArrayList<DataItem> = (mResponse.data ?: ArrayList<DataItem>()) as ArrayList<DataItem>
                            advertisementListener.advertisementListener(list)
                        }
                    }
                }

                override fun onFailure(call: Call<AdvertisementResponse>, t: Throwable) {
                }

            })
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
    }
}
