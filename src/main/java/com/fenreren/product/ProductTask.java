/*
 * Adapts a Product to an Ant task. The constructor gets the product from newProduct, and the
 * attribute setters write straight into that product's options. execute runs build and then
 * reports; any throwable from build becomes an unexpected error with code -1, and its stack trace
 * is printed only in sanity-check mode.
 */
package com.fenreren.product;

import fontGenerator.ErrorReporter;
import fontGenerator.ErrorTaskContainer;
import fontGenerator.UnexpectedError;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public abstract class ProductTask extends Task {

	protected Product product;
	private ErrorTaskContainer errorContainer;

	public ProductTask() {
		super();
		this.product = newProduct();
	}

	protected abstract Product newProduct();

	public void addConfiguredErrorTaskContainer(ErrorTaskContainer container) {
		this.errorContainer = container;
	}

	public Product getProduct() {
		return this.product;
	}

	public ProductOptions getOptions() {
		return this.product.getOptions();
	}

	/**
	 * Clamps into 0..9, so 12 is stored as 9 and -3 as 0.
	 */
	public void setVerboseLevel(int level) {
		if (level < 0) {
			level = 0;
		}
		else if (level > 9) {
			level = 9;
		}
		this.getOptions().verboseLevel = level;
	}

	public void setSanityCheck(boolean sanityCheck) {
		this.getOptions().sanityCheck = sanityCheck;
	}

	@Override
	public void execute() {
		ErrorReporter reporter = this.product.getErrorReporter();
		try {
			this.product.build();
		}
		catch (Throwable e) {
			if (this.getOptions().sanityCheck) {
				e.printStackTrace();
			}
			UnexpectedError error = new UnexpectedError().withCode(-1);
			reporter.addError(null, null, error);
		}
		this.outputError();
	}

	/**
	 * With no container configured, the error state is read before flush, and the task fails with
	 * a BuildException if there were errors; otherwise the reporter goes to the container and the
	 * task is not failed here.
	 */
	public void outputError() {
		ErrorReporter reporter = this.product.getErrorReporter();
		if (this.errorContainer == null) {
			boolean error = reporter.hasErrors();
			reporter.flush();
			if (error) {
				throw new BuildException("Terminated with errors"); //$NON-NLS-1$
			}
		}
		else {
			this.errorContainer.output(reporter);
		}
	}
}
