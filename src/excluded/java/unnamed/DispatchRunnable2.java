/*
 * Runnable that stores an opcode with two objects and, when run, casts them to the types that
 * opcode expects and performs that opcode's action with them. Because the opcode is fixed at
 * construction, a mismatched pairing of opcode and objects fails with a ClassCastException only
 * when run is called, not when the object is built. Opcodes 0 to 28 have their own branch, and
 * every other value, negative ones included, goes to the default branch.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpResult;

import com.selrivio.bead12.view.activity.TutorialGamePlayActivity;
import com.inmobi.media.Vl;
import com.inmobi.media.Wk;
import com.inmobi.media.X1;
import com.ironsource.T8;
import com.ironsource.Y8;
import com.ironsource.Za;
import com.ironsource.Zb;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.mbridge.msdk.config.component.wei.WeiCpt;
import com.unity3d.ironsourceads.banner.BannerAdView;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * {@link Runnable} that performs one of several actions on a target and an argument, chosen by an opcode.
 */
public final class DispatchRunnable2 implements Runnable {

    public final Object target;
    public final Object argument;
    public final int opcode;

    /**
     * The parameter order is opcode, target, argument, which differs from the field order, so
     * callers must pass the opcode first.
     */
    public DispatchRunnable2(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                T8.e((T8) target, (Set) argument);
                break;

            case 1:
                // The argument runs on the current thread and only afterwards is the task's
                // semaphore released, so a thread waiting to acquire it resumes after the runnable
                // has returned.
                BlockingTask task = (BlockingTask) target;
                Runnable runnable = (Runnable) argument;
                runnable.run();
                ((Semaphore) task.semaphore).release();
                break;

            case 2:
                // Hands the request holder to the dispatcher's handler together with a fixed
                // second argument of 3.
                RequestDispatcher dispatcher = (RequestDispatcher) target;
                RequestHolder requestHolder = (RequestHolder) argument;
                ((RequestHandler) dispatcher.handler)
                        .submit(requestHolder, 3);
                break;

            case 3:
                // Here the roles swap: the target is the work and the argument is the signal; the
                // finally block makes signal() fire even when the runnable throws, so a waiter is
                // not left blocked.
                Runnable runnable2 = (Runnable) target;
                CompletionSignal mCloseGuard = (CompletionSignal) argument;
                try {
                    runnable2.run();
                } finally {
                    mCloseGuard.signal();
                }
                break;

            case 4:
                // Detaches the given image view from the activity's root layout.
                TutorialGamePlayActivity tutorialGamePlayActivity = (TutorialGamePlayActivity) target;
                ImageView imageView = (ImageView) argument;
                int defaultState = TutorialGamePlayActivity.DEFAULT_STATE;
                tutorialGamePlayActivity.getBinding().rootLayout.removeView(imageView);
                break;

            case 5:
                // Passes the provider's own key, cast to String, together with the argument list
                // to the provider's listener.
                ConfigProvider configProvider = (ConfigProvider) target;
                ((KeyedListener) configProvider.listener).onValues((String) configProvider.key, (List) argument);
                break;

            case 6: {
                PlayerListenerProxy proxy = (PlayerListenerProxy) target;
                PlaybackUpdate update = (PlaybackUpdate) argument;
                // The update is stored as the player's latest before listeners are notified, so a
                // listener reading lastUpdate during event 25 already sees the new value.
                PlayerHolder holder = proxy.holder;
                int sdkInt = MediaUtil.SDK_INT;
                PlayerCore player = holder.player;
                player.lastUpdate = update;
                player.listeners.sendEvent(25, new UpdateEvent(update));
                break;
            }

            case 7: {
                PlayerListenerProxy proxy = (PlayerListenerProxy) target;
                CounterSnapshot counters = (CounterSnapshot) argument;
                // Synchronizes on the counters so their latest values are visible here
                synchronized (counters) {
                }
                // The event time is built for the period tracker's reading period, and the
                // counters travel inside the event sent under id 1020.
                PlayerHolder holder = proxy.holder;
                int sdkInt = MediaUtil.SDK_INT;
                EventCollector collector = holder.player.eventCollector;
                EventTime eventTime = collector.createEventTime((PeriodId) collector.periodTracker.readingPeriod);
                collector.sendEvent(eventTime, 1020, new IndexedEvent(eventTime, counters, 17));
                break;
            }

            // From here on most branches only cast the two objects and pass them to a single call;
            // branch 12 is the only one with logic of its own.
            case 8:
                Vl.a((Intent) target, (Context) argument);
                break;

            case 9:
                Uri defaultUri = WebViewCompat.a;
                ((WebViewCompat.WebViewStartUpCallback) target).onSuccess((WebViewStartUpResult) argument);
                break;

            case 10:
                WeiCpt.f((WeiCpt) target, (com.mbridge.msdk.config.component.wei.model.a) argument);
                break;

            case 11:
                Wk.a((com.inmobi.media.nl) target, (Bitmap) argument);
                break;

            case 12:
                LifecycleBinding binding = (LifecycleBinding) target;
                ObserverRegistry lifecycleRegistry = (ObserverRegistry) argument;
                // A binding already marked detached is left untouched, so no observer is added
                // after detachment; otherwise the registry is stored before the binding registers
                // itself with it.
                if (!binding.detached) {
                    binding.lifecycle = lifecycleRegistry;
                    lifecycleRegistry.addObserver(binding);
                }
                break;

            case 13:
                X1.a((Context) target, (X1) argument);
                break;

            case 14:
                Y8.b((Y8) target, (LevelPlayImpressionData) argument);
                break;

            case 15:
                Za.p((Za) target, (LevelPlayImpressionDataListener) argument);
                break;

            case 16:
                Za.j((com.ironsource.l0) target, (Za) argument);
                break;

            case 17:
                Za.q((Za) target, (LevelPlayAdInfo) argument);
                break;

            case 18:
                Za.a.c((com.ironsource.q0) target, (String) argument);
                break;

            case 19:
                // As in branches 13, 16, 26 and 27, the object whose class owns the called method
                // arrives as the argument rather than the target.
                Zb.L((Throwable) target, (Zb) argument);
                break;

            case 20:
                com.mbridge.msdk.config.component.info.provider.subprovider.a.a((com.mbridge.msdk.config.component.info.provider.subprovider.a) target,
                        (com.mbridge.msdk.config.component.info.provider.listener.a) argument);
                break;

            case 21:
                com.ironsource.a3.b((com.ironsource.a3) target, (IronSourceError) argument);
                break;

            case 22:
                com.vungle.ads.internal.session.b.a((File) target, (String) argument);
                break;

            case 23:
                com.mbridge.msdk.config.dynamic.utils.image.b.c((Bitmap) target, (ImageView) argument);
                break;

            case 24:
                com.vungle.ads.internal.load.c.a((com.vungle.ads.internal.load.i) target,
                        (com.vungle.ads.internal.model.b) argument);
                break;

            case 25:
                com.vungle.ads.internal.platform.c.a((com.vungle.ads.internal.platform.c) target,
                        (com.vungle.ads.internal.network.w) argument);
                break;

            case 26:
                com.ironsource.c3.b((IronSourceError) target, (com.ironsource.c3) argument);
                break;

            case 27:
                com.ironsource.c3.c((BannerAdView) target, (com.ironsource.c3) argument);
                break;

            case 28:
                com.ironsource.ce.b((com.ironsource.ce) target, (IronSourceError) argument);
                break;

            // Every opcode not matched above, including any value below 0 or above 28, lands here
            // and is cast to this branch's types.
            default:
                com.mbridge.msdk.config.component.info.provider.subprovider.e.b((com.mbridge.msdk.config.component.info.provider.subprovider.e) target,
                        (com.mbridge.msdk.config.component.info.provider.listener.a) argument);
                break;
        }
    }
}
