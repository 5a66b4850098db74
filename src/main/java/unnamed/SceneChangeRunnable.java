package unnamed;

import jp.dradetro.designkit.app.activity.order.EditDesignMessageActivity;

/**
 * Puts the next scene's fragment of EditDesignMessageActivity in place (kind 17 the preview, 18
 * the editor), once the header has slid.
 */
public final class SceneChangeRunnable implements Runnable {
    public final int kind;
    public final EditDesignMessageActivity activity;
    public final DocumentFragment fragment;

    public SceneChangeRunnable(int kind, EditDesignMessageActivity activity, DocumentFragment fragment) {
        this.kind = kind;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        activity.showFragment(fragment, true);
    }
}
