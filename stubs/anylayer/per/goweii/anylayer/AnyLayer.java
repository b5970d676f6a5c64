// Stand-in for AnyLayer (per.goweii.anylayer): the dialog and popup factories.
package per.goweii.anylayer;

import android.content.Context;
import android.view.View;

public final class AnyLayer {
    private AnyLayer() {
    }

    public static Layer dialog(Context context) {
        return new Layer(context, null);
    }

    public static Layer popup(View target) {
        return new Layer(target.getContext(), target);
    }
}
