/*
 * Base for parsers that turn one list source into entries; subclasses implement split, which gets
 * the reporter and the font providers.
 */
package fontGenerator;

public abstract class fontGeneratorListParser {
    protected final fontGeneratorListSource source;

    protected fontGeneratorListParser(fontGeneratorListSource source) {
        this.source = source;
    }

    public abstract fontGeneratorListEntry[] split(ResgenErrorReporter log, fontGeneratorFontProvider[] providers);
}
