/*
 * ApiCallback that ignores both outcomes, for requests whose result needs no handling.
 */
package com.talsatra.market.util;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyDownloadCallback implements ApiCallback{

    @Override
    public void onSuccess(Object retValue){
    }

    @Override
    public void onFailure(){
    }

}
