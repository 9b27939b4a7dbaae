/*
 * Callbacks, each keyed by a circle position, through which a view is told to refresh an entry
 * after adds or deletes, or to change an edit-text body's visibility.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;

import com.selnolin.clcw.hnyc.model.CircleM;

public interface ICircleView {
    void updateAddZan(int circlePosition);

    void updateDeleteCircle(int circlePosition);

    void updateDeleteZan(int circlePosition);

    void updateAddComment(int circlePosition, CircleM.Data.CommentList addItem);

    void updateEditTextBodyVisible(Context context,int visibility,int circlePosition);
}
