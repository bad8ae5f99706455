package fontGenerator;

import java.io.IOException;
import java.io.InputStream;

/**
 * A font file found by a provider; it can be read any number of times.
 */
public final class fontGeneratorFontSource {
    private final fontGeneratorFontProvider provider;
    private final String path;

    public fontGeneratorFontSource(fontGeneratorFontProvider provider, String path) {
        this.provider = provider;
        this.path = path;
    }

    /**
     * @return a new stream on the font, null if it cannot be opened.
     */
    public InputStream openStream() {
        // Every call opens a new stream, which lets the font be read more than once; an
        // IOException becomes null.
        try {
            return this.provider.open(this.path);
        }
        catch (IOException e) {
            return null;
        }
    }
}
