package com.zalvotro.anoscript;

import com.zalvotro.anoscript.exception.AnoscriptSyntaxError;

import java.util.List;

/**
 * Represents the Lexical Analyser class for an Anoscript. Splits a given
 * Anoscript into a stream of tokens which represent each snippet in the script
 */
public class Lexer {

	/**
	 * Current index into the script
	 */
	private int pos = 0;
	
	/**
	 * The current line number in the script
	 */
	private int currentLine = 0;
	
	/**
	 * The current character in the script
	 */
	private Character currentChar;
	
	/**
	 * The script to analyse
	 */
	private List<String> script;
	
	/**
	 * The operators that are two characters long
	 */
	private static final List<String> DOUBLE_OPERATORS = List.of("~=", "*=", "/=", "%=", "+=", "++", "-=", "--", "==", "!=", "<=", ">=", "&&", "||", "//", "/*");
	
	/**
	 * Creates a new Lexer object to analyse the specified Anoscript
	 * @param script - the script to analyse
	 * @throws AnoscriptSyntaxError thrown if the script reaches premature line
	 * termination
	 */
	public Lexer(List<String> script) throws AnoscriptSyntaxError
	{
		// The list is used as given, one string per line.
		this.script = script;
		try
		{
			// Skips leading empty lines. The bound is checked only after get, so a script with no
			// non-empty line throws IndexOutOfBoundsException, which is reported below as
			// premature end of file.
			while(this.script.get(currentLine).length() == 0 && currentLine < this.script.size())
				currentLine++;
			if(currentLine >= script.size())
				throw new AnoscriptSyntaxError("Premature end of file", this);
			// A line holding only whitespace is not skipped here; getNextToken skips it later.
			currentChar = this.script.get(currentLine).charAt(pos);
		}
		catch(IndexOutOfBoundsException e)
		{
			throw new AnoscriptSyntaxError("Premature end of file", this);
		}
	}
	
	/**
	 * Throws a new Syntax Error with a specified throw message
	 * @param throwMessage - the message to display
	 * @throws AnoscriptSyntaxError if invoked
	 */
	public void error(String throwMessage) throws AnoscriptSyntaxError
	{
		throw new AnoscriptSyntaxError(throwMessage, this);
	}
	
	/**
	 * Advances one character through the script
	 */
	public void advance()
	{
		pos++;
		// This is a loop, so empty lines are skipped too. No newline is produced between lines, so
		// the last character of a line is followed directly by the first of the next. A null
		// currentChar marks the end of the script, and every reader tests for it.
		while(pos >= script.get(currentLine).length())
		{
			pos = 0;
			currentLine++;
			if(currentLine == script.size())
			{
				currentChar = null;
				return;
			}
		}
		currentChar = script.get(currentLine).charAt(pos);
	}

	/**
	 * Skips any whitespace in the script
	 */
	public void skipWhitespace()
	{
		while(currentChar != null && Character.isWhitespace(currentChar))
		{
			advance();
		}
	}

	/**
	 * Extracts an operator from the script or an empty string if the current token does not represent an operator
	 * @return an operator from the script or an empty string if the current token does not represent an operator
	 */
	public String operator()
	{
		String result = "";
		// Stops at letters, digits, whitespace and the listed punctuation. A second character is
		// taken only when the pair is in DOUBLE_OPERATORS, so the result is at most two
		// characters. For example, "+=" stays whole, while "=+" yields "=" and leaves "+" for the
		// next call.
		while(currentChar != null && !Character.isLetterOrDigit(currentChar) && !Character.isWhitespace(currentChar) && !currentChar.equals('$') && !currentChar.equals('(') && !currentChar.equals(')') && !currentChar.equals('{') && !currentChar.equals('}') && !currentChar.equals(';') && !currentChar.equals(',') && !currentChar.equals('@') && (result.isEmpty() || DOUBLE_OPERATORS.contains(result + currentChar)))
		{
			result += currentChar;
			advance();
		}
		return result;
	}
	
	/**
	 * Extracts a string literal from the script
	 * @return a string literal from the script
	 * @throws AnoscriptSyntaxError if the string is not properly formatted
	 */
	public String stringLiteral() throws AnoscriptSyntaxError
	{
		String result = "";
		// Steps past the opening quote.
		advance();
		try
		{
			// Running off the end of the script makes currentChar null. The NullPointerException
			// from equals or the switch is then reported as a missing closing quote.
			while(currentChar.equals('"') == false)
			{
				if(currentChar.equals('\\'))
				{
					advance();
					// Only these seven escapes are accepted; any other character after a backslash
					// is a syntax error.
					switch(currentChar)
					{
						case 'b':
						{
							result += '\b';
							break;
						}
						case 'n':
						{
							result += '\n';
							break;
						}
						case 't':
						{
							result += '\t';
							break;
						}
						case 'r':
						{
							result += '\r';
							break;
						}
						case 'f':
						{
							result += '\f';
							break;
						}
						case '"':
						{
							result += '\"';
							break;
						}
						case '\\':
						{
							result += '\\';
							break;
						}
						default:
						{
							error("Unrecognised escape character");
							break;
						}
					}
				}
				else
				{
					result += currentChar;
				}
				advance();
			}
		}
		catch(NullPointerException e)
		{
			error("Expected '\"' not found");
			return null;
		}
		// Steps past the closing quote.
		advance();
		return result;
	}

