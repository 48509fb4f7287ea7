/*
 * Validates extension construction arguments and keeps only the value; the default instances and
 * the descriptor are used just for the null checks.
 */
package unnamed;

public final class LiteExtensionInfo extends ExtensionBase {
    public final Object value;

    public LiteExtensionInfo(DefaultMessage containingTypeDefaultInstance, Object value, DefaultMessage messageDefaultInstance, ExtensionDescriptor descriptor) {
        if (containingTypeDefaultInstance == null) {
            ErrorLog.throwNullPointer("Null containingTypeDefaultInstance");
            throw null;
        }
        // Message-typed extensions require messageDefaultInstance, while other field kinds may
        // pass null.
        if (descriptor.type == FieldKind.MESSAGE && messageDefaultInstance == null) {
            ErrorLog.throwNullPointer("Null messageDefaultInstance");
            throw null;
        }
        this.value = value;
    }
}
