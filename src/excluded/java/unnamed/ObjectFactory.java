/*
 * Supplier that builds a fresh object on every get call, with the class chosen by factoryId. Ids 0
 * to 7 each map to a fixed class, and any other id yields a CallbackRegistry.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class ObjectFactory implements InstanceSupplier {
    public final int factoryId;

    public ObjectFactory(int i) {
        this.factoryId = i;
    }

    @Override
    public final Object get() {
        switch (this.factoryId) {
            case 0:
                // Id 0 also fills four fields with WeakReferences to null, so those fields
                // themselves are never null.
                ads_mobile_sdk.s02 holder = new ads_mobile_sdk.s02();
                holder.a = new WeakReference(null);
                holder.b = new WeakReference(null);
                holder.c = new WeakReference(null);
                holder.d = new WeakReference(null);
                return holder;
            case 1:
                return new ads_mobile_sdk.n83();
            case 2:
                return new SessionHolder();
            case 3:
                return new EventBuffer();
            case 4:
                return new ads_mobile_sdk.w3();
            case 5:
                return new SettingsCache();
            case 6:
                return new ads_mobile_sdk.xe2();
            case 7:
                return new TaskRegistry();
            default:
                return new CallbackRegistry();
        }
    }
}
