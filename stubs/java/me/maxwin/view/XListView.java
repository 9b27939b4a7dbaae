// Stand-in for XListView (me.maxwin): a ListView whose "load more" footer, made in code, calls onLoadMore when clicked.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	private static final String LOAD_MORE = "查看更多";
	private static final String LOADING = "正在加载...";

	private final TextView footer;
	private IXListViewListener listener;
	private boolean loadEnabled;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false); // the pull-to-refresh header (empty): items count from 1
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		footer.setText(LOAD_MORE);
		// Only a click starts loading here; the real XListView also starts it when the list is
		// pulled up past its end.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && !LOADING.contentEquals(footer.getText())) {
					footer.setText(LOADING);
					listener.onLoadMore();
				}
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !loadEnabled) {
			addFooterView(footer, null, false);
		} else if (!enable && loadEnabled) {
			removeFooterView(footer);
		}
		loadEnabled = enable;
	}

	/** Pull-to-refresh is not modelled: the refresh header stays empty. */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		footer.setText(LOAD_MORE);
	}
}
