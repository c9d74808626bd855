/*
 * Evaluates a one-operand expression whose token type picks numeric identity, negation or logical
 * not; the child is evaluated once in whichever branch matches.
 */
package com.zalvotro.anoscript.ast.operator;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.Token;
import com.zalvotro.anoscript.Token.TokenType;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class UnaryOperator extends Node {

    private TokenType type;
    private Node child;

    public UnaryOperator(Token token, Node child) {
        this.type = token.getType();
        this.child = child;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        if (type == TokenType.PLUS) {
            // Unary plus still converts the operand through getNumericalValue, so +x yields a
            // numeric object.
            return new AnoscriptObject(child.visit(visitor).getNumericalValue());
        } else if (type == TokenType.MINUS) {
            return new AnoscriptObject(-child.visit(visitor).getNumericalValue());
        } else if (type == TokenType.NOT) {
            return new AnoscriptObject(!child.visit(visitor).getBooleanValue());
        } else {
            // An unsupported type fails only when visited, and before the child is evaluated.
            throw new AnoscriptRuntimeException("Unrecognised unary operator " + type);
        }
    }
}
