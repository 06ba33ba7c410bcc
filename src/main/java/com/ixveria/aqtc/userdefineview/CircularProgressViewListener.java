package com.ixveria.aqtc.userdefineview;

public interface CircularProgressViewListener {

    /**
     * 进度更新时被调用
     *
     * @param progress
     */
    void onProgressUpdate(float progress);

    /**
     * 进度更新结束时被调用
     *
     * @param progress
     */
    void onProgressUpdateEnd(float progress);

    /**
     * 重新设置动画结束时被调动
     */
    void onAnimationReset();

    /**
     * 模式改变时被调用
     *
     * @param MODE_WILL_CHANGE
     */
    void onModeChanged(boolean MODE_WILL_CHANGE);

}
