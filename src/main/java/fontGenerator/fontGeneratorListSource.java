/*
 * Pairs a list file's name with its whole text as characters.
 */
package fontGenerator;

public final class fontGeneratorListSource {
    public String name;
    public char[] content;

    public fontGeneratorListSource(String name, char[] content) {
        this.name = name;
        this.content = content;
    }
}
