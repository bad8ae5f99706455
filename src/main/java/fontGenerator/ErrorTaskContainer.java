package fontGenerator;

/**
 * Ant nested element: the errors of the task are printed here and do not fail the build.
 */
public class ErrorTaskContainer {

	/**
	 * The fatal result of flush is dropped, so errors never fail the build here.
	 */
	public void output(ErrorReporter reporter) {
		reporter.flush();
	}
}
