/*
 * ListView with a header always at position 0 and a "load more" footer attached only while
 * enabled. Tapping the footer, or ending a user drag with the last item visible, calls
 * startLoadMore, which marks the list busy and calls onLoadMore; stopLoadMore clears the busy flag
 * and restores the footer text.
 */
package com.bridavio.mobile.communication.model.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavio.mobile.communication.activity.R;

/**
 * 带下拉刷新头部（第0项）和“查看更多”底部的列表.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener listViewListener;

	/** 头部，始终在第0项；隐藏时只隐藏其内容，不占高度 */
	private View headerView;
	/** 底部，“查看更多” */
	private TextView footerView;

	private boolean enablePullLoad;
	private boolean pullLoading;
	/** 用户是否拖动过列表 */
	private boolean touchScrolled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this list as parent only for layout params; addHeaderView and
		// addFooterView attach them.
		headerView = inflater.inflate(R.layout.xlistview_header, this, false);
		footerView = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
		addHeaderView(headerView);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullRefreshEnable(true);
		setOnScrollListener(this);
	}

	/** 是否显示下拉刷新头部 */
	public void setPullRefreshEnable(boolean enable) {
		// Only the hint text is hidden, so the header stays in the list and positions do not
		// shift.
		headerView.findViewById(R.id.xlistview_header_hint_textview).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 是否显示“查看更多”底部 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Checked so enabling twice does not add the footer twice.
			if (getFooterViewsCount() == 0) {
				addFooterView(footerView);
			}
			footerView.setText(R.string.xlistview_footer_hint_normal);
		} else if (getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	/** 加载结束，恢复底部 */
	public void stopLoadMore() {
		pullLoading = false;
		footerView.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	private void startLoadMore() {
		// Ignored while disabled or while a load runs, so onLoadMore is not called again until
		// stopLoadMore.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerView.setText(R.string.xlistview_footer_hint_loading);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// touchScrolled makes only scrolls begun by a finger count; a fling after the drag keeps
		// it set until the list is idle.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			touchScrolled = true;
		} else if (scrollState == SCROLL_STATE_IDLE && touchScrolled) {
			// getCount includes header and footer, so with the footer attached the last position
			// is the footer itself.
			touchScrolled = false;
			// 上拉到底部时加载更多
			if (getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 下拉刷新、加载更多的监听 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
