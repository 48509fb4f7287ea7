/*
 * Holds two shared semantics property keys, each built from a name, a boolean flag and a merge
 * rule. One key prefers the parent's value and the other prefers the child's.
 */
package unnamed;

public abstract class SemanticsPropertyKeys {

    public static final SemanticsPropertyKey<Boolean> testTagsAsResourceId = new SemanticsPropertyKey<Boolean>(
            "TestTagsAsResourceId",
            false,
            SemanticsMergers.PREFER_PARENT
    );


    public static final SemanticsPropertyKey<String> accessibilityClassName = new SemanticsPropertyKey<String>(
            "AccessibilityClassName",
            true,
            SemanticsMergers.PREFER_CHILD
    );

}
