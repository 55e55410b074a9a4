// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: the states the stand-in layout passes through.
package com.scwang.smartrefresh.layout.constant;

/**
 * Only two of the library's states.
 */
public enum RefreshState {
    None, Loading
}
