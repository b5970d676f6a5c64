/*
 * Runs a school search through a CoroutineBuilder. Its request handler calls requestSchools with
 * the keyword, region and page filters. Its success handler gives the result's data page to func,
 * and its error handler gives func an empty page.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity

class GetSchoolsLaunch(val keywords: String, val province: String, val city: String,
                       val district: String, val pageNo: Int, val func: (PageEntity<SchoolEntity>) -> Unit) :
        (CoroutineBuilder<BaseResultEntity<PageEntity<SchoolEntity>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<SchoolEntity>>>) {
        rxLaunch.apply {
            setOnRequest {
                // The filters are passed unchanged, in the order keywords, province, city,
                // district, pageNo.
                requestSchools(keywords, province, city, district, pageNo)
            }

            setOnSuccess {
                func(it.data)
            }

            // Report an empty page when the request fails
            setOnError { func(PageEntity(ArrayList(), 0)) }
        }
    }
}
