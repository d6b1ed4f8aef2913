package app.parse;

/**
 * A single token: a name and a value held together.
 */

final class Token {

    // The name of the token.

    String name;

    // The value assigned to the token.

    String value;

    // The loader that created the token.

    private final MapLoader ownerRef;

    /**
     * Constructor for a token.
     *
     * @param owner the file loader that holds the map.
     * @param name the name of the token.
     * @param value the value of the token, or null.
     */

    public Token(MapLoader owner, String name, String value) {
	ownerRef = owner;
	this.name = name;
	this.value = value;
	}
}
