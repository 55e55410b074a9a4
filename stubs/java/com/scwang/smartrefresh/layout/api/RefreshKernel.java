// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: the kernel a header or footer is handed.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's kernel has methods to drive the layout.
 */
public interface RefreshKernel {
}
