package unnamed;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * An implementation of {@link TreeSet} that compares elements using an {@link Comparator}.
 *
 * @param <E> element type.
 */
public final class ComparatorTreeSet<E extends Object> extends TreeSet<E> {

  /**
   * The comparator decides order and duplicates, so elements comparing as 0 are kept once.
   */
  public ComparatorTreeSet(final Comparator<? super E> comparator) {
    super(comparator);
  }
}
