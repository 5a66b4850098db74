/*
 * Builds one shared ConverterTable when the class loads, with the number 9, a forward map from
 * three classes to their handler singletons, and a second map that stays empty.
 */
package unnamed;

import java.util.HashMap;

/**
 * モデルクラスと対応するハンドラの登録表.
 */
public abstract class ClassRegistry2 {

    public static final ConverterTable registry;
    static {
        HashMap forward = new HashMap<>();
        HashMap reversed = new HashMap<>();
        forward.put(ClassRegistry2.class, RegistryHandler.INSTANCE);
        reversed.remove(ClassRegistry2.class);
        forward.put(ModelWrapper.class, WrapperHandler.INSTANCE);
        reversed.remove(ModelWrapper.class);
        forward.put(ModelType.class, TypeHandler.INSTANCE);
        reversed.remove(ModelType.class);

        // The table receives new HashMap copies, so the local maps built above are not shared with
        // it.
        registry =
                new ConverterTable(
                        9,
                        new HashMap(forward),
                        new HashMap(reversed));
    }
}
