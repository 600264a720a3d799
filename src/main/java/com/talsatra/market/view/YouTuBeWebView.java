/*
 * WebView that calls a DrawListener after each onDraw, so another object can react whenever the
 * page is drawn. Any exception from the callback is caught and dropped, including the one from a
 * null listener before setDrawListener is called, so drawing continues.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class YouTuBeWebView extends WebView{

	public final void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}
	DrawListener drawListener;
	
	public YouTuBeWebView(Context context, AttributeSet attrs,int defStyleAttr){
		super(context,attrs,defStyleAttr);
	}
	
	public YouTuBeWebView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public YouTuBeWebView(Context context){
		super(context);
	}
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try{
        	drawListener.onDrawn();
        }catch(Exception e){
        	
        }
    }
}
