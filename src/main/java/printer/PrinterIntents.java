package printer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import unnamed.AppHelpers;

/**
 * Intents that hand a design to another app: a printer maker's app, or a mail app for the text
 * that lets the design be opened on a PC.
 */
public final class PrinterIntents {

    private PrinterIntents() {
    }

    /**
     * A mail to oneself whose body is the text the server gave for viewing the design on a PC.
     */
    public static String createSendUrl(String sendText) {
        return "mailto:?body=" + Uri.encode(sendText);
    }

    /**
     * The printer app's print intent for the saved design image (the app's URL scheme, the paper
     * type and the image's content URI). "epson" (the editor's one Epson button) is Epson iPrint
     * when it is installed, else Epson Smart Panel.
     */
    public static Intent createPrintIntent(Context context, String printer, String scheme, int paperType, File file, Uri uri) {
        if ("epson".equals(printer)) {
            boolean iprint = !context.getPackageManager().queryIntentActivities(createAppIntent(context, "epson_iprint", scheme), 0).isEmpty();
            printer = iprint ? "epson_iprint" : "epson_smart_panel";
        }
        return AppHelpers.buildPrintIntent(context, printer, scheme, paperType, uri);
    }

    /**
     * An intent of the printer app's print action with no image, to ask whether the app is
     * installed (queryIntentActivities) before the image is handed over.
     */
    public static Intent createAppIntent(Context context, String printer, String scheme) {
        return AppHelpers.createPrinterCheckIntent(context, printer, scheme);
    }
}
