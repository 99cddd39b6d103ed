/*
 * Callbacks for a list footer's states: loading more, a change in network connection, an error
 * text, and the no-more-data text once all data is loaded.
 */
package com.tv.nbplayer.swiperecyclerview.footerView;

public interface FooterViewListener {
    /**
     * 加载更多
     */
    void onLoadingMore();

    /**
     * 网络变化
     * @param isConnected 是否连接到网络
     */
    void onNetChange(boolean isConnected);

    /**
     * 错误提示
     * @param errorText 错误文本
     */
    void onError(CharSequence errorText);

    /**
     * 数据全部加载完毕，已经无更多的数据可以加载
     * @param noMoreText 没有更多了文本
     */
    void onNoMore(CharSequence noMoreText);
}
