/*
 * Predicate over two strings; each implementation decides what counts as a match.
 */
package match;

public interface NameMatcher {
    boolean matches(String first, String second);
}
