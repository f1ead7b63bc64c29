/*
 * ListView with a pull-down header and a load-more footer. A vertical drag at the top resizes the
 * header content. Releasing past the 60dp refresh height fires onRefresh; otherwise the header
 * collapses. The footer is added the first time setPullLoadEnable(true) runs, and it loads more on
 * tap or when the last row scrolls into view. mRefreshing and mLoadingMore block overlapping
 * requests until the owner calls stopRefresh or stopLoadMore.
 */
package com.norrono.maoyule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.maoyule.R;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.Util;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。位置 0 是头部。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onAutoRefresh();
	}

	/** 下拉距离按此比例折算成头部高度 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means no drag is in progress; it is reset on up, cancel and any other non-move action.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private TextView mHeaderText;
	private TextView mHeaderTime;
	/**
	 * Height the header holds while refreshing, and the height a pull must pass to start a
	 * refresh.
	 */
	private int mHeaderHeight;
	private boolean mRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	/**
	 * Keeps addFooterView from running twice when loading is enabled again.
	 */
	private boolean mFooterAdded;
	private boolean mPullLoadEnable;
	private boolean mLoadingMore;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderText = (TextView) header.findViewById(R.id.xlistview_header_text);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = BaseTools.dip2px(context, 60);
		addHeaderView(header);
		// The header row stays in the list but is collapsed to zero height until pulled.
		setHeaderHeight(0);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mLoadingMore = false;
		if (enable && !mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		// Disabling hides the footer content but leaves the footer row in the list.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** 不经手势，直接显示刷新状态并通知监听者 */
	public void autoRefresh() {
		mRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		if (mListener != null) {
			mListener.onAutoRefresh();
		}
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	public void stopLoadMore() {
		if (mLoadingMore) {
			mLoadingMore = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime() {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + Util.getCurrentTime());
	}

	private void startLoadMore() {
		// Loading is refused while it is disabled, already running or a refresh is under way. This
		// also stops onScroll from firing again and again while the last row stays visible.
		if (!mPullLoadEnable || mLoadingMore || mRefreshing) {
			return;
		}
		mLoadingMore = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.pull_to_refresh_refreshing_label);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0 so an upward drag can't give a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only the top of the list responds, and only when the header is already open or the
			// finger moves down. Returning true keeps the list from scrolling at the same time.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Movement is damped by 1.8, so a 90 px drag opens the header by 50 px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderText.setText(getHeaderHeight() > mHeaderHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				return true;
			}
			break;
		// Any other action, including up and cancel, ends the drag. A header past the refresh
		// height snaps to that height and starts a refresh; a shorter one collapses.
		default:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚到底部（底部可见）时加载更多
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// rows counts only data rows, so a list holding just its header and footer never triggers
		// loading.
		if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
