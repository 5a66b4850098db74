package unnamed;

import jp.dradetro.designkit.app.dialog.MyDesignDialog;

/**
 * Action of MyDesignDialog resumed after the storage permission was granted, posted to its handler.
 * Kind 1: the printer choice; kind 2: save to the device; kind 3: share to LINE.
 */
public final class MyDesignRunnable implements Runnable {
    public final MyDesignDialog dialog;
    public final int kind;

    public MyDesignRunnable(MyDesignDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                dialog.showSendPrinterDialog();
                break;
            case 2:
                dialog.saveToDevice();
                break;
            default:
                dialog.shareToLine();
                break;
        }
    }
}
