/*
 * Adds pull-to-refresh to a ListView: a header row is inflated, measured and hidden above the
 * first item by a negative top padding, and dragging down from the top reveals it. onScroll
 * records the first visible position so onTouchEvent starts tracking only at the top. Drag
 * distance drives a state machine over DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING,
 * and ChangeHeadViewByState updates the arrow, spinner and prompt to match. Releasing past the
 * threshold calls the listener's OnRefresh, and the header stays open until the owner calls
 * OnRefreshComplete.
 */
package com.obmetra.www.obmetra.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.obmetra.www.obmetra.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private LayoutInflater layoutInflater;
    private View refreshHeadView;
    private ProgressBar progressBar;
    private TextView prompt;
    private OnRefreshListener onRefreshListener;
    private ImageView arrowImageView;
    private boolean isOnRefresh = false;
    /**
     * Set by setOnRefreshListener; until then onTouchEvent skips all pull handling and the list
     * behaves as a plain ListView.
     */
    private boolean isOnRefreshable = false;
    /**
     * Natural height of the header from measureView; used both as the hidden offset and as the
     * drag threshold for release.
     */
    private int headViewContentHeight;
    /**
     * First visible adapter position, updated by onScroll; pull tracking begins only while it is
     * 0.
     */
    private int firstItemIndex = 0;
    /**
     * Drag divisor: the header moves half the finger distance, so reaching the threshold needs
     * twice the header height of drag.
     */
    private int Radio = 2;
    private int state = DONE;
    private RotateAnimation animation;
    private RotateAnimation reverseAnim;
    /**
     * Set when the state enters RELEASE_To_REFRESH so that a later return to PULL_To_REFRESH plays
     * the reverse arrow rotation; cleared on that return and on finger up.
     */
    private boolean isBack;

    public RefreshListView(Context context) {
        super(context);
        initView();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        initHeadView();
        setCacheColorHint(getResources().getColor(R.color.transparent));
        setOnScrollListener(this);
    }

    public void initHeadView() {
        refreshHeadView = LayoutInflater.from(getContext()).inflate(R.layout.list_head_view, null);
        progressBar = (ProgressBar) refreshHeadView.findViewById(R.id.progressBar);
        prompt = (TextView) refreshHeadView.findViewById(R.id.tv_prompt);
        arrowImageView = (ImageView) refreshHeadView.findViewById(R.id.iv_arrow);
        measureView(refreshHeadView);
        headViewContentHeight = refreshHeadView.getMeasuredHeight();
        // A negative top padding equal to the measured height pushes the whole header out of view;
        // the DONE state restores this same value.
        refreshHeadView.setPadding(0, -1 * headViewContentHeight, 0, 0);
        refreshHeadView.invalidate();
        addHeaderView(refreshHeadView);
        initAnim();
    }

    public void initAnim() {
        // Both rotations use fill-after so the arrow keeps its flipped or restored angle after the
        // 250 ms animation ends.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnim.setInterpolator(new LinearInterpolator());
        reverseAnim.setDuration(250);
        reverseAnim.setFillAfter(true);
    }


    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;
    private static final int STOP_LOADING = 5;
    /**
     * Y of the touch where pull tracking began; isRecord marks that it has been set for the
     * current gesture.
     */
    private int startY = 0;
    private boolean isRecord = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOnRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (firstItemIndex == 0 && !isRecord) {
                        startY = (int) event.getY();
                        isRecord = true;
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    // A release short of the threshold just hides the header, and a release past
                    // it starts refreshing. The PULL check runs first and moves to DONE, so one
                    // release cannot pass through both branches.
                    if (state == PULL_To_REFRESH) {
                        state = DONE;
                        ChangeHeadViewByState();
                        LogUtils.i("-------RefreshListView------由下拉刷新变为到顶状态");
                    }
                    if (state == RELEASE_To_REFRESH) {
                        state = REFRESHING;
                        // OnRefresh runs synchronously inside the touch event, so lengthy work
                        // there delays the header switch to the spinner.
                        onRefreshListener.OnRefresh();
                        ChangeHeadViewByState();
                        LogUtils.i("-------RefreshListView------由释放刷新变为正在刷新状态");
                    }
                    isRecord = false;
                    isBack = false;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    int moveY = (int) event.getY();
                    // Tracking can also start mid-gesture, when a scroll brings the list to the
                    // top while the finger is still down.
                    if (!isRecord && firstItemIndex == 0) {
                        isRecord = true;
                        startY = moveY;
                    }
                    // While refreshing, none of the branches below match the state, so further
                    // drags leave the open header untouched.
                    if (state != REFRESHING && isRecord && state != LOADING) {
                        if (state == RELEASE_To_REFRESH) {
                            // Pinning the selection to the top makes the drag move the header
                            // rather than scroll the items.
                            setSelection(0);
                            // With a 60 px header, a drag of 100 px gives 50, below 60, so the
                            // state falls back to PULL_To_REFRESH; a drag back to or above the
                            // start gives DONE.
                            if (((moveY - startY) / Radio < headViewContentHeight)
                                    && (moveY - startY) > 0) {
                                state = PULL_To_REFRESH;
                                ChangeHeadViewByState();
                                LogUtils.i("-------RefreshListView------由释放刷新变为正在松开刷新-----手势往上推");
                            } else if (moveY - startY <= 0) {
                                state = DONE;
                                ChangeHeadViewByState();
                                LogUtils.i("-------RefreshListView------由释放刷新变为DONE状态-----手势往上推");
                            }
                        }
                    }
                    if (state == PULL_To_REFRESH) {
                        setSelection(0);
                        // With a 60 px header, 120 px of drag gives 60, which meets the threshold
                        // and switches to RELEASE_To_REFRESH, setting isBack for the reverse arrow
                        // later.
                        if ((moveY - startY) / Radio >= headViewContentHeight) {
                            state = RELEASE_To_REFRESH;
                            isBack = true;
                            ChangeHeadViewByState();
                            LogUtils.i("-------RefreshListView------由下拉刷新变为释放刷新状态-----往下拉");
                            //往上推
                            //拖动高度小于头布局控件高度时。本身处于下拉刷新状态，往上推布局返回显示初始态，改变state为Done，
                        } else if (moveY - startY <= 0) {
                            state = DONE;
                            ChangeHeadViewByState();
                            LogUtils.i("-------RefreshListView------由下拉刷新变为Done状态-----往上推");
                        }
                    }
                    // Any downward drag from the top in DONE enters PULL_To_REFRESH, and the
                    // padding update below then runs in the same event.
                    if (state == DONE && moveY - startY > 0) {
                        state = PULL_To_REFRESH;
                        ChangeHeadViewByState();
                    }
                    //拖动高度大于0的状态
                    if (state == PULL_To_REFRESH) {
                        // The top padding is half the drag minus the header height: 80 px of drag
                        // on a 60 px header gives -20, showing the bottom two thirds of the
                        // header.
                        refreshHeadView.setPadding(0, -1 * headViewContentHeight + (moveY - startY) / Radio
                                , 0, 0);
                    }
                    //拖动高度超过头布局高度的状态
                    if (state == RELEASE_To_REFRESH) {
                        //根据moveY-startY的值来显示头布局的位置，但是要减去头布局控件的高度
                        refreshHeadView.setPadding(0, (moveY - startY) / Radio - headViewContentHeight,
                                0, 0);
                    }

                }
                break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies the view for the current state, so callers set state first. Only REFRESHING and DONE
     * change the padding here, because during a drag onTouchEvent sets it directly.
     */
    private void ChangeHeadViewByState() {
        switch (state) {
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                prompt.setText("释放刷新");
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(animation);
                LogUtils.i("-------RefreshListView----当前状态为释放刷新");

                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(VISIBLE);
                LogUtils.i("-------RefreshListView----当前状态为释放刷新");
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnim);
                    prompt.setText("下拉刷新");
                } else {
                    prompt.setText("下拉刷新");
                }
                LogUtils.i("-------RefreshListView----当前状态是，下拉刷新");
                break;
            case REFRESHING:
                // Zero padding shows the full header in place while the refresh runs.
                refreshHeadView.setPadding(0, 0, 0, 0);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                LogUtils.i("-------RefreshListView----当前状态是，正在刷新");

                break;
            case DONE:
                refreshHeadView.setPadding(0, -1 * headViewContentHeight, 0, 0);
                progressBar.setVisibility(GONE);
                arrowImageView.clearAnimation();
                prompt.setText("下拉刷新");
                LogUtils.i("-------RefreshListView----当前状态是，置顶");

        }
    }


    /**
     * Measures the header before it is attached so its height is known at construction. With no
     * layout params it assumes match-parent width and wrap-content height, and a non-positive
     * height is measured as unspecified so the view reports its natural content height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int height;
        if (lpHeight > 0) {
            height = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The header row is position 0, so this value is 0 only when the header is at the top of
        // the list.
        firstItemIndex = firstVisibleItem;
    }

    /**
     * The owner calls this when the work started by OnRefresh ends; it returns to DONE, hides the
     * header again and lets new pulls begin.
     */
    public void OnRefreshComplete() {
        state = DONE;
        ChangeHeadViewByState();
    }

    /**
     * Storing the listener also turns on pull handling in onTouchEvent.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        isOnRefreshable = true;
    }

    public interface OnRefreshListener {
        /**
         * 开始刷新数据（可以是网络请求）
         */
        void OnRefresh();

        /**
         * 停止刷新
         */
        void OnStopRefresh();
    }
}
