package com.zalvotro.anoscript.exception;

/**
 * Exception that will occur when something is wrong within the body or core of
 * the script.
 */
public class AnoscriptRuntimeException extends Exception {

    private static final long serialVersionUID = 1L;
    String message = "";

    /**
     * Text is kept in this field, not passed to Exception, so getMessage() returns null;
     * printError shows it.
     */
    public AnoscriptRuntimeException(String message) {
        this.message = message;
    }

    public void printError() {
        System.out.println("\nRUNTIME EXCEPTION: " + this.message);
    }

}
