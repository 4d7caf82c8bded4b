/*
 * Evaluates arithmetic text by recursive descent, with one method per precedence level: parseSum
 * handles + and -, parseProduct handles * / %, parsePower handles ^, and parseUnary handles signs,
 * brackets and numbers. Every level shares the index cursor, and take skips whitespace before it
 * matches one character. Evaluation starts at parseSum with index at 0; on return, index marks the
 * first character not consumed.
 */
package app.dialog;

/**
 * The search calculator's expression parser. It reads numbers, + - * / % ^, unary minus and
 * parentheses; {@link #index} is how far it has read.
 */
public final class ExpressionParser {
    private final String text;
    public int index;

    public ExpressionParser(String text) {
        this.text = text;
    }

    public void skipWhitespace() {
        while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
            index++;
        }
    }

    private boolean take(char c) {
        skipWhitespace();
        if (index < text.length() && text.charAt(index) == c) {
            index++;
            return true;
        }
        return false;
    }

    public double parseSum() {
        double value = parseProduct();
        while (true) {
            if (take('+')) {
                // The loop makes + and - left-associative: 7 - 2 - 1 is 4.
                value += parseProduct();
            } else if (take('-')) {
                value -= parseProduct();
            } else {
                return value;
            }
        }
    }

    private double parseProduct() {
        double value = parsePower();
        while (true) {
            if (take('*')) {
                value *= parsePower();
            } else if (take('/')) {
                // Division uses double arithmetic, so 1 / 0 gives Infinity and 0 / 0 gives NaN
                // rather than an exception.
                value /= parsePower();
            } else if (take('%')) {
                // Java's double remainder takes the sign of the left side: -7 % 3 is -1.
                value %= parsePower();
            } else {
                return value;
            }
        }
    }

    private double parsePower() {
        double base = parseUnary();
        // Right-associative: 2^3^2 is 2^9.
        return take('^') ? Math.pow(base, parsePower()) : base;
    }

    private double parseUnary() {
        if (take('-')) {
            // Signs nest, so "--3" is 3.
            return -parseUnary();
        }
        if (take('+')) {
            return parseUnary();
        }
        if (take('(')) {
            double value = parseSum();
            if (!take(')')) {
                throw new IllegalArgumentException("Missing ')' at " + index);
            }
            return value;
        }
        skipWhitespace();
        int start = index;
        // Only digits and dots are scanned, so "1.2.3" is taken whole and parseDouble throws
        // NumberFormatException.
        while (index < text.length() && (Character.isDigit(text.charAt(index)) || text.charAt(index) == '.')) {
            index++;
        }
        if (start == index) {
            throw new IllegalArgumentException("Expected a number at " + index);
        }
        return Double.parseDouble(text.substring(start, index));
    }
}
