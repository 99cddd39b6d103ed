/*
 * Stand-in for the StandOut floating-window library's StandOutFlags: bit flags a StandOutWindow
 * returns from getFlags(id). This stand-in draws no window decorations (title bar, close, maximize,
 * resize handles, focus frame) and hide() always keeps the window for a later show(), so the flags
 * only record the wish.
 */
package wei.mark.standout.constants;

public class StandOutFlags {

    public static final int FLAG_DECORATION_CLOSE_DISABLE = 1 << 0;
    public static final int FLAG_DECORATION_RESIZE_DISABLE = 1 << 1;
    public static final int FLAG_DECORATION_MAXIMIZE_DISABLE = 1 << 2;
    public static final int FLAG_DECORATION_TITLE_DISABLE = 1 << 3;
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 4;
    public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 5;

    private StandOutFlags() {
    }
}
