// Stand-in for AnyLayer (per.goweii.anylayer): a layer shown over the activity's window (dialog) or anchored to a view (popup).
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.List;

public class Layer {
    public interface DataBinder {
        void bindData(Layer layer);
    }

    public interface OnClickListener {
        void onClick(Layer layer, View v);
    }

    public interface AnimatorCreator {
        Animator createInAnimator(View target);

        Animator createOutAnimator(View target);
    }

    public interface OnVisibleChangeListener {
        void onShow(Layer layer);

        void onDismiss(Layer layer);
    }

    private final Activity activity;
    private final View target;
    private int layoutId;
    private int gravity = Gravity.CENTER;
    private Integer backgroundColor;
    private int backgroundRes;
    private boolean cancelOutside = true, cancelBack = true, clip, inside, intercept = true;
    private Align.Vertical vertical = Align.Vertical.BELOW;
    private Align.Horizontal horizontal = Align.Horizontal.CENTER;
    private float offsetYdp;
    private AnimatorCreator animatorCreator;
    private final List<DataBinder> binders = new ArrayList<>();
    private final List<OnVisibleChangeListener> visibleListeners = new ArrayList<>();
    private final SparseArray<OnClickListener> clicks = new SparseArray<>();
    private FrameLayout container;
    private View content;
    private Animator running;
    private boolean laidOut, dismissing;
    private OnBackPressedCallback backCallback;

    Layer(Context context, View target) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) throw new IllegalArgumentException("a layer needs an Activity context");
        this.activity = (Activity) context;
        this.target = target;
    }

    public Layer contentView(int layoutId) { this.layoutId = layoutId; return this; }

    public Layer gravity(int gravity) { this.gravity = gravity; return this; }

    public Layer backgroundColorRes(int colorRes) {
        backgroundColor = activity.getResources().getColor(colorRes, activity.getTheme());
        return this;
    }

    public Layer backgroundResource(int res) { backgroundRes = res; return this; }

    public Layer cancelableOnTouchOutside(boolean cancelable) { cancelOutside = cancelable; return this; }

    public Layer cancelableOnClickKeyBack(boolean cancelable) { cancelBack = cancelable; return this; }

    public Layer outsideInterceptTouchEvent(boolean intercept) { this.intercept = intercept; return this; }

    public Layer contentAnimator(AnimatorCreator creator) { animatorCreator = creator; return this; }

    public Layer bindData(DataBinder binder) { binders.add(binder); return this; }

    public Layer onVisibleChangeListener(OnVisibleChangeListener l) { visibleListeners.add(l); return this; }

    public Layer onClick(OnClickListener listener, int... ids) {
        for (int id : ids) clicks.put(id, listener);
        return this;
    }

    public Layer onClickToDismiss(int id, int... more) {
        onClick((layer, v) -> layer.dismiss(), id);
        return onClickToDismiss(more);
    }

    public Layer onClickToDismiss(int[] ids) {
        return onClick((layer, v) -> layer.dismiss(), ids);
    }

    // popup placement
    public Layer contentClip(boolean clip) { this.clip = clip; return this; }

    public Layer direction(Align.Direction direction) { return this; }

    public Layer horizontal(Align.Horizontal horizontal) { this.horizontal = horizontal; return this; }

    public Layer vertical(Align.Vertical vertical) { this.vertical = vertical; return this; }

    public Layer inside(boolean inside) { this.inside = inside; return this; }

    public Layer offsetYdp(float dp) { offsetYdp = dp; return this; }

    public Layer align(Align.Direction direction, Align.Horizontal horizontal, Align.Vertical vertical, boolean inside) {
        return direction(direction).horizontal(horizontal).vertical(vertical).inside(inside);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    public Layer show() {
        if (container != null || activity.isFinishing()) return this;
        container = new FrameLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                if (target != null) place();
                if (!laidOut) {
                    laidOut = true;
                    if (animatorCreator != null && !dismissing) start(animatorCreator.createInAnimator(content));
                }
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
                if (event.getAction() == KeyEvent.ACTION_UP && cancelBack) dismiss();
                return true;
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent e) {
                if (!intercept && !hits(e)) return false;
                return super.dispatchTouchEvent(e);
            }
        };
        View background = new View(activity);
        if (backgroundColor != null) background.setBackgroundColor(backgroundColor);
        else if (backgroundRes != 0) background.setBackgroundResource(backgroundRes);
        if (intercept) background.setOnClickListener(v -> {
            if (cancelOutside) dismiss();
        });
        container.addView(background, new FrameLayout.LayoutParams(-1, -1));
        content = LayoutInflater.from(activity).inflate(layoutId, container, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (target == null) lp.gravity = gravity;
        content.setClickable(true);
        container.addView(content, lp);
        for (int i = 0; i < clicks.size(); i++) {
            View v = content.findViewById(clicks.keyAt(i));
            OnClickListener l = clicks.valueAt(i);
            if (v != null) v.setOnClickListener(x -> l.onClick(this, x));
        }
        for (DataBinder b : binders) b.bindData(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container, new FrameLayout.LayoutParams(-1, -1));
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (cancelBack) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        for (OnVisibleChangeListener l : new ArrayList<>(visibleListeners)) l.onShow(this);
        return this;
    }

    public void dismiss() {
        if (container == null || dismissing) return;
        dismissing = true;
        if (backCallback != null) backCallback.remove();
        if (running != null) running.cancel();
        if (!laidOut || animatorCreator == null) {
            remove();
            return;
        }
        Animator out = animatorCreator.createOutAnimator(content);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                remove();
            }
        });
        start(out);
    }

    private void start(Animator animator) {
        running = animator;
        animator.start();
    }

    private void remove() {
        if (container.getParent() == null) return;
        ((ViewGroup) container.getParent()).removeView(container);
        for (OnVisibleChangeListener l : new ArrayList<>(visibleListeners)) l.onDismiss(this);
    }

    private boolean hits(MotionEvent e) {
        return content != null && e.getX() >= content.getLeft() && e.getX() < content.getRight()
                && e.getY() >= content.getTop() && e.getY() < content.getBottom();
    }

    private void place() {
        int[] a = new int[2], c = new int[2];
        target.getLocationInWindow(a);
        container.getLocationInWindow(c);
        int ax = a[0] - c[0], ay = a[1] - c[1], aw = target.getWidth(), ah = target.getHeight();
        int cw = container.getWidth(), ch = container.getHeight();
        int availW = horizontal == Align.Horizontal.TO_LEFT ? ax : horizontal == Align.Horizontal.TO_RIGHT ? cw - ax - aw : cw;
        int availH = vertical == Align.Vertical.BELOW ? ch - ay - ah : ch;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        content.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(availW, 0), View.MeasureSpec.EXACTLY), 0, lp.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(availH, 0), View.MeasureSpec.EXACTLY), 0, lp.height));
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int x = horizontal == Align.Horizontal.TO_LEFT ? ax - w : horizontal == Align.Horizontal.TO_RIGHT ? ax + aw : ax + (aw - w) / 2;
        int y = vertical == Align.Vertical.BELOW ? ay + ah : vertical == Align.Vertical.ALIGN_TOP ? ay : ay + (ah - h) / 2;
        y += Math.round(offsetYdp * activity.getResources().getDisplayMetrics().density);
        if (inside) {
            x = Math.max(0, Math.min(x, cw - w));
            y = Math.max(0, Math.min(y, ch - h));
        }
        content.layout(x, y, x + w, y + h);
        if (clip && vertical == Align.Vertical.BELOW) container.setClipBounds(new Rect(0, ay + ah, cw, ch));
    }
}
