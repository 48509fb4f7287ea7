/*
 * Adds no members, so implementers need only satisfy BaseKeyInterface.
 */
package unnamed;

public interface ExtendedKeyInterface extends BaseKeyInterface {

}
