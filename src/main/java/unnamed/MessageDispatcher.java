/*
 * Handler callback whose behaviour is fixed by a mode chosen at construction. Mode 0 passes
 * messages 0 and 1 to the logger and never consumes any message. Every other mode consumes only
 * message 1, recycling the resource it carries.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher implements Handler.Callback {

    public MessageDispatcher(int mode) {
        this.mode = mode;
    }

    public final int mode;

    @Override
    public final boolean handleMessage(Message message) {
        switch(this.mode) {
            case 0: switch (message.what) {
                // getClass() throws on a null obj before the logger is called.
                case 0: message.obj.getClass(); CryptoLogger.handle();
                    break;
                case 1: message.obj.getClass(); CryptoLogger.handle();
            } return false;
            default: {
                if (message.what != 1) return false;
                ((Resource) message.obj).recycle();
                return true;
            }
        }
    }
}
