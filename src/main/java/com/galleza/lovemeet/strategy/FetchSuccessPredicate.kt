/*
 * Treats a fetch result as successful exactly when its errorCode equals zero.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.http.ApiV2MessageFetchBean

object FetchSuccessPredicate : (ApiV2MessageFetchBean) -> Boolean{
    override fun invoke(fetchResult: ApiV2MessageFetchBean) = fetchResult.errorCode == 0
}
