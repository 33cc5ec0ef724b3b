package com.obmetra.www.obmetra.openresource.swipelistview;

/**
 * Swip侧划基本事件监听
 */
public interface SwipeListViewListener {

    /**
     * 后置的视图被点击时
     * 
     * @param position
     */
    void onClickBackView(int position);

    /**
     * 关闭之后
     * 
     * @param position
     * @param fromRight
     */
    void onClosed(int position, boolean fromRight);

    /**
     * 将要关闭时
     * 
     * @param position
     * @param right
     */
    void onStartClose(int position, boolean right);

    /**
     * 正面被点击时
     * 
     * @param position
     */
    void onClickFrontView(int position);

    /**
     * 开启之后
     * 
     * @param position
     * @param toRight
     */
    void onOpened(int position, boolean toRight);

    /**
     * 将要开启时
     * 
     * @param position
     * @param action
     * @param right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * 列表数据被改变时
     */
    void onListChanged();

    /**
     * 在被划动时
     * 
     * @param position
     * @param x
     */
    void onMove(int position, float x);

    /**
     * 当开始编辑模式的时候
     */
    void onChoiceStarted();

    /**
     * 当选择模式结束的时候
     */
    void onChoiceEnded();

    /**
     * 当某项被点击的时候
     * 
     * @param position
     * @param selected
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * 在列表第一项时
     */
    void onFirstListItem();

    /**
     * 在列表最后一项时
     */
    void onLastListItem();

    /**
     * 修改某项的划动模式
     *
     * @param position
     * @return 划动模式
     */
    int onChangeSwipeMode(int position);

    /**
     * Call when user dismiss swipe list item
     *
     * @param reverseSortedPositions All dismissed positions in reverse sorted order
     */
    void onDismiss(int[] reverseSortedPositions);
}
