package app.search.results;

/** The value of a query that is an arithmetic expression; a tap copies the result. */
public final class CalculatorResult {
    public final String query;
    /**
     * Kept as text; this class does no arithmetic of its own.
     */
    public final String result;

    public CalculatorResult(String query, String result) {
        this.query = query;
        this.result = result;
    }
}
