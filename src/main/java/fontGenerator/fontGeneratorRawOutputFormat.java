/*
 * Writes a generated font as raw bytes to a single file. The subclass's createFont supplies a
 * binary font built for the stored format id, and writeFont serializes it and writes the bytes to
 * the path, which ends in "_raw".
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class fontGeneratorRawOutputFormat extends fontGeneratorOutputFormat {
    private final int formatId;

    public fontGeneratorRawOutputFormat(int formatId, String path) {
        // The output path is the given path with the same "_raw" that suffix() returns.
        super(path + "_raw");
        this.formatId = formatId;
    }

    @Override
    protected final Font createFont() {
        return fontGeneratorBinaryFont.createFont(this.formatId);
    }

    @Override
    protected final boolean writeFont(Platform platform, Font font, ResgenErrorReporter report, ResgenError error) {
        FileOutputStream outputStream;
        byte[] bytes;
        try {
            // The cast holds only if createFont returned a fontGeneratorBinaryFont.
            bytes = ((fontGeneratorBinaryFont) font).toBytes(platform);
        }
        catch (FontError e) {
            // A FontError thrown while serializing is reported as it is.
            report.report(e);
            return false;
        }
        if (bytes == null) {
            // Null bytes end the write with false and no report.
            return false;
        }
        outputStream = null;
        try {
            File outputFile = new File(this.path);
            outputStream = new FileOutputStream(outputFile);
            outputStream.write(bytes);
            outputStream.flush();
        }
        catch (IOException e) {
            // An I/O failure while opening or writing is reported on the line's error, with the
            // output path as the font name.
            report.report(error.withFontName(this.path));
            return false;
        }
        finally {
            // The stream is closed whether or not the write succeeded; a failure on close is
            // ignored and does not change the result.
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {}
            }
        }
        return true;
    }

    @Override
    public final String suffix() {
        return "_raw";
    }
}
