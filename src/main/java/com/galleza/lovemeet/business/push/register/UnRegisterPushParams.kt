/*
 * Request parameters sent to /api/push/register through InkeDefineUrlBuilder. Each field is
 * evaluated once, when the object is constructed. This captures the current user id, a device id,
 * ROM info as JSON, and notification permission as 1 or 0.
 */
package com.galleza.lovemeet.business.push.register

import android.os.Build

import app.shuzilm.ShuzilmManager
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import push.component.PushTrackers
import com.galleza.lovemeet.objectbox.util.toJson
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

@RequestAnnotation(
    builder = InkeDefineUrlBuilder::class,
    url = "/api/push/register"
)
open class UnRegisterPushParams: ParamEntity() {
    val platform = 2
    val app = "lovemeet" //包名
    val version = 1000 //版本号
    val model = Build.BRAND //品牌
    val id = UserManager.ins().uid.toString() //用户id
    /**
     * Evaluated at construction, so each new instance makes a fresh refreshSmid call.
     */
    val device_id = ShuzilmManager.getInstance().refreshSmid() //SmId
    val rom = BuildProps.romInfo().toJson() //厂商信息
    val notify_enable = if (PushTrackers.isNotifyEnabled()) 1 else 0 //通知权限
}
