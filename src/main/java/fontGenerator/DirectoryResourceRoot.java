/*
 * Resolves font paths against one folder on disk. `accepts` checks that a regular file exists
 * there, `locate` gives its path, and `open` streams it.
 */
package fontGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds fonts in a folder of the classpath.
 */
public final class DirectoryResourceRoot extends fontGeneratorFontProvider {
    private final File directory;

    public DirectoryResourceRoot(File directory) {
        this.directory = directory;
    }

    @Override
    public boolean accepts(String path) {
        // A path naming a folder is not accepted, because `isFile` is false for directories.
        return new File(this.directory, path).isFile();
    }

    @Override
    public String locate(String path) {
        return new File(this.directory, path).getPath();
    }

    @Override
    public InputStream open(String path) throws IOException {
        return new FileInputStream(new File(this.directory, path));
    }
}
