/*
 * Callback interface with one method that receives a new path string.
 */
package com.talsatra.market.download;

public interface PathListener {

    public void onPathChanged(String path);
}
