/*
 * Abstract JSON element serialized by SerializedValueSerializer; its toString returns whatever a
 * subclass's render produces.
 */
package unnamed;

@Serializable(with = SerializedValueSerializer.class)
public abstract class SerializedValue extends JsonElement {
    public static final SerializedValueCompanion Companion = new SerializedValueCompanion();

    public abstract String render();

    @Override
    public String toString() {
        return render();
    }
}
