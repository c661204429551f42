// Stand-in for RefreshLayout of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served):
// the 1.x name of the served kernel's interface (io.github.scwang90:refresh-layout-kernel 3.0.0-alpha), whose
// finishRefresh()/finishLoadMore() the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
