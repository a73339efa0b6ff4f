/*
 * Checked exception that carries an IabResult. Every constructor ends in the one taking a result
 * and a cause, which uses the result's message as the exception message and stores the result for
 * getResult.
 */
package eu.zenlavio.billing.utils;

public class IabException extends Exception {
    private final IabResult result;

    /**
     * Returns the result this exception was created with.
     *
     * @return the result
     */
    public IabResult getResult() {
        return result;
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // r must not be null, because its message is read here.
        super(r.getMessage(), cause);
        this.result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
}
