/*
 * Parses a plain-text list file: a line handler splits the source's content into logical lines and
 * adds one entry per line to a list, which is then returned as an array in the order the lines
 * were found.
 */
package fontGenerator;

import java.util.ArrayList;

public final class fontGeneratorTextListParser extends fontGeneratorListParser {
    public fontGeneratorTextListParser(fontGeneratorListSource source) {
        super(source);
    }

    @Override
    public final fontGeneratorListEntry[] split(ResgenErrorReporter log, fontGeneratorFontProvider[] providers) {
        ArrayList<fontGeneratorListEntry> lines;
        lines = new ArrayList<fontGeneratorListEntry>();
        new fontGeneratorListLineHandler(this, this.source.content, lines, log, providers).splitLines();
        return lines.toArray(new fontGeneratorListEntry[lines.size()]);
    }
}
