package com.dorvivia.library.app.mvp;

/**
 * The UI of a page driven by a presenter from a BaseMVPActivity. It asks nothing beyond PageView,
 * which the page's BaseActivity already implements.
 */
public interface IUI extends PageView {
}
