/*
 * A gift-send callback that ignores its GiftSendBean and does nothing.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.GiftSendBean

val GiftSendNoop: (GiftSendBean) -> Unit = {}
