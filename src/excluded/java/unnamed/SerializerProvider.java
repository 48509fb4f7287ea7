/*
 * Hands out the single shared in-memory announcement repository as the serializer.
 */
package unnamed;

public final class SerializerProvider {
    public final SerializerHandle serializer() {
        return InMemoryAnnouncementRepository.INSTANCE;
    }
}
