/*
 * Runs one of three file-related actions through invoke, chosen by kind, with the file field
 * holding a different type for each kind. Kind 0 removes a file's absolute path from
 * ActiveFileRegistry under that registry's lock and returns UnitValue.INSTANCE. Kind 1 takes a
 * File from a FileSupplier and returns its absolute form only when the extension is
 * preferences_pb. Other kinds pass a SourceHandle to HashUtils.resolve.
 */
package unnamed;

import java.io.File;

public final class PreferencesFileFactory extends LambdaBase implements BackAction {
    public final int kind;
    public final Object file;

    public PreferencesFileFactory(Object file, int kind) {
        super(0);
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        File absoluteFile;
        switch (this.kind) {
            case 0:
                Object lock = ActiveFileRegistry.lock;
                File file = (File) this.file;
                synchronized (lock) {
                    ActiveFileRegistry.activeFiles.remove(file.getAbsolutePath());
                }
                return UnitValue.INSTANCE;
            case 1:
                FileSupplier supplier = (FileSupplier) this.file;
                File preferencesFile = (File) supplier.invoke();
                String name = preferencesFile.getName();
                name.getClass();
                String extension = "";
                // The extension is everything after the dot found; with no dot it stays empty,
                // e.g. data.preferences_pb gives preferences_pb while data gives the empty string
                // and fails the check below.
                int dotIndex = StringSearch.findChar(name, '.', 0, 6);
                if (dotIndex != -1) {
                    extension = name.substring(dotIndex + 1, name.length());
                }
                if (extension.equals("preferences_pb")) {
                    absoluteFile = preferencesFile.getAbsoluteFile();
                    absoluteFile.getClass();
                } else {
                    // On a mismatch ErrorLogger.fail is called, and if it returns, the result is
                    // null.
                    ErrorLogger.fail("File extension for file: ", preferencesFile, " does not match required extension for Preferences file: preferences_pb");
                    absoluteFile = null;
                }
                return absoluteFile;
            default:
                return HashUtils.resolve((SourceHandle) this.file);
        }
    }
}
