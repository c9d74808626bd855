/*
 * Evaluates a two-operand expression: the left side is evaluated first, then the right side unless
 * && or || is already decided, and the token type kept at construction selects the arithmetic,
 * string, comparison or logical result.
 */
package com.zalvotro.anoscript.ast.operator;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.Token;
import com.zalvotro.anoscript.Token.TokenType;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class BinaryOperator extends Node {

    private TokenType type;
    private Node left;
    private Node right;

    public BinaryOperator(Token token, Node left, Node right) {
        this.type = token.getType();
        this.left = left;
        this.right = right;
    }

    @Override
    public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
        AnoscriptObject leftResult = left.visit(visitor);
        // && and || leave the right side unevaluated when the left side decides the result
        boolean decided = (type == TokenType.AND && !leftResult.getBooleanValue()) || (type == TokenType.OR && leftResult.getBooleanValue());
        // When decided, the left result is reused as the right operand, which leaves the logical
        // result unchanged: false && x becomes false && false, and true || x becomes true || true.
        AnoscriptObject rightResult = decided ? leftResult : right.visit(visitor);

        if (type == TokenType.PLUS) {
            // All arithmetic and ordering operators work on getNumericalValue of each side,
            // whatever kind of object it holds.
            return new AnoscriptObject(leftResult.getNumericalValue() + rightResult.getNumericalValue());
        } else if (type == TokenType.MINUS) {
            return new AnoscriptObject(leftResult.getNumericalValue() - rightResult.getNumericalValue());
        } else if (type == TokenType.MULT) {
            return new AnoscriptObject(leftResult.getNumericalValue() * rightResult.getNumericalValue());
        } else if (type == TokenType.DIV) {
            return new AnoscriptObject(leftResult.getNumericalValue() / rightResult.getNumericalValue());
        } else if (type == TokenType.REMAINDER) {
            return new AnoscriptObject(leftResult.getNumericalValue() % rightResult.getNumericalValue());
        } else if (type == TokenType.CONCAT) {
            // Concatenation joins getStringValue of both sides, unlike PLUS, which adds their
            // numerical values.
            return new AnoscriptObject(leftResult.getStringValue() + rightResult.getStringValue());
        } else if (type == TokenType.GREATER) {
            return new AnoscriptObject(leftResult.getNumericalValue() > rightResult.getNumericalValue());
        } else if (type == TokenType.GREATER_OR_EQUAL) {
            return new AnoscriptObject(leftResult.getNumericalValue() >= rightResult.getNumericalValue());
        } else if (type == TokenType.LESS) {
            return new AnoscriptObject(leftResult.getNumericalValue() < rightResult.getNumericalValue());
        } else if (type == TokenType.LESS_OR_EQUAL) {
            return new AnoscriptObject(leftResult.getNumericalValue() <= rightResult.getNumericalValue());
        } else if (type == TokenType.EQUAL_TO) {
            // Equality is delegated to equalTo instead of comparing numerical values like the
            // ordering operators above.
            return new AnoscriptObject(leftResult.equalTo(rightResult));
        } else if (type == TokenType.NOT_EQUAL) {
            return new AnoscriptObject(!leftResult.equalTo(rightResult));
        } else if (type == TokenType.AND) {
            return new AnoscriptObject(leftResult.getBooleanValue() && rightResult.getBooleanValue());
        } else if (type == TokenType.OR) {
            return new AnoscriptObject(leftResult.getBooleanValue() || rightResult.getBooleanValue());
        } else {
            // Any token type not listed above fails here at evaluation time, after both operands
            // have already been evaluated.
            throw new AnoscriptRuntimeException("Operation could not be resolved");
        }
    }
}
