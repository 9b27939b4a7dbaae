/*
 * Callbacks a progress view fires on progress change, update end, animation reset and mode switch.
 */
package com.selnolin.circularprogressview;

public interface CircularProgressViewListener {

    public void onProgressUpdate(float progress);

    public void onProgressUpdateEnd(float progress);

    public void onAnimationReset();

    public void onModeChanged(boolean determinate);

}
