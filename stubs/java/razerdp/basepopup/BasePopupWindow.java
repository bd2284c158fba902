// Stand-in for BasePopup's razerdp.basepopup.BasePopupWindow, built on android.widget.PopupWindow.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * The content view comes from onCreateContentView() inside this constructor, so subclasses can
 * read their views in their init blocks. The popup is full width and as high as its content.
 * The show animation plays on the content once shown; on dismiss the dismiss animation plays
 * first and the window closes when its duration has passed.
 */
public abstract class BasePopupWindow extends PopupWindow {
    private final Context context;
    private boolean allowDismissWhenTouchOutside = true;
    private boolean alignBackground;
    private boolean dismissing;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        View content = onCreateContentView();
        if (content.getLayoutParams() == null) {
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        // A touch beside the content (outside the window, or on the dimmed area that
        // setAlignBackground adds) dismisses the popup while that is allowed, and is eaten either way.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View content = getContentView();
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN && event.getX() >= content.getLeft() && event.getX() < content.getRight()
                        && event.getY() >= content.getTop() && event.getY() < content.getBottom()) {
                    return false;
                }
                if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_OUTSIDE) return false;
                if (allowDismissWhenTouchOutside) dismiss();
                return true;
            }
        });
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissing = false;
                BasePopupWindow.this.onDismiss();
                if (onDismissListener != null) onDismissListener.onDismiss();
            }
        });
    }

    public abstract View onCreateContentView();

    /** Played on the content when shown; null plays nothing. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** Played on the content before the window closes; null closes at once. */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Called once the window has closed, before the OnDismissListener. */
    public void onDismiss() {
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) getContentView().findViewById(id);
    }

    /** Whether the back key closes the popup; when not, the key goes to the activity. */
    public BasePopupWindow setBackPressEnable(boolean enable) {
        setFocusable(enable);
        return this;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean allow) {
        allowDismissWhenTouchOutside = allow;
        return this;
    }

    /**
     * With an anchor, lets the popup fill the screen below it on a dimmed background, so the dim
     * starts at the anchor's lower edge instead of covering it.
     */
    public BasePopupWindow setAlignBackground(boolean align) {
        alignBackground = align;
        return this;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Shows the popup at the bottom centre of the activity's window. */
    public void showPopupWindow() {
        View decor = activity().getWindow().getDecorView();
        showAtLocation(decor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        playShowAnimation();
    }

    /** Shows the popup below the activity's view with this id. */
    public void showPopupWindow(int anchorViewId) {
        showPopupWindow(activity().findViewById(anchorViewId));
    }

    /** Shows the popup below the anchor. */
    public void showPopupWindow(View anchor) {
        if (alignBackground) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int below = anchor.getRootView().getHeight() - location[1] - anchor.getHeight();
            setHeight(below > 0 ? below : ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(0x80000000));
        }
        showAsDropDown(anchor);
        playShowAnimation();
    }

    @Override
    public void dismiss() {
        if (!isShowing() || dismissing) return;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            super.dismiss();
            return;
        }
        dismissing = true;
        animation.setFillAfter(true);
        getContentView().startAnimation(animation);
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) BasePopupWindow.super.dismiss();
            }
        }, animation.getDuration());
    }

    /** Slides the content by fractions of its own height, e.g. 1f to 0f rises from below. */
    protected Animation getTranslateVerticalAnimation(float from, float to, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(durationMillis);
        return animation;
    }

    private void playShowAnimation() {
        Animation animation = onCreateShowAnimation();
        if (animation != null) getContentView().startAnimation(animation);
    }

    private Activity activity() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }

    public abstract static class OnDismissListener {
        public abstract void onDismiss();
    }
}
