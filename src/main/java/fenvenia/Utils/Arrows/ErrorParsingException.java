/*
 * A checked exception that carries only a message.
 */
package fenvenia.Utils.Arrows;

public class ErrorParsingException extends Exception {

    public ErrorParsingException(String message) {
        super(message);
    }
}
