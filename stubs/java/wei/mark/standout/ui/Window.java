/*
 * Stand-in for the StandOut library's Window: the root view of one floating window. It holds the
 * RelativeLayout body that StandOutWindow.createAndAttachView fills; StandOutWindow adds the Window
 * to the WindowManager.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class Window extends FrameLayout {

    private final RelativeLayout body;

    public Window(Context context) {
        super(context);
        body = new RelativeLayout(context);
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** the frame the window's content goes into */
    public RelativeLayout getBody() {
        return body;
    }
}
