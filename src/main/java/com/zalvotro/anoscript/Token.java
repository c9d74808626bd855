/*
 * Token pairs a TokenType with its text; the parser reads both and copies tokens before advancing.
 * The single-argument constructor uses the enum name as the value, so new Token(TokenType.SEMI)
 * has the value "SEMI".
 */
package com.zalvotro.anoscript;

public class Token {
	public static enum TokenType {
		LPAREN,
		RPAREN,
		LCURL_PAREN,
		RCURL_PAREN,
		LSQR_PAREN,
		RSQR_PAREN,
		SEMI,
		EOF,
		NUM,
		STRING,
		MULT,
		DIV,
		PLUS,
		MINUS,
		REMAINDER,
		CONCAT,
		IDENTIFIER,
		TRUE,
		FALSE,
		IF,
		ELSE,
		WHILE,
		UNDEFINED,
		NOT,
		OR,
		AND,
		EQUAL_TO,
		GREATER,
		LESS,
		GREATER_OR_EQUAL,
		LESS_OR_EQUAL,
		NOT_EQUAL,
		EQUALS,
		MULT_EQUALS,
		DIV_EQUALS,
		PLUS_EQUALS,
		MINUS_EQUALS,
		REMAINDER_EQUALS,
		CONCAT_EQUALS,
		INCREMENT,
		DECREMENT,
		PARAM_SEPARATOR,
		BREAK,
		IMPORT,
		AS,
		RETURN,
		SUB,
		CONST,
		FOR,
	};
	
	private TokenType type;
	private String value;
	
	public Token(TokenType type, String value) {
		this.type = type;
		this.value = value;
	}
	
	public Token(TokenType type) {
		this.type = type;
		this.value = type.name();
	}
	
	public Token(Token another) {
		this.type = another.type;
		this.value = another.value;
	}
	
	public TokenType getType() {
		return type;
	}
	
	public String getValue() {
		return this.value;
	}
}
