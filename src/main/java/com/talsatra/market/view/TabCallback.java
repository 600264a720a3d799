package com.talsatra.market.view;

public interface TabCallback
{
}
