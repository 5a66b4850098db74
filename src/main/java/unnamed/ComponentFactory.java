/*
 * Resolves a component from the EventBus according to kind. Kind 0 builds a ContextComponent from
 * the bus's Context, the AppInstance key, every component registered under the DataStoreKey key, a
 * DependentComponent provider and the Executor named by the stored dependency. Any other kind
 * passes the dependency and the bus to FirebaseMessagingRegistrar.a.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

public final class ComponentFactory implements Resolver
{
    public final ComponentKey dependency;
    /**
     * Only 0 has its own case, so 1, 7 or a negative value all take the default branch.
     */
    public final int kind;
    
    public ComponentFactory(final ComponentKey dependency, final int kind) {
        this.kind = kind;
        this.dependency = dependency;
    }
    
    @Override
    public final Object resolve(final EventBus eventBus) {
        switch (this.kind) {
            default: {
                return FirebaseMessagingRegistrar.a(this.dependency, eventBus);
            }
            case 0: {
                return new ContextComponent((Context)eventBus.get(Context.class), ((AppInstance)eventBus.get(AppInstance.class)).getKey(), eventBus.getAll(ComponentKey.of(DataStoreKey.class)), eventBus.getProvider(DependentComponent.class), (Executor)eventBus.getNamed(this.dependency));
            }
        }
    }
}
