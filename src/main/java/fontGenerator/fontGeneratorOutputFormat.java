/*
 * Base for output formats that produce one file per source font. generate runs the loaded font
 * through decode, crop to the configured ranges, and check, where each step returns -1 on success.
 * It then creates an empty font of the subclass's format, clones the checked font into it, and
 * hands the copy to the subclass's writeFont.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

public abstract class fontGeneratorOutputFormat {
    /**
     * Output file path as built by the subclass constructor.
     */
    public final String path;

    protected fontGeneratorOutputFormat(String path) {
        this.path = path;
    }

    protected abstract Font createFont();

    protected abstract boolean writeFont(Platform platform, Font font, ResgenErrorReporter report, ResgenError error);

    public abstract String suffix();

    /**
     * Returns true only when every step succeeds; each failure sets a code on config.error
     * before reporting it, except when createFont or clone fails.
     */
    public final boolean generate(Platform platform, fontGeneratorSourceFont config, ResgenErrorReporter report) {
        int decodeResult;
        boolean success = true;
        if (config.font == null) {
            config.error.code = 6;
            report.report(config.error);
            success = false;
        } else if ((decodeResult = config.font.decode(platform)) != -1) {
            switch (decodeResult) {
                case 11: {
                    config.error.code = 11;
                    report.report(config.error);
                    break;
                }
                case 12: {
                    config.error.code = 12;
                    report.report(config.error);
                    break;
                }
                case 13: {
                    config.error.code = 13;
                    report.report(config.error);
                    break;
                }
                case 14: {
                    config.error.code = 14;
                    report.report(config.error);
                    break;
                }
                case 15: {
                    config.error.code = 15;
                    report.report(config.error);
                    break;
                }
                case 16: {
                    config.error.code = 16;
                    report.report(config.error);
                    break;
                }
                case 17: {
                    config.error.code = 17;
                    report.report(config.error);
                    break;
                }
                default: {
                    config.error.code = 0;
                    report.report(config.error);
                    break;
                }
            }
            success = false;
        } else if (config.font.crop(config.ranges) != -1) {
            config.error.code = 0;
            report.report(config.error);
            success = false;
        }
        // Continues only when the earlier steps succeeded and check returns -1; a failed check
        // returns false without reporting anything.
        if (!(!success || config.font.check() != -1)) {
            Font newFont;
            if ((newFont = this.createFont()) == null) {
                // A null font from createFont, or a clone result other than -1, makes generate
                // return false without a report.
                return false;
            } else if (newFont.clone(config.font) != -1) {
                return false;
            }
            return this.writeFont(platform, newFont, report, config.error);
        }
        return false;
    }
}
