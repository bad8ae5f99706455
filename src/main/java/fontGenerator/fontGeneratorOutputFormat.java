package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;

/**
 * Base for one output format: generate checks and prepares the configured font, then the subclass
 * creates its own Font, copies into it and writes it.
 */
public abstract class fontGeneratorOutputFormat {
    public final String path;

    protected fontGeneratorOutputFormat(String path) {
        this.path = path;
    }

    protected abstract Font createFont();

    protected abstract boolean writeFont(Platform platform, Font font, ResgenErrorReporter report, ResgenError settings);

    public abstract String suffix();

    /**
     * Returns true only when every step succeeds; each failure sets a code on config.settings
     * before reporting it, except when createFont or clone fails.
     */
    public final boolean generate(Platform platform, fontGeneratorSourceFont config, ResgenErrorReporter report) {
        int decodeResult;
        boolean success = true;
        if (config.font == null) {
            config.settings.code = 6;
            report.report(config.settings);
            success = false;
        } else if ((decodeResult = config.font.decode(platform)) != -1) {
            switch (decodeResult) {
                case 11: {
                    config.settings.code = 11;
                    report.report(config.settings);
                    break;
                }
                case 12: {
                    config.settings.code = 12;
                    report.report(config.settings);
                    break;
                }
                case 13: {
                    config.settings.code = 13;
                    report.report(config.settings);
                    break;
                }
                case 14: {
                    config.settings.code = 14;
                    report.report(config.settings);
                    break;
                }
                case 15: {
                    config.settings.code = 15;
                    report.report(config.settings);
                    break;
                }
                case 16: {
                    config.settings.code = 16;
                    report.report(config.settings);
                    break;
                }
                case 17: {
                    config.settings.code = 17;
                    report.report(config.settings);
                    break;
                }
                default: {
                    config.settings.code = 0;
                    report.report(config.settings);
                    break;
                }
            }
            success = false;
        } else if (config.font.crop(config.fonts) != -1) {
            config.settings.code = 0;
            report.report(config.settings);
            success = false;
        }
        // Check runs only when every earlier step succeeded; a result other than -1 ends
        // generation with false and no report.
        if (!(!success || config.font.check() != -1)) {
            Font newFont;
            if ((newFont = this.createFont()) == null) {
                return false;
            } else if (newFont.clone(config.font) != -1) {
                return false;
            }
            return this.writeFont(platform, newFont, report, config.settings);
        }
        return false;
    }
}
