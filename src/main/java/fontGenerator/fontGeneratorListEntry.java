package fontGenerator;

/**
 * One logical line of a list file: trimmed params with one issue each, plus the font providers to
 * search.
 */
public final class fontGeneratorListEntry {
    private fontGeneratorListSource source;
    private String[] names;
    private ResgenError[] items;
    private fontGeneratorFontProvider[] entries;

    /**
     * The reporter is accepted but not kept.
     */
    public fontGeneratorListEntry(fontGeneratorListSource source, String[] names, ResgenError[] items, fontGeneratorFontProvider[] entries, ResgenErrorReporter reporter) {
        this.source = source;
        this.names = names;
        this.items = items;
        this.entries = entries;
    }

    public final String[] getNames() {
        return this.names;
    }

    public final ResgenError[] getItems() {
        return this.items;
    }

    public final fontGeneratorFontProvider[] getEntries() {
        return this.entries;
    }

    /**
     * One "[param n] value" line per param.
     */
    @Override
    public final String toString() {
        int n;
        StringBuffer buffer;
        buffer = new StringBuffer();
        n = -1;
        while (++n < this.names.length) {
            buffer.append("[param ");
            buffer.append(n);
            buffer.append("] ");
            buffer.append(this.names[n]);
            buffer.append('\n');
        }
        return buffer.toString();
    }

    public final fontGeneratorListSource getSource() {
        return this.source;
    }
}
