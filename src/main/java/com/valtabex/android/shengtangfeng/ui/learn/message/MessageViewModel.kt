/*
 * Fetches and acts on three message feeds: new-group applications, teacher class messages and
 * interaction messages. It can also approve or refuse an application and delete entries. Each
 * method gives rxLaunch on viewModelScope an onRequest that calls one apiService endpoint, an
 * onSuccess that passes the result to the caller's func, and an onError. No state is kept here, so
 * results reach the caller only through func.
 */
package com.valtabex.android.shengtangfeng.ui.learn.message

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ApplyGroupEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassMessageEntity
import com.valtabex.android.shengtangfeng.api.InteractMessage

class MessageViewModel : AppViewModel() {

    /**
     * func receives it.data, the list unwrapped from BaseResultEntity, not the whole response.
     */
    fun getNewGroupList(func: (List<ApplyGroupEntity>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<List<ApplyGroupEntity>>> {
            onRequest = {
                ApiServiceClient.apiService.getNewGroupList()
            }
            onSuccess = {
                func(it.data)
            }
            onError = {
                func(arrayListOf())
            }
        }
    }

    fun getClassMessageTeacher(func: (List<ClassMessageEntity>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<List<ClassMessageEntity>>> {
            onRequest = {
                ApiServiceClient.apiService.getClassMessageTeacher()
            }
            onSuccess = {
                func(it.data)
            }
            onError = {
                func(arrayListOf())
            }
        }
    }

    /**
     * id and status go to the endpoint unchanged, and func gets the whole BaseResultEntity to
     * inspect itself.
     */
    fun agreeOrRefuseApplyClass(id:Int, status:Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.apiService.agreeOrRefuseApplyClass(id,status)
            }
            onSuccess = {
                func(it)
            }
            // This onError is empty, so on error func is not called from it.
            onError = {  }
        }
    }

    /**
     * Unlike the two list loaders above, this one's onError calls nothing, so func runs only from
     * onSuccess.
     */
    fun getInteractMessage(func: (List<InteractMessage>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<List<InteractMessage>>> {
            onRequest = {
                ApiServiceClient.apiService.getInteractMessage()
            }
            onSuccess = {
                func(it.data)
            }
            onError = {  }
        }
    }


    /**
     * apply and id are passed through as given, and the full response is forwarded.
     */
    fun deletedClassMessage(apply: Int, id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.apiService.deletedClassMessage(apply,id)
            }
            onSuccess = {
                func(it)
            }
            onError = {  }
        }
    }

    fun deletedNewGroup(apply: Int, id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.apiService.deletedNewGroup(apply,id)
            }
            onSuccess = {
                func(it)
            }
            onError = {  }
        }
    }

    /**
     * This delete takes only an id, unlike the other two delete calls.
     */
    fun deletedInteractMessage(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.apiService.deletedInteractMessage(id)
            }
            onSuccess = {
                func(it)
            }
            onError = {  }
        }
    }

}
