/*
 * Lets Ant run the font generator. `newProduct` supplies the `FontGenerator`, and each attribute
 * setter writes its value into the options returned by `getOptions`, cast to the font generator's
 * options type.
 */
package fontGenerator;

import com.fenreren.product.Product;
import com.fenreren.product.ProductTask;

/**
 * Ant task of the font generator: one attribute for each command line option.
 */
public class FontGeneratorTask extends ProductTask {

	@Override
	protected Product newProduct() {
		return new FontGenerator();
	}

	private fontGeneratorFormatOptions options() {
		return (fontGeneratorFormatOptions) this.getOptions();
	}

	public void setList(String list) {
		this.options().listFile = list;
	}

	public void setClasspath(String classpath) {
		this.options().classpath = classpath;
	}

	/**
	 * Unlike the other attributes, the separator goes through `setSeparator` instead of being
	 * assigned to a field.
	 */
	public void setPathSeparator(String separator) {
		this.options().setSeparator(separator);
	}

	public void setOutputFile(String outputFile) {
		this.options().outputFile = outputFile;
	}

	public void setOutputFolder(String outputFolder) {
		this.options().outputFolder = outputFolder;
	}

	public void setFormat(String format) {
		this.options().format = format;
	}

	public void setEndianness(String endianness) {
		this.options().endianness = endianness;
	}
}
