/*
 * Static helpers over platform view APIs: edge-effect calls that fall back when a newer method
 * throws, a pair of methods that move text between semantic nodes and platform translation
 * requests and responses, a job stop-reason filter, and a manifest property check for
 * activity-embedding splits. The two translation methods share one path: a view ID, narrowed to
 * int, looks up an ActionScope in the bridge's node map and then its SemanticNode. The other
 * methods do not depend on each other.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.DisplayCutout;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;
import android.widget.EdgeEffect;

import androidx.work.impl.background.systemjob.SystemJobService;

import java.util.List;
import java.util.function.Consumer;

public abstract class EffectUtils {
    public static EdgeEffect createEdgeEffect(Context context) {
        // If the two-argument constructor throws anything, the single-argument form is used
        // instead.
        try {
            return new EdgeEffect(context, null);
        } catch (Throwable unused) {
            return new EdgeEffect(context);
        }
    }

    public static void dispatchTranslationResponses(ViewBridge coreBridge, LongSparseArray responses) {
        CharSequence text;
        int size = responses.size();
        // Each entry needs a response, a text value, non-null text, a scope, a node, a
        // text-substitution action and its block; a missing link at any step skips the entry
        // without error.
        for (int index = 0; index < size; index++) {
            long key = responses.keyAt(index);
            ViewTranslationResponse response = (ViewTranslationResponse) responses.get(key);
            if (response != null) {
                TranslationResponseValue value = TranslationHelper.getTextValue(response);
                if (value != null && (text = value.getText()) != null) {
                    // The long key is cast to int, so only its low 32 bits select the node.
                    ActionScope scope = (ActionScope) coreBridge.getNodeMap().get((int) key);
                    if (scope != null) {
                        SemanticNode state = scope.node;
                        if (state != null) {
                            ActionEntry action = (ActionEntry) state.config.properties.get(NodeActions.SET_TEXT_SUBSTITUTION);
                            if (action != null) {
                                BlockFunction block = (BlockFunction) action.action;
                                if (block != null) {
                                    Boolean result = (Boolean) block.invoke(new AnnotatedText(text.toString()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static Path getCutoutPath(DisplayCutout displayCutout) {
        return displayCutout.getCutoutPath();
    }

    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        float distance;
        try {
            // Any Throwable, including a method missing on the running platform, yields a distance
            // of 0.
            distance = edgeEffect.getDistance();
        } catch (Throwable unused) {
            distance = 0.0f;
        }
        return distance;
    }

    public static int sanitizeStopReason(JobParameters parameters) {
        int stopReason = parameters.getStopReason();
        String str = SystemJobService.e;
        // Reasons 0 through 15 pass through unchanged; any other value, such as 16 or -3, is
        // replaced by -512.
        if (stopReason != 0 && stopReason != 1 && stopReason != 2 && stopReason != 3 && stopReason != 4 && stopReason != 5 && stopReason != 6) {
            switch (stopReason) {
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    break;
                default:
                    return -512;
            }
        }
        return stopReason;
    }

    public static SplitSupport queryEmbeddingSplitsEnabled(Context context) {
        PackageManager.Property property;
        VerificationMode mode = WindowSettings.verificationMode;
        SplitSupport unavailable = SplitSupport.UNAVAILABLE;
        try {
            property = context.getPackageManager().getProperty("android.window.PROPERTY_ACTIVITY_EMBEDDING_SPLITS_ENABLED", context.getPackageName());
        } catch (PackageManager.NameNotFoundException unused) {
            // Both failure paths log only when the verification mode is LOG, and then report
            // UNAVAILABLE rather than throwing.
            if (mode == VerificationMode.LOG) {
                Log.w("EmbeddingBackend", "android.window.PROPERTY_ACTIVITY_EMBEDDING_SPLITS_ENABLED must be set and enabled in AndroidManifest.xml to use splits APIs.");
            }
            return unavailable;
        } catch (Exception e) {
            if (mode == VerificationMode.LOG) {
                Log.e("EmbeddingBackend", "PackageManager.getProperty is not supported", e);
            }
            return unavailable;
        }
        // getClass() throws a NullPointerException here if no property came back, before isBoolean
        // is reached.
        property.getClass();
        if (property.isBoolean()) {
            return property.getBoolean() ? SplitSupport.ENABLED : SplitSupport.DISABLED;
        }
        // A property that exists but is not boolean also yields UNAVAILABLE.
        if (mode == VerificationMode.LOG) {
            Log.w("EmbeddingBackend", "android.window.PROPERTY_ACTIVITY_EMBEDDING_SPLITS_ENABLED must have a boolean value");
        }
        return unavailable;
    }

    public static void sendTranslationRequests(ViewBridge coreBridge, long[] viewIds, Consumer consumer) {
        ViewTranslationRequest.Builder builder;
        for (long id : viewIds) {
            ActionScope scope = (ActionScope) coreBridge.getNodeMap().get((int) id);
            if (scope != null) {
                SemanticNode state = scope.node;
                if (state != null) {
                    // Each request is keyed by the host view's autofill ID plus the node's own id
                    // as the virtual ID.
                    AutofillId autofillId = coreBridge.view.getAutofillId();
                    long virtualId = state.id;
                    builder = new ViewTranslationRequest.Builder(autofillId, virtualId);
                    List<AnnotatedText> list = (List) state.config.properties.get(NodeProperties.TEXT);
                    // Nodes without a text list produce no request; otherwise the text entries are
                    // joined with newlines into one value and the finished request goes straight
                    // to the consumer.
                    if (list != null) {
                        builder.setValue("android:text", TranslationRequestValue.forText(new AnnotatedText(CollectionUtils.joinToString(list, "\n", null, 62))));
                        consumer.accept(builder.build());
                    }
                }
            }
        }
    }

    public static float pullEdgeDistance(EdgeEffect edgeEffect, float f, float f2) {
        float onPullDistance;
        try {
            onPullDistance = edgeEffect.onPullDistance(f, f2);
        } catch (Throwable unused) {
            // When onPullDistance is unavailable or throws, the pull is still applied through
            // onPull, but the consumed distance is reported as 0.
            edgeEffect.onPull(f, f2);
            onPullDistance = 0.0f;
        }
        return onPullDistance;
    }
}
