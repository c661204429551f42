/*
 * FrameLayout that toggles visibility between a content child and optional empty, loading and
 * error views. The content is captured once when inflation finishes. Each setter swaps its state
 * view in as a full-size child, and both the setters and switchState re-run showState. As a
 * result, visibility always reflects the current state together with whichever state views exist
 * at that moment.
 */
package com.veltatix.nopowerlock.stateswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows either its content (the first child from XML) or one of the empty, loading and error
 * views. A state without a view of its own keeps the content shown.
 */
public class StateLayout extends FrameLayout {
    public enum State {
        CONTENT, EMPTY, ING, ERROR
    }

    /**
     * Stays null when the layout is built in code or inflated with no children. Later children,
     * including the state views, are never treated as content.
     */
    private View contentView;
    private View emptyView;
    private View ingView;
    private View errorView;
    private State state = State.CONTENT;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first XML child counts as content. Any further XML children keep their own
            // visibility and are not touched by showState.
            contentView = getChildAt(0);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Passing null removes the current empty view, so the EMPTY state then shows the content
     * instead.
     */
    public void setEmptyStateView(View view) {
        emptyView = replace(emptyView, view);
    }

    public void setIngStateView(View view) {
        ingView = replace(ingView, view);
    }

    public void setErrorStateView(View view) {
        errorView = replace(errorView, view);
    }

    public void switchState(State state) {
        this.state = state;
        showState();
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Visibility is re-applied at once, so a view set for the state that is already active
        // appears without another call to switchState.
        showState();
        return view;
    }

    /**
     * CONTENT falls to the default branch and leaves stateView null, which shows the content.
     */
    private void showState() {
        View stateView = null;
        switch (state) {
            case EMPTY:
                stateView = emptyView;
                break;
            case ING:
                stateView = ingView;
                break;
            case ERROR:
                stateView = errorView;
                break;
            default:
                break;
        }
        // The content shows whenever the current state has no view. For example, switching to
        // ERROR with no error view set keeps the content visible and hides the other state views.
        setShown(contentView, stateView == null);
        // A null state view is skipped by setShown, so comparing against a null emptyView has no
        // effect.
        setShown(emptyView, stateView == emptyView);
        setShown(ingView, stateView == ingView);
        setShown(errorView, stateView == errorView);
    }

    private void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
