/*
 * Checks the reporter's recorded errors against an expected list. Each error from index 0 to
 * lastIndex is printed, then it must carry the "RESGEN ERROR" severity and code 0, or a
 * RuntimeException stops the check. Finally, the number of errors walked must equal the number of
 * expected entries.
 */
package fontGenerator;

/**
 * Prints each reported error, requires each to be a fatal resgen error with code 0, and compares
 * the count with the expected size.
 */
public class fontGeneratorErrorChecker {
    public void verifyErrors(ErrorReporter reporter) {
        // The expected array has size() slots, and copyInto fills them with this checker itself,
        // so with size() of 1 exactly one error is expected.
        fontGeneratorErrorChecker[] expected = new fontGeneratorErrorChecker[this.size()];
        this.copyInto(expected);
        String severity = "RESGEN ERROR"; //$NON-NLS-1$
        // The counter starts at -1, so checked + 1 is the number of errors walked.
        int checked = -1;
        int count = reporter.lastIndex + 1;
        TrackedError[] errors = reporter.errors;
        char[][] errorTexts = reporter.texts;
        String[] errorLabels = reporter.labels;
        int idx = -1;
        while (++idx < count) {
            TrackedError current = errors[idx];
            // Each error is printed before it is checked, so the one that fails is already on the
            // output.
            reporter.printReport(System.out, current, idx, errorTexts[idx], errorLabels[idx]);
            ++checked;
            if (!severity.equals(current.getSeverity())) {
                throw new RuntimeException("Invalid Error Category (" + current.getSeverity() + ", expected " + severity + ")");
            }
            if (current.code != 0) {
                throw new RuntimeException("Invalid Error Kind (" + current.code + ", expected 0" + ")");
            }
        }
        if (checked + 1 != expected.length) {
            throw new RuntimeException("Too many declared expected errors");
        }
    }

    public int size() {
        return 1;
    }

    public void copyInto(Object[] array, int offset) {
        System.arraycopy(new Object[] {this}, 0, array, offset, this.size());
    }

    public void copyInto(Object[] array) {
        this.copyInto(array, 0);
    }
}
