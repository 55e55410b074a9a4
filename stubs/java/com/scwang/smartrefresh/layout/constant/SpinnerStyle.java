// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: how a footer moves while pulled.
package com.scwang.smartrefresh.layout.constant;

/**
 * Only Translate of the library's spinner styles.
 */
public enum SpinnerStyle {
    Translate
}