	/**
	 * Extracts an identifier from the script
	 * @return an identifier from the script, or an empty string if the current
	 * character does not start one
	 */
	public String identifier() throws AnoscriptSyntaxError
	{
		String result = "";
		// An identifier must start with a letter, followed by letters, digits, '_' or '.'. So
		// "a.b_1" is one identifier, and a leading '_' does not start one. currentChar must not be
		// null here.
		if(Character.isAlphabetic(currentChar))
		{
			result += currentChar;
			advance();
			while(currentChar != null && (Character.isLetterOrDigit(currentChar) || currentChar == '_' || currentChar == '.'))
			{
				result += currentChar;
				advance();
			}
		}
		return result;
	}
	
	/**
	 * Extracts a number from the script
	 * @return a number from the script
	 */
	public double numberLiteral()
	{
		String result = "";
		
		// Reads digits, then an optional fraction, then an optional signed exponent, so "12.5e-3"
		// reads as 0.0125. This is only called on a digit, so a leading '.' is never read here.
		while(currentChar != null && Character.isDigit(currentChar))
		{
			result += currentChar;
			advance();
		}
		
		if(currentChar != null && currentChar.equals('.'))
		{
			result += currentChar;
			advance();
			while(currentChar != null && Character.isDigit(currentChar))
			{
				result += currentChar;
				advance();
			}
		}
		
		if(currentChar != null && Character.toLowerCase(currentChar) == 'e')
		{
			result += currentChar;
			advance();
			if(currentChar.equals('+') | currentChar.equals('-'))
			{
				result += currentChar;
				advance();
			}
			
			while(currentChar != null && Character.isDigit(currentChar))
			{
				result += currentChar;
				advance();
			}
		}
		
		return Double.parseDouble(result);
	}
	
