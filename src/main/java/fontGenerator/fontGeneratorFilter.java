/*
 * Yes/no test on a name; the options class keeps one as its filter.
 */
package fontGenerator;

public interface fontGeneratorFilter {
    public boolean accepts(String name);
}
