package unnamed;

import java.io.Serializable;

/**
 * Binds the named member with its signature on target; the working delegate comes from
 * createDelegate.
 */
public abstract class ReflectionBinding implements StatusSource, Serializable {

    public final Object target;
    public final Class type;
    public final String memberName;
    public final String signature;
    public final boolean isLazy;
    /**
     * Transient, so it is not serialized and is null after deserialization until set again.
     */
    public transient StatusSource delegate;

    public ReflectionBinding(final Object target, final Class type, final String memberName, final String signature, final boolean isLazy) {
        this.target = target;
        this.type = type;
        this.memberName = memberName;
        this.signature = signature;
        this.isLazy = isLazy;
    }

    public abstract StatusSource createDelegate();

    public final DeclarationContainer createAdapter() {
        // Lazy bindings get a new PackageContainer on each call; others take theirs from
        // LogTags.containerOf.
        return this.isLazy ? new PackageContainer(this.type) : LogTags.containerOf(this.type);
    }
}
