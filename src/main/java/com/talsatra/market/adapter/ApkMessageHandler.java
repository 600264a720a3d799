/*
 * Dispatches messages for a LocalApkAdapter by code: 0 rebuilds the list, 1 only refreshes the
 * views, and 2 applies an icon that has finished loading.
 */
package com.talsatra.market.adapter;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.lite.R;

final class ApkMessageHandler
	extends BaseHandler
{

	public void onHandleMessage(Message message, Object obj)
	{
		LocalApkAdapter localapkadapter = (LocalApkAdapter)obj;
		switch(message.what)
		{
		default:
			break;

		case 1: // '\001'
			localapkadapter.notifyDataSetChanged();
			break;

		case 0: // '\0'
			localapkadapter.updateList();
			break;

		case 2: // '\002'
		{
			Object aobj[] = (Object[])message.obj;
			ImageView imageview = (ImageView)aobj[0];
			Drawable drawable = (Drawable)aobj[1];
			// The icon is applied only if the view's tag still equals arg1, the file path hash, so
			// a recycled row never shows an icon loaded for another APK.
			if(imageview != null && drawable != null && imageview.getTag(R.id.tag_data) != null && ((Integer)imageview.getTag(R.id.tag_data)).intValue() == message.arg1)
				imageview.setImageDrawable(drawable);
			break;
		}
		}
	}

	public ApkMessageHandler(LocalApkAdapter localapkadapter)
	{
		super(localapkadapter);
	}
}
