package app.parse;

// Carries an error code and an optional detail message from a parser.

public final class ParseException extends Exception {

    public int code;
    public String detail;
    private final SpecParser owner;

    public ParseException(SpecParser owner, int c, String s)
    {
        this.owner = owner;
        code = c;
        detail = s;
    }

    public ParseException(SpecParser owner, int c)
    {
        this(owner, c, null);
    }
}
