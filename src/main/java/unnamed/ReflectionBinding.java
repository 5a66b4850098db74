/*
 * Holds what identifies a Kotlin callable: a bound target, the declaring Java class, the member
 * name and its signature. Subclasses build the real KCallable in createDelegate.
 */
package unnamed;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;
import java.io.Serializable;

public abstract class ReflectionBinding implements KCallable, Serializable {

    public final Object target;
    public final Class type;
    public final String memberName;
    public final String signature;
    public final boolean isLazy;
    /**
     * Transient, so it is not serialized and is null after deserialization until set again.
     */
    public transient KCallable delegate;

    public ReflectionBinding(final Object target, final Class type, final String memberName, final String signature, final boolean isLazy) {
        this.target = target;
        this.type = type;
        this.memberName = memberName;
        this.signature = signature;
        this.isLazy = isLazy;
    }

    /**
     * Subclasses return the callable this binding refers to.
     */
    public abstract KCallable createDelegate();

    public final KDeclarationContainer createAdapter() {
        // Lazy bindings get their package container, others their class, from Reflection.
        return this.isLazy ? Reflection.getOrCreateKotlinPackage(this.type) : Reflection.getOrCreateKotlinClass(this.type);
    }
}
