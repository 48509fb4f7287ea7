/*
 * Converts between window extensions split types and this app's models. buildActivityRule uses
 * reflection to get an ActivityRule.Builder, passing an activity predicate and an intent predicate
 * built from the same filters, and marks the rule to always expand. The static methods turn a
 * SplitInfo into a SplitInfoModel holding containers for both stacks plus split attributes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.window.extensions.embedding.ActivityRule;
import androidx.window.extensions.embedding.ActivityStack;
import androidx.window.extensions.embedding.SplitInfo;

import java.lang.reflect.Constructor;
import java.util.Objects;

public final class SplitInfoMapper {
    public final PredicateAdapter splitRuleFactory;

    public SplitInfoMapper(ExtensionsAdapter adapter, PredicateAdapter predicateAdapter) {
        this.splitRuleFactory = predicateAdapter;
    }

    public final ActivityRule buildActivityRule(ActivityFilterRule filterRule, Class cls) {
        try {
            // Looks up a constructor whose two parameters are both of type cls. The first argument
            // matches activities through a kind 1 FilterPredicate, and the second matches intents
            // through a kind 0 FilterPredicate, both over the rule's filters.
            Constructor constructor = ActivityRule.Builder.class.getConstructor(cls, cls);
            ActivityRule build = ((ActivityRule.Builder) constructor.newInstance(new Object[]{this.splitRuleFactory.build(ClassReferences.of(Activity.class), new FilterPredicate(1, filterRule.filters)), this.splitRuleFactory.build(ClassReferences.of(Intent.class), new FilterPredicate(0, filterRule.filters))})).setShouldAlwaysExpand(true).build();
            build.getClass();
            return build;
        } catch (Throwable th) {
            // rethrow casts the failure to an unchecked generic type, so any exception, including
            // checked reflection errors, propagates unchanged without wrapping.
            throw rethrow(th);
        }
    }

    public static SplitInfoModel toSplitInfoModel(SplitInfo splitInfo) {
        splitInfo.getClass();
        ActivityStack primaryActivityStack = splitInfo.getPrimaryActivityStack();
        // These getClass calls throw NullPointerException early if either stack is null.
        primaryActivityStack.getClass();
        StackContainer stackContainer = toStackContainer(primaryActivityStack);
        ActivityStack secondaryActivityStack = splitInfo.getSecondaryActivityStack();
        secondaryActivityStack.getClass();
        return new SplitInfoModel(stackContainer, toStackContainer(secondaryActivityStack), toSplitAttributes(splitInfo), null, null);
    }

    public static StackContainer toStackContainer(ActivityStack activityStack) {
        activityStack.getClass();
        // A null activity list throws NullPointerException.
        return new StackContainer(Objects.requireNonNull(activityStack.getActivities()), activityStack.isEmpty(), null);
    }

    public static SplitLayout toSplitAttributes(SplitInfo splitInfo) {
        splitInfo.getClass();
        SplitRatioType initial = SplitRatioType.DEFAULT;
        DividerStyle dividerStyle = new DividerStyle(DividerKind.DEFAULT, DividerColor.DEFAULT, DividerColor.DEFAULT, DividerColor.DEFAULT);
        float splitRatio = splitInfo.getSplitRatio();
        SplitRatioType ratioType = SplitRatioType.DEFAULT;
        // Only a ratio that differs from the default's ratio goes through SplitRatios.ofRatio.
        // Direction, divider and background are always the defaults.
        if (splitRatio != ratioType.ratio) {
            ratioType = SplitRatios.ofRatio(splitRatio);
        }
        return new SplitLayout(ratioType, SplitDirection.DEFAULT, dividerStyle, SplitBackground.DEFAULT);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
