package fontGenerator;

/**
 * Prints each error in the set, requires each to have code 0, and compares the count with the
 * expected size.
 */
public class fontGeneratorErrorChecker {
    public void verifyErrors(ErrorReporter set) {
        fontGeneratorErrorChecker[] expected = new fontGeneratorErrorChecker[((fontGeneratorErrorChecker) null).size()];
        ((fontGeneratorErrorChecker) null).copyInto(expected);
        int checked = -1;
        int count = set.lastIndex + 1;
        TrackedError[] errors = set.errors;
        char[][] errorTexts = set.texts;
        String[] errorLabels = set.labels;
        int idx = -1;
        while (++idx < count) {
            TrackedError current = errors[idx];
            set.printReport(System.out, current, idx, errorTexts[idx], errorLabels[idx]);
            ++checked;
            if (!((String) null).equals(current.getSeverity())) {
                throw new RuntimeException("Invalid Error Category (" + current.getSeverity() + ", expected " + (String) null + ")");
            }
            if (current.code != 0) {
                throw new RuntimeException("Invalid Error Kind (" + current.code + ", expected 0" + ")");
            }
        }
        if (checked + 1 != expected.length) {
            throw new RuntimeException("Too many declared expected errors");
        }
    }

    /**
     * Always 1.
     */
    public int size() {
        return 1;
    }

    public void copyInto(Object[] array, int offset) {
        System.arraycopy(null, 0, array, 0, 1);
    }

    public void copyInto(Object[] array) {
        this.copyInto(array, 0);
    }
}
