package com.talsatra.market.view;

public interface PositionMapper
{
    public int mapPosition(int position);
}
