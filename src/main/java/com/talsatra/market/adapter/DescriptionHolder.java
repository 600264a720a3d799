/*
 * Holds the views of the app description row, which can be collapsed to six lines or expanded, and
 * a link that switches between the original text and a translation. Both the state for the
 * six-line toggle (dataLoaded) and the state for translated text (bannerVisible) live on the
 * shared AppDetailAdapter, not on the holder. The toggle views carry the text and arrow views as
 * tags, so onClick can read them back from whichever view was tapped.
 */
package com.talsatra.market.adapter;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class DescriptionHolder extends BaseHolder implements OnClickListener {

	final AppDetailAdapter detailAdapter;
	TextView descText;
	TextView translateBtn;
	ImageView toggleIcon;
	LinearLayout toggleLayout;
	RelativeLayout descRoot;

	public DescriptionHolder(AppDetailAdapter thiz, View view) {
		super(thiz);
		detailAdapter = thiz;
		descRoot = (RelativeLayout) view.findViewById(R.id.desc_rl);
		descText = (TextView) view.findViewById(R.id.app_detail_description_text);
		// Starts collapsed: at most six lines, with an ellipsis at the end; the click handler
		// swaps between this and unlimited lines.
		descText.setMaxLines(6);
		descText.setEllipsize(TruncateAt.END);
		descText.setMovementMethod(null);
		translateBtn = (TextView) view.findViewById(R.id.app_detail_translate_btn);
		translateBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The link is tagged with the holder itself, so onClick can get back the holder whose text
		// it must change.
		translateBtn.setTag(this);
		translateBtn.setOnClickListener(this);
		toggleIcon = (ImageView) view.findViewById(R.id.show_or_hide_content);
		toggleLayout = (LinearLayout) view.findViewById(R.id.show_or_hide_contentLayout);
		// The text and the toggle layout carry the same two tags, so tapping either one runs the
		// same expand or collapse branch.
		descText.setTag(R.id.tag_first, descText);
		descText.setTag(R.id.tag_second, toggleIcon);
		descText.setOnClickListener(this);
		toggleLayout.setTag(R.id.tag_first, descText);
		toggleLayout.setTag(R.id.tag_second, toggleIcon);
		toggleLayout.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_detail_translate_btn:
			DescriptionHolder tag = (DescriptionHolder) v.getTag();
			if (tag == null || detailAdapter.activity == null) {
				return;
			}
			// not translated yet: request a translation of the description
			if (!detailAdapter.bannerVisible) {
				// show progress dialog
				detailAdapter.progressDialog = CommonUtils.showProgressDialog(detailAdapter.activity, true,
						detailAdapter.progressDialog);

				// The result arrives in TranslateCallback, which puts the translation into the
				// tagged holder's text, sets bannerVisible and closes the dialog.
				detailAdapter.tracker.load(detailAdapter.app.getDetail(), new TranslateCallback(this, tag));
			}
			// already translated: restore the original description
			else {
				tag.descText.setText(Html.fromHtml(detailAdapter.app.getDetail()));
				detailAdapter.bannerVisible = false;
			}
			break;
		case R.id.app_detail_description_text:
		case R.id.show_or_hide_contentLayout:
			TextView descTextView = ((TextView) v.getTag(R.id.tag_first));
			ImageView toggleImageView = ((ImageView) v.getTag(R.id.tag_second));
			// dataLoaded true means the text is collapsed; each tap flips it and changes the arrow
			// to match.
			if (detailAdapter.dataLoaded) {
				detailAdapter.dataLoaded = false;
				descTextView.setEllipsize(null);
				// The flag was just set to false, so this call is setSingleLine(false), which in
				// TextView removes the line limit that setMaxLines(6) imposed.
				descTextView.setSingleLine(detailAdapter.dataLoaded);
				toggleImageView.setImageResource(R.drawable.refactor_detail_arrow_up);
			} else {
				detailAdapter.dataLoaded = true;
				descTextView.setMaxLines(6);
				toggleImageView.setImageResource(R.drawable.refactor_detail_arrow);
				descTextView.setEllipsize(TruncateAt.END);
			}
			break;
		default:
			break;
		}
	}
}
