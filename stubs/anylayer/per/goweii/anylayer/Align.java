// Stand-in for AnyLayer (per.goweii.anylayer): where a popup sits against its target view.
package per.goweii.anylayer;

public final class Align {
    private Align() {
    }

    public enum Direction { HORIZONTAL, VERTICAL }

    public enum Horizontal { CENTER, TO_LEFT, TO_RIGHT }

    public enum Vertical { ALIGN_TOP, BELOW, CENTER }
}
