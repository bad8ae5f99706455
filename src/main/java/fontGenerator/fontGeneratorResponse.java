package fontGenerator;

/**
 * Plain stand-in for the response that the EJF decoder creates before it decodes a "Binary"
 * entry; it holds nothing.
 */
public final class fontGeneratorResponse {
}
