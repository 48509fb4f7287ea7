/*
 * Connects a listener to the window extensions ActivityEmbeddingComponent and sets embedding rules
 * on it. registerCallbacks chooses how to register from the level in extensionVersion.b: level 1
 * uses reflection and a dynamic proxy, levels 2 to 4 use setSplitInfoCallback, and level 5 and
 * above also add an activity stack callback. dispatchSplitInfo keeps only the SplitInfo items of a
 * list and passes ruleBuilder's conversion to the listener. Any throwable raised during
 * registration is rethrown unwrapped.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.embedding.ActivityEmbeddingComponent;
import androidx.window.extensions.embedding.SplitInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SplitEmbeddingController implements yv1 {
    public final ActivityEmbeddingComponent component;
    public final Context context;
    public final yu3 extensionVersion;
    public final t11 reflectionHelper;
    public final ov1 ruleBuilder;

    public SplitEmbeddingController(ActivityEmbeddingComponent component, ov1 ruleBuilder, t11 reflectionHelper, Context context) {
        this.component = component;
        this.ruleBuilder = ruleBuilder;
        this.reflectionHelper = reflectionHelper;
        this.context = context;
        this.extensionVersion = new yu3();
    }

    public static final void dispatchSplitInfo(gy1 listener, SplitEmbeddingController controller, List list) {
        Iterable iterable = (Iterable) list;
        ArrayList splitInfos = new ArrayList();
        // Items of other types are dropped, so a list with no SplitInfo items passes
        // ruleBuilder.b's result for an empty list.
        for (Object item : iterable) {
            if (item instanceof SplitInfo) {
                splitInfos.add(item);
            }
        }
        listener.C(controller.ruleBuilder.b(splitInfos));
    }

    public final void registerSplitInfoCallback(gy1 listener) {
        this.component.setSplitInfoCallback((Consumer) new uv1(listener, this));
    }

    public final void registerCallbacks(gy1 listener) {
        try {
            // A level below 1 matches no branch, and nothing is registered.
            int level = this.extensionVersion.b;
            if (level == 1) {
                // At level 1 the callback is set through reflection, with a proxy implementing the consumer type.
                Object obj = this.component;
                Object[] args = new Object[1];
                qo0 listType = se5.a(List.class);
                w consumer = new w(15, listener, this);
                Class[] proxyTypes = new Class[1];
                // The method's parameter type comes from reflectionHelper.b(), the same type the
                // proxy implements, so the proxy can be passed to the method.
                Method method = obj.getClass().getMethod("setSplitInfoCallback", new Class[]{this.reflectionHelper.b()});
                s11 handler = new s11(listType, consumer, 0);
                ClassLoader classLoader = this.reflectionHelper.a;
                proxyTypes[0] = this.reflectionHelper.b();
                args[0] = Proxy.newProxyInstance(classLoader, proxyTypes, handler);
                method.invoke(obj, args);
            } else if (2 <= level && level < 5) {
                registerSplitInfoCallback(listener);
            } else if (5 <= level && level <= Integer.MAX_VALUE) {
                registerSplitInfoCallback(listener);
                this.component.registerActivityStackCallback(new qt(2), (Consumer) new x6(listener, this.ruleBuilder));
            }
        } catch (Throwable thrown) {
            // Reflection errors such as NoSuchMethodException leave here unwrapped, so callers can
            // receive checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public final void applyEmbeddingRules(Set set) {
        for (zv1 rule : (Set<zv1>) set) {
        }
        // The whole set is converted by ruleBuilder.c with the context and passed to
        // setEmbeddingRules in one call.
        this.component.setEmbeddingRules(this.ruleBuilder.c(this.context, set));
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
