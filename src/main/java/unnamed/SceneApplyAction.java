package unnamed;

import jp.dradetro.designkit.app.activity.design.EditDesignActivity;

/**
 * The scene the editor shows when its title slide ends; mode 0 going forward, 1 going back.
 */
public final class SceneApplyAction {
    public final EditDesignActivity activity;
    public final DocumentFragment scene;
    public final int mode;

    public SceneApplyAction(EditDesignActivity activity, DocumentFragment scene, int mode) {
        this.activity = activity;
        this.scene = scene;
        this.mode = mode;
    }
}
