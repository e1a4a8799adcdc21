/*
 * Callback that delivers a list of VipPartnersModel entries to its implementer.
 */
package com.daldano.controller.interfaces.homeListeners.vipPartnersListener

import com.daldano.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel

interface VipPartnersListener {
    fun getvipPartners(mArrayList: java.util.ArrayList<VipPartnersModel>)
}
