// Stand-in for the horizontal list library's listener (view.horizontallistview.widget.OnScrollListener),
// whose source is not in the project. HListView calls onScrolled with the position of a tapped item,
// which the screenshot strip (GalleryScrollListener) opens.
package com.talsatra.market.view.horizontallistview.widget;

public interface OnScrollListener {

    void onScrolled(int position);
}
