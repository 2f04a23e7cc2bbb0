/*
 * A RecyclerView that sets click and long-click listeners on each row as the row is attached, and
 * these forward to the OnItemClickListener along with getChildAdapterPosition. Because the
 * listeners go on at attach time, a listener that is set later reaches only the rows attached
 * after it.
 */
package com.proxy.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports taps on its rows with the row's adapter position. Rows keep their own
 * click listeners while no item listener is set.
 */
public class RecyclerViewReal extends RecyclerView {
    private OnItemClickListener onItemClickListener;

    public RecyclerViewReal(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (onItemClickListener == null) return;
                // The position is read at click time, so it follows item moves, and it is
                // NO_POSITION (-1) for a row whose data is pending removal.
                view.setOnClickListener(v -> onItemClickListener.onItemClick(v, getChildAdapterPosition(v)));
                view.setOnLongClickListener(v -> {
                    onItemClickListener.onItemLongClick(v, getChildAdapterPosition(v));
                    // Returning true consumes the long click, so no plain click follows it.
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }
}
