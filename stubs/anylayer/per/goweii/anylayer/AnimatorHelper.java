// Stand-in for AnyLayer (per.goweii.anylayer): slide-in/out animators for a layer's content.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public final class AnimatorHelper {
    private AnimatorHelper() {
    }

    private static View parent(View target) {
        return target.getParent() instanceof View ? (View) target.getParent() : target;
    }

    private static Animator slide(View target, boolean vertical, float from, float to, boolean in) {
        ObjectAnimator a = ObjectAnimator.ofFloat(target, vertical ? View.TRANSLATION_Y : View.TRANSLATION_X, from, to);
        a.setDuration(220);
        a.setInterpolator(in ? new DecelerateInterpolator() : new AccelerateInterpolator());
        return a;
    }

    public static Animator createBottomInAnim(View target) {
        return slide(target, true, parent(target).getHeight() - target.getTop(), 0, true);
    }

    public static Animator createBottomOutAnim(View target) {
        return slide(target, true, 0, parent(target).getHeight() - target.getTop(), false);
    }

    public static Animator createTopInAnim(View target) {
        return slide(target, true, -target.getBottom(), 0, true);
    }

    public static Animator createTopOutAnim(View target) {
        return slide(target, true, 0, -target.getBottom(), false);
    }

    public static Animator createLeftInAnim(View target) {
        return slide(target, false, -target.getRight(), 0, true);
    }

    public static Animator createLeftOutAnim(View target) {
        return slide(target, false, 0, -target.getRight(), false);
    }

    public static Animator createRightInAnim(View target) {
        return slide(target, false, parent(target).getWidth() - target.getLeft(), 0, true);
    }

    public static Animator createRightOutAnim(View target) {
        return slide(target, false, 0, parent(target).getWidth() - target.getLeft(), false);
    }
}
