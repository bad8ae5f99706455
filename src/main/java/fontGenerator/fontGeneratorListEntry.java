/*
 * Holds one list-file line after splitting: its trimmed parameters, one positioned error per
 * parameter, the font search providers and the list source it came from. The entry resolver reads
 * all four through the getters.
 */
package fontGenerator;

public final class fontGeneratorListEntry {
    private fontGeneratorListSource source;
    private String[] params;
    private ResgenError[] errors;
    private fontGeneratorFontProvider[] providers;

    public fontGeneratorListEntry(fontGeneratorListSource source, String[] params, ResgenError[] errors, fontGeneratorFontProvider[] providers, ResgenErrorReporter reporter) {
        this.source = source;
        this.params = params;
        this.errors = errors;
        this.providers = providers;
    }

    public final String[] getParams() {
        return this.params;
    }

    public final ResgenError[] getErrors() {
        return this.errors;
    }

    public final fontGeneratorFontProvider[] getProviders() {
        return this.providers;
    }

    /**
     * One "[param n] value" line per parameter, e.g. params "a", "b" give "[param 0] a\n[param 1]
     * b\n".
     */
    @Override
    public final String toString() {
        int n;
        StringBuffer buffer;
        buffer = new StringBuffer();
        n = -1;
        while (++n < this.params.length) {
            buffer.append("[param ");
            buffer.append(n);
            buffer.append("] ");
            buffer.append(this.params[n]);
            buffer.append('\n');
        }
        return buffer.toString();
    }

    public final fontGeneratorListSource getSource() {
        return this.source;
    }
}
