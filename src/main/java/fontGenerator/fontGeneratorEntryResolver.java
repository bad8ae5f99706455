/*
 * Turns one parsed list-file line into a font configuration. The path parameter is offered to each
 * search provider in turn, and the first provider that accepts it loads the font through the
 * platform. The optional ranges and bits-per-pixel parameters are then parsed. Each problem is
 * reported on the error slot that belongs to its parameter, so the issue points at the right span
 * of the list file, and resolution then stops with null.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.platform.Platform;
import com.fenreren.microui.font.RangesHelper;
import com.fenreren.microui.font.CharacterRange;

import java.text.ParseException;
import java.util.ArrayList;

public final class fontGeneratorEntryResolver {
    /**
     * The only bits-per-pixel values that isValidBpp accepts.
     */
    private static final int[] VALID_BPPS = { 1, 2, 4, 8 };
    private ResgenErrorReporter issueLog;

    public fontGeneratorEntryResolver(ResgenErrorReporter issueLog) {
        this.issueLog = issueLog;
    }

    /**
     * Turns one list-file line into a font config: param 0 is the font path, 1 the ranges, 2 the
     * bpp; a fourth param is reported as code 7 but does not stop resolution. Returns null after
     * logging an issue.
     */
    public final fontGeneratorSourceFont resolve(Platform platform, fontGeneratorListEntry rawLine) {
        ResgenError[] errors;
        fontGeneratorFontProvider[] searchProviders;
        String[] params;
        String path;
        Font parsedFont;
        CharacterRange[] ranges;
        int bpp;
        fontGeneratorListSource source = rawLine.getSource();
        // The source is set before anything is reported, so every issue below is tied to this list
        // file's name and text.
        this.issueLog.setSource(source.content, source.name);
        searchProviders = rawLine.getProviders();
        params = rawLine.getParams();
        errors = rawLine.getErrors();
        // The line handler builds one error per parameter, so errors[3] exists whenever there is a
        // fourth parameter.
        if (params.length > 3) {
            errors[3].code = 7;
            this.issueLog.report(errors[3]);
        }
        path = params[0];
        // A leading slash is stripped before providers see the path, e.g. "/fonts/a.ejf" becomes
        // "fonts/a.ejf"; the unstripped params[0] is still passed on below.
        if (path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        int n = searchProviders.length;
        for (int i = 0; i < n; ++i) {
            fontGeneratorFontProvider provider;
            // The first provider that accepts the path is used; if none does, code 6 is logged
            // below.
            if (!(provider = searchProviders[i]).accepts(path)) continue;
            parsedFont = platform.getFont(new fontGeneratorFontSource(provider, path));
            if (parsedFont == null) {
                errors[0].code = 6;
                this.issueLog.report(errors[0]);
                return null;
            }
            ranges = null;
            if (params.length > 1) {
                try {
                    String rangesText;
                    CharacterRange[] parsedRanges;
                    if ((rangesText = params[1]) == null) {
                        parsedRanges = null;
                    } else {
                        // ranges are separated by ';', each either a plain range or "name(arguments)"
                        String[] parts = rangesText.trim().split(";");
                        ArrayList<CharacterRange> list = new ArrayList<>();
                        int partIndex = parts.length;
                        // The parts are visited from the last to the first.
                        while (--partIndex >= 0) {
                            String part = parts[partIndex].trim();
                            int openIndex = part.indexOf('(');
                            if (openIndex == -1) {
                                // A part without '(' is tried first as a named range with no
                                // arguments, and only then as a plain range.
                                if (!RangesHelper.addNamedRange(list, part, null)) {
                                    RangesHelper.addRange(list, part);
                                }
                                continue;
                            }
                            String rangeName = part.substring(0, openIndex).trim();
                            String arguments = part.substring(openIndex + 1, part.length()).trim();
                            int argumentsLength = arguments.length();
                            // For "name(args)" the arguments text must end with ')', e.g.
                            // "latin(x)" gives name "latin" and arguments "x", while "latin(x"
                            // throws.
                            if (argumentsLength == 0 || arguments.charAt(argumentsLength - 1) != ')') {
                                throw new ParseException(arguments, 0);
                            }
                            // A part with parentheses must name a known range; it is never retried
                            // as a plain range.
                            if (!RangesHelper.addNamedRange(list, rangeName, arguments.substring(0, argumentsLength - 1))) {
                                throw new ParseException(part, 0);
                            }
                        }
                        // If no range was added, ranges stays null, as it does when no ranges
                        // parameter is given.
                        parsedRanges = list.size() == 0 ? null
                                : list.toArray(new CharacterRange[0]);
                    }
                    ranges = parsedRanges;
                }
                catch (ParseException paramError) {
                    // The parser's message is attached to the error covering the ranges parameter.
                    this.issueLog.report(((FontError) errors[1]).withMessage(paramError.getMessage()));
                    return null;
                }
            }
            // Without a third parameter, the platform's own bits per pixel is used and is not
            // checked against VALID_BPPS.
            bpp = platform.bpp();
            if (params.length > 2) {
                try {
                    bpp = Integer.parseInt(params[2]);
                    // Only 1, 2, 4 or 8 is accepted; any other number is logged as code 17.
                    if (!isValidBpp(bpp)) {
                        FontError error = (FontError) errors[2];
                        error.code = 17;
                        this.issueLog.report(error);
                        return null;
                    }
                }
                catch (NumberFormatException paramError) {
                    // Text that is not an integer, such as "4b", is reported on the bpp
                    // parameter's error together with the parser's message.
                    this.issueLog.report(((FontError) errors[2]).withMessage(paramError.getMessage()));
                    return null;
                }
            }
            // The path as written, including any leading slash, is kept, and errors[0] goes with
            // the result so later steps can report on the path's span.
            return new fontGeneratorSourceFont(parsedFont, provider.locate(path), ranges, bpp, params[0],
                    (FontError) errors[0]);
        }
        errors[0].code = 6;
        this.issueLog.report(errors[0]);
        return null;
    }

    /**
     * Linear scan over the four allowed values.
     */
    private static boolean isValidBpp(int bpp) {
        for (int n = 0; n < VALID_BPPS.length; ++n) {
            if (VALID_BPPS[n] == bpp) {
                return true;
            }
        }
        return false;
    }
}
