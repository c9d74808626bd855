/*
 * Carries a syntax error message and, optionally, the lexer that hit it, so printError can show
 * the line number and that script line (tabs removed) before the message.
 */
package com.zalvotro.anoscript.exception;

import com.zalvotro.anoscript.Lexer;

/**
 * Exception that will occur when the Interpreter finds a syntax error on the
 * script.
 */
public class AnoscriptSyntaxError extends Exception {

    private static final long serialVersionUID = 1L;
    String message = "";
    Lexer lexer;

    public AnoscriptSyntaxError(String message, Lexer lexer) {
        this.message = message;
        this.lexer = lexer;
    }

    /**
     * Leaves lexer null, so printError prints only the message.
     */
    public AnoscriptSyntaxError(String message) {
        this.message = message;
    }

    public void printError() {
        if (lexer != null) {
            System.out.println("SYNTAX ERROR on line " + lexer.currentLine() + ":");
            try {
                // currentLine is 1-based while the script list is 0-based; an out-of-range line
                // just skips this echo.
                System.out.println("'" + this.lexer.getScript().get(this.lexer.currentLine() - 1).replace("	", "") + "'");
            } catch (IndexOutOfBoundsException e) {
                /* ignoring */ }
        }
        System.out.println(this.message);
    }
}