	/**
	 * Returns the next token in the script
	 * @return the next token in the script
	 * @throws AnoscriptSyntaxError if there is a problem identifying the
	 * next token in the script
	 */
	public Token getNextToken() throws AnoscriptSyntaxError
	{
		while(currentChar != null)
		{
			
			if(Character.isWhitespace(currentChar))
			{
				skipWhitespace();
				// Trailing whitespace may run to the end of the script
				if(currentChar == null)
					break;
			}
			if(currentChar.equals('"'))
			{
				return new Token(Token.TokenType.STRING, stringLiteral());
			}
			if(Character.isDigit(currentChar))
			{
				// The number is turned back into text with Double.toString, so "3" becomes the
				// token text "3.0".
				return new Token(Token.TokenType.NUM, Double.toString(numberLiteral()));
			}
			if(currentChar.equals('['))
			{
				advance();
				return new Token(Token.TokenType.LSQR_PAREN);
			}
			if(currentChar.equals(']'))
			{
				advance();
				return new Token(Token.TokenType.RSQR_PAREN);
			}
			if(currentChar.equals(';'))
			{
				advance();
				return new Token(Token.TokenType.SEMI);
			}
			if(currentChar.equals('('))
			{
				advance();
				return new Token(Token.TokenType.LPAREN);
			}
			if(currentChar.equals(')'))
			{
				advance();
				return new Token(Token.TokenType.RPAREN);
			}
			if(currentChar.equals('{'))
			{
				advance();
				return new Token(Token.TokenType.LCURL_PAREN);
			}
			if(currentChar.equals('}'))
			{
				advance();
				return new Token(Token.TokenType.RCURL_PAREN);
			}
			if(currentChar.equals(','))
			{
				advance();
				return new Token(Token.TokenType.PARAM_SEPARATOR);
			}
			// Keywords are matched against the whole identifier, so "iffy" is an IDENTIFIER. Both
			// "function" and "func" give SUB.
			String keyword = identifier();
			if (keyword.equals("true"))
			{
				return new Token(Token.TokenType.TRUE);
			}
			else if (keyword.equals("false"))
			{
				return new Token(Token.TokenType.FALSE);
			}
			else if (keyword.equals("if"))
			{
				return new Token(Token.TokenType.IF);
			}
			else if (keyword.equals("else"))
			{
				return new Token(Token.TokenType.ELSE);
			}
			else if (keyword.equals("while"))
			{
				return new Token(Token.TokenType.WHILE);
			}
			else if (keyword.equals("undefined"))
			{
				return new Token(Token.TokenType.UNDEFINED);
			}
			else if(keyword.equals("import"))
			{
				return new Token(Token.TokenType.IMPORT);
			}
			else if(keyword.equals("as"))
			{
				return new Token(Token.TokenType.AS);
			}
			else if(keyword.equals("return"))
			{
				return new Token(Token.TokenType.RETURN);
			}
			else if(keyword.equals("break"))
			{
				return new Token(Token.TokenType.BREAK);
			}
			else if(keyword.equals("const"))
			{
				return new Token(Token.TokenType.CONST);
			}
			else if(keyword.equals("function") || keyword.equals("func"))
			{
				return new Token(Token.TokenType.SUB);
			}
			else if(keyword.equals("for"))
			{
				return new Token(Token.TokenType.FOR);
			}
			else if(!keyword.equals(""))
			{
				return new Token(Token.TokenType.IDENTIFIER, keyword);
			}
			// Saved before operator(), which may advance onto the next line when "//" ends a line.
			int line = currentLine;
			String operator = operator();
			if(operator.equals("/*"))
			{
				while(true) {
					if(currentChar.equals('*'))
					{
						advance();
						if(currentChar.equals('/'))
						{
							advance();
							return getNextToken();
						}
					}
					else
					{
						advance();
					}
				}
			}
			else if(operator.equals("//"))
			{
				// Skip to the line after the comment's own, which operator() may have left already
				pos = -1;
				// pos is -1 so that advance() lands on index 0 of the new line, or moves past it
				// if it is empty.
				currentLine = line + 1;
				if(currentLine >= script.size())
					currentChar = null;
				else
					advance();
				return getNextToken();
			}
			else if(operator.equals("~="))
			{
				return new Token(Token.TokenType.CONCAT_EQUALS);
			}
			else if(operator.equals("*="))
			{
				return new Token(Token.TokenType.MULT_EQUALS);
			}
			else if(operator.equals("/="))
			{
				return new Token(Token.TokenType.DIV_EQUALS);
			}
			else if(operator.equals("%="))
			{
				return new Token(Token.TokenType.REMAINDER_EQUALS);
			}
			else if(operator.equals("+="))
			{
				return new Token(Token.TokenType.PLUS_EQUALS);
			}
			else if(operator.equals("++"))
			{
				return new Token(Token.TokenType.INCREMENT);
			}
			else if(operator.equals("-="))
			{
				return new Token(Token.TokenType.MINUS_EQUALS);
			}
			else if(operator.equals("--"))
			{
				return new Token(Token.TokenType.DECREMENT);
			}
			else if(operator.equals("=="))
			{
				return new Token(Token.TokenType.EQUAL_TO);
			}
			else if(operator.equals("!="))
			{
				return new Token(Token.TokenType.NOT_EQUAL);
			}
			else if(operator.equals("<="))
			{
				return new Token(Token.TokenType.LESS_OR_EQUAL);
			}
			else if(operator.equals(">="))
			{
				return new Token(Token.TokenType.GREATER_OR_EQUAL);
			}
			else if(operator.equals("<"))
			{
				return new Token(Token.TokenType.LESS);
			}
			else if(operator.equals(">"))
			{
				return new Token(Token.TokenType.GREATER);
			}
			else if(operator.equals("&&"))
			{
				return new Token(Token.TokenType.AND);
			}
			else if(operator.equals("||"))
			{
				return new Token(Token.TokenType.OR);
			}
			else if(operator.equals("!"))
			{
				return new Token(Token.TokenType.NOT);
			}
			else if(operator.equals("+"))
			{
				return new Token(Token.TokenType.PLUS);
			}
			else if(operator.equals("-"))
			{
				return new Token(Token.TokenType.MINUS);
			}
			else if(operator.equals("*"))
			{
				return new Token(Token.TokenType.MULT);
			}
			else if(operator.equals("/"))
			{
				return new Token(Token.TokenType.DIV);
			}
			else if(operator.equals("%"))
			{
				return new Token(Token.TokenType.REMAINDER);
			}
			else if(operator.equals("~"))
			{
				return new Token(Token.TokenType.CONCAT);
			}
			else if(operator.equals("="))
			{
				return new Token(Token.TokenType.EQUALS);
			}
			else
			{
				// Reached for characters no rule accepts, such as '$', '@' or a lone '_'. error
				// always throws.
				error("Failed to find token");
			}
		}
		// Returned once the end of the script is reached, including after trailing whitespace or a
		// comment.
		return new Token(Token.TokenType.EOF, null);
	}
	
	/**
	 * Gets the full script
	 * @return the full script
	 */
	public List<String> getScript() {
		return script;
	}
	
	/**
	 * Returns the current line of the script being parsed
	 * @return the current line of the script being parsed
	 */
	public int currentLine() {
		// Stored 0-based but reported 1-based for error messages.
		return currentLine + 1;
	}
	
}
