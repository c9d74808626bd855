/*
 * Recursive-descent parser that pulls tokens from a Lexer and builds AST nodes, keeping one token
 * of lookahead in currentToken. Expression parsing descends from expression through
 * logicalExpression, testingExpression, valueExpression and term down to factor and literal, so
 * each lower level binds tighter. statement and statementBlock turn control flow into If, While,
 * For, Break and Return nodes. buildScript is the top-level entry: it registers library methods,
 * parses imports recursively into the same Scope, evaluates each global definition as soon as it
 * is parsed, and then requires EOF.
 */
package com.zalvotro.anoscript;

import com.zalvotro.anoscript.Token.TokenType;
import com.zalvotro.anoscript.ast.ArrayValue;
import com.zalvotro.anoscript.ast.Call;
import com.zalvotro.anoscript.ast.Identifier;
import com.zalvotro.anoscript.ast.Method;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.ast.flow.Break;
import com.zalvotro.anoscript.ast.flow.For;
import com.zalvotro.anoscript.ast.flow.If;
import com.zalvotro.anoscript.ast.flow.Return;
import com.zalvotro.anoscript.ast.flow.StatementBlock;
import com.zalvotro.anoscript.ast.flow.While;
import com.zalvotro.anoscript.ast.operator.BinaryOperator;
import com.zalvotro.anoscript.ast.operator.SetOperator;
import com.zalvotro.anoscript.ast.operator.UnaryOperator;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;
import com.zalvotro.anoscript.exception.AnoscriptSyntaxError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Parser {
	private Lexer lexer;
	private Token currentToken;
	
	public Parser(Lexer _lexer) throws AnoscriptSyntaxError {
		lexer = _lexer;
		// Prime the lookahead: every parsing method inspects currentToken before consuming it, so
		// it must hold the first token before any other call.
		currentToken = _lexer.getNextToken();
	}
	
	public void error(String error) throws AnoscriptSyntaxError {
		throw new AnoscriptSyntaxError(error, lexer);
	}
	
	/**
	 * Consumes the current token only when it has the expected type and then advances the lexer;
	 * on a mismatch error throws, so a normal return proves the token was present.
	 */
	public void eat(TokenType _type) throws AnoscriptSyntaxError {
		if (this.tokenType() == _type) {
			currentToken = lexer.getNextToken();
		} else {
			error("Invalid syntax! Expected '" + _type + "' token...");
		}
	}
	
	public TokenType tokenType() {
		return currentToken.getType();
	}
	
	/**
	 * When no branch matches, nothing is consumed and UNDEFINED is returned, so an empty slot
	 * parses as undefined: in for(;;) each clause reaches here on SEMI or RPAREN and becomes
	 * UNDEFINED, and return; yields Return(UNDEFINED).
	 */
	public AnoscriptObject literal() throws AnoscriptSyntaxError {
		AnoscriptObject literal = AnoscriptObject.UNDEFINED;
		if (this.tokenType() == TokenType.UNDEFINED) {
			this.eat(TokenType.UNDEFINED);
		} else if (this.tokenType() == TokenType.NUM) {
			// Returning a number literal
			literal = new AnoscriptObject(Double.parseDouble(this.currentToken.getValue()));
			this.eat(TokenType.NUM);
		} else if (this.tokenType() == TokenType.STRING) {
			// Returning a string literal
			literal = new AnoscriptObject(this.currentToken.getValue());
			this.eat(TokenType.STRING);
		} else if (this.tokenType() == TokenType.TRUE) {
			// Returning a true literal
			literal = new AnoscriptObject(true);
			this.eat(TokenType.TRUE);
		} else if (this.tokenType() == TokenType.FALSE) {
			// Returning a false literal
			literal = new AnoscriptObject(false);
			this.eat(TokenType.FALSE);
		} else if (this.tokenType() == TokenType.SUB) {
			// Returning a method literal
			this.eat(TokenType.SUB);
			// A method literal is sub, a parenthesised list of parameter names, then a braced
			// block, e.g. sub (a, b) { return a + b; }.
			List<Token> args = argList();
			
			Node child = statementBlock();
			literal = new AnoscriptObject(new Method(args, child));
		}
		
		return literal;
	}
	
	/**
	 * Parses parameter names: () gives an empty list, while (a, b) eats a, then eats one separator
	 * and one identifier per loop until RPAREN; anything other than an identifier after a
	 * separator is a syntax error.
	 */
	public List<Token> argList() throws AnoscriptSyntaxError {
		List<Token> args = new ArrayList<Token>();
		this.eat(TokenType.LPAREN);
		if (this.tokenType() != TokenType.RPAREN) {
			// Copy the token before eat replaces currentToken with the next one.
			Token token = new Token(this.currentToken);
			this.eat(TokenType.IDENTIFIER);
			args.add(token);
			
			while (this.tokenType() != TokenType.RPAREN) {
				this.eat(TokenType.PARAM_SEPARATOR);
				token = new Token(this.currentToken);
				this.eat(TokenType.IDENTIFIER);
				args.add(token);
			}
		}
		this.eat(TokenType.RPAREN);
		
		return args;
	}
	
	/**
	 * Same shape as argList, but each argument is a full expression, so f(x + 1, g(y)) yields two
	 * nodes.
	 */
	public List<Node> paramList() throws AnoscriptSyntaxError {
		List<Node> params = new ArrayList<Node>();
		this.eat(TokenType.LPAREN);
		if (this.tokenType() != TokenType.RPAREN) {
			params.add(this.expression());
			
			while (this.tokenType() != TokenType.RPAREN) {
				this.eat(TokenType.PARAM_SEPARATOR);
				params.add(this.expression());
			}
		}
		
		this.eat(TokenType.RPAREN);
		return params;
	}
	
	/**
	 * Used for top-level definitions: no index brackets are accepted, so the target is a plain
	 * name.
	 */
	public Node globalIdentifier() throws AnoscriptSyntaxError {
		Token token = new Token(this.currentToken);
		this.eat(TokenType.IDENTIFIER);
		return new Identifier(token.getValue(), new ArrayList<Node>());
	}
	
	public Node identifier() throws AnoscriptSyntaxError {
		Token token = new Token(this.currentToken);
		this.eat(TokenType.IDENTIFIER);
		
		List<Node> indexes = new ArrayList<Node>();
		// Each trailing bracket pair adds one index in order, so a[i][j] yields indexes [i, j].
		while (this.tokenType() == TokenType.LSQR_PAREN) {
			this.eat(TokenType.LSQR_PAREN);
			indexes.add(this.expression());
			this.eat(TokenType.RSQR_PAREN);
		}
		
		return new Identifier(token.getValue(), indexes);
	}
	
	public Node factor() throws AnoscriptSyntaxError {
		// Parses parentheses, unary operators, identifiers or literals
		Token token = new Token(this.currentToken);
		if (token.getType().equals(TokenType.LPAREN)) {
			// Evaluates parentheses
			
			this.eat(TokenType.LPAREN);
			Node node = expression();
			this.eat(TokenType.RPAREN);
			
			// Evaluates multiple parentheses or indexes
			while (this.tokenType() == TokenType.LPAREN || this.tokenType() == TokenType.LSQR_PAREN) {
				if (this.tokenType() == TokenType.LPAREN) {
					List<Node> params = this.paramList();
					node = new Call(node, params);
				} else {
					this.eat(TokenType.LSQR_PAREN);
					Node index = this.expression();
					this.eat(TokenType.RSQR_PAREN);
					node = new ArrayValue(node, index);
				}
			}
			
			return node;
			
		} else if (token.getType().equals(TokenType.PLUS) || token.getType().equals(TokenType.MINUS) || token.getType().equals(TokenType.NOT)) {
			// Evaluates unary operators on expressions
			this.eat(this.tokenType());
			// The operand is another factor, so unary binds tighter than any binary operator: -a *
			// b becomes MULT(MINUS a, b), and - -x nests two UnaryOperators.
			return new UnaryOperator(token, this.factor());
			
		} else if (this.tokenType() == TokenType.IDENTIFIER) {
			// Returns an Identifier
			
			Node node = this.identifier();
			
			// identifier has already taken the brackets right after the name, so a[0](x) stores
			// index 0 on the Identifier and wraps it in a Call, while f(x)[0] wraps the Call in an
			// ArrayValue.
			while (this.tokenType() == TokenType.LPAREN || this.tokenType() == TokenType.LSQR_PAREN) {
				if (this.tokenType() == TokenType.LPAREN) {
					List<Node> params = this.paramList();
					node = new Call(node, params);
				} else {
					this.eat(TokenType.LSQR_PAREN);
					Node index = this.expression();
					this.eat(TokenType.RSQR_PAREN);
					node = new ArrayValue(node, index);
				}
			}
			
			return node;
			
		} else {
			// Returns a literal
			return this.literal();	// When all else fails, assume a literal is given...
		}
	}
	
	/**
	 * Loops rather than recursing so operators group to the left: a / b * c becomes MULT(DIV(a,
	 * b), c).
	 */
	public Node term() throws AnoscriptSyntaxError {
		Node node = this.factor();
		
		while (this.tokenType() == TokenType.MULT || this.tokenType() == TokenType.DIV || this.tokenType() == TokenType.REMAINDER) {
			Token token = new Token(this.currentToken);
			this.eat(this.tokenType());
			
			node = new BinaryOperator(token, node, this.factor());
		}
		
		return node;
	}
	
	public Node valueExpression() throws AnoscriptSyntaxError {
		Node node = this.term();
		
		// Trace 1 + 2 * 3: term returns 1, PLUS is eaten, and the next term consumes 2 * 3, giving
		// PLUS(1, MULT(2, 3)).
		while (this.tokenType() == TokenType.PLUS || this.tokenType() == TokenType.MINUS || this.tokenType() == TokenType.CONCAT) {
			Token token = new Token(this.currentToken);
			this.eat(this.tokenType());
			
			node = new BinaryOperator(token, node, this.term());
		}
		
		return node;
	}
	
	public Node testingExpression() throws AnoscriptSyntaxError {
		Node node = this.valueExpression();
		
		// An if, not a loop: only one comparison is taken, so comparisons do not chain and in a <
		// b < c the second LESS remains as the current token.
		if (this.tokenType() == TokenType.GREATER || this.tokenType() == TokenType.GREATER_OR_EQUAL || this.tokenType() == TokenType.LESS || this.tokenType() == TokenType.LESS_OR_EQUAL || this.tokenType() == TokenType.EQUAL_TO || this.tokenType() == TokenType.NOT_EQUAL) {
			Token token = new Token(this.currentToken);
			this.eat(this.tokenType());
			
			node = new BinaryOperator(token, node, this.valueExpression());
		}
		
		return node;
	}
	
	public Node logicalExpression() throws AnoscriptSyntaxError {
		Node node = this.testingExpression();
		
		// AND and OR share one level and group left to right, so a OR b AND c becomes AND(OR(a,
		// b), c).
		while (this.tokenType() == TokenType.AND || this.tokenType() == TokenType.OR) {
			Token token = new Token(this.currentToken);
			if (token.getType().equals(TokenType.AND)) {
				this.eat(TokenType.AND);
			} else if (token.getType().equals(TokenType.OR)) {
				this.eat(TokenType.OR);
			}
			
			node = new BinaryOperator(token, node, this.testingExpression());
		}
		
		return node;
	}
	
	public Node expression() throws AnoscriptSyntaxError {
		Node node = this.logicalExpression();
		
		// At most one assignment-style operator per expression, and its right side is parsed at
		// the logical level, so in a = b = c the second EQUALS remains as the current token.
		if (this.tokenType() == TokenType.EQUALS || this.tokenType() == TokenType.MULT_EQUALS || this.tokenType() == TokenType.DIV_EQUALS || this.tokenType() == TokenType.PLUS_EQUALS || this.tokenType() == TokenType.MINUS_EQUALS || this.tokenType() == TokenType.REMAINDER_EQUALS || this.tokenType() == TokenType.CONCAT_EQUALS || this.tokenType() == TokenType.INCREMENT || this.tokenType() == TokenType.DECREMENT) {
			Token token = new Token(this.currentToken);
			this.eat(this.tokenType());
			
			node = new SetOperator(token, node, this.logicalExpression());
		}
		
		return node;
	}
	
	/**
	 * Unlike expression, this requires an assignment operator after the name and raises a syntax
	 * error otherwise, so a top-level line such as x; is rejected.
	 */
	public Node setExpression() throws AnoscriptSyntaxError {
		Node node = this.globalIdentifier();
		
		if (this.tokenType() == TokenType.EQUALS || this.tokenType() == TokenType.MULT_EQUALS || this.tokenType() == TokenType.DIV_EQUALS || this.tokenType() == TokenType.PLUS_EQUALS || this.tokenType() == TokenType.MINUS_EQUALS || this.tokenType() == TokenType.REMAINDER_EQUALS || this.tokenType() == TokenType.CONCAT_EQUALS || this.tokenType() == TokenType.INCREMENT || this.tokenType() == TokenType.DECREMENT) {
			Token token = new Token(this.currentToken);
			this.eat(this.tokenType());
			
			node = new SetOperator(token, node, this.logicalExpression());
		} else {
			this.error("Expected to set the value of a global variable!");
		}
		
		return node;
	}
	
	public Node statementBlock() throws AnoscriptSyntaxError {
		this.eat(TokenType.LCURL_PAREN);
		List<Node> nodes = new ArrayList<Node>();
		
		// Check current token/Determine if end of statement block is reached
		while (this.tokenType() != TokenType.RCURL_PAREN) {
			nodes.add(this.statement());
		}
		
		this.eat(TokenType.RCURL_PAREN);
		
		return new StatementBlock(nodes);
	}
	
	public Node statement() throws AnoscriptSyntaxError {
		if (this.tokenType() == TokenType.LCURL_PAREN) {
			// Evaluate statement block
			return this.statementBlock();
		} else if (this.tokenType() == TokenType.IF) {
			// Evaluate if statement
			this.eat(TokenType.IF);
			this.eat(TokenType.LPAREN);
			
			Node condition = this.expression();
			
			this.eat(TokenType.RPAREN);
			
			// The branch is parsed before ELSE is checked, so a nested if without its own else
			// takes the following else first.
			Node then = this.statement();
			
			if (this.tokenType() == TokenType.ELSE) {
				this.eat(TokenType.ELSE);
				Node otherwise = this.statement();
				return new If(condition, then, otherwise);
			} else {
				// A missing else becomes the UNDEFINED object as the otherwise branch.
				return new If(condition, then, AnoscriptObject.UNDEFINED);
			}
		} else if (this.tokenType() == TokenType.WHILE) {
			// Evaluate while statement
			this.eat(TokenType.WHILE);
			this.eat(TokenType.LPAREN);
			
			Node condition = this.expression();
			
			this.eat(TokenType.RPAREN);
			Node then = this.statement();
			
			return new While(condition, then);
		} else if (this.tokenType() == TokenType.FOR) {
			// Evauate for statement
			this.eat(TokenType.FOR);
			this.eat(TokenType.LPAREN);
			
			// Both semicolons are required, but any clause may be empty and then parses as
			// UNDEFINED through literal.
			Node init = this.expression();
			this.eat(TokenType.SEMI);
			Node condition = this.expression();
			this.eat(TokenType.SEMI);
			Node update = this.expression();
			
			this.eat(TokenType.RPAREN);
			Node then = this.statement();
			
			return new For(init, condition, update, then);
		} else if (this.tokenType() == TokenType.BREAK) {
			this.eat(TokenType.BREAK);
			this.eat(TokenType.SEMI);
			
			return new Break();
		} else if (this.tokenType() == TokenType.RETURN) {
			// Evaluate return statement
			this.eat(TokenType.RETURN);
			Node value = this.expression();
			this.eat(TokenType.SEMI);
			return new Return(value);
		} else {
			Node expression = this.expression();
			this.eat(TokenType.SEMI);
			return expression;
		}
	}
	
	/**
	 * Order matters: library methods are registered first, then all imports, then global
	 * definitions, and finally EOF is required, so a script's top level may hold only imports and
	 * definitions, in that order.
	 */
	public void buildScript(Scope visitor, AnoscriptLib... libraries) throws AnoscriptSyntaxError, AnoscriptRuntimeException {
		// Add all methods from the library
		for (AnoscriptLib lib : libraries) {
			lib.addMethods(visitor);
		}
		
		while (this.tokenType() == TokenType.IMPORT) {
			this.eat(TokenType.IMPORT);
			// Paths resolve against Anoscript.PATH and get .ano appended when it is missing, so
			// import "util" reads PATH/util.ano.
			String target = Anoscript.PATH + File.separator + currentToken.getValue();
			this.eat(TokenType.STRING);
			
			if (!target.endsWith(".ano")) {
				target += ".ano";
			}
			
			try {
				Lexer lexer = new Lexer(Interpreter.readScript(target));
				Parser parser = new Parser(lexer);
				// The imported script is parsed and evaluated into the same Scope without the
				// libraries and must end at its own EOF; the SEMI after this import is eaten only
				// once that finishes.
				parser.buildScript(visitor);
				
				this.eat(TokenType.SEMI);
			} catch (IOException e) {
				// An IOException while reading becomes a runtime error naming the resolved path;
				// syntax errors from the imported script propagate unchanged.
				throw new AnoscriptRuntimeException("Could not find imprt target `" + target + "`");
			}
		}
		
		while (this.tokenType() == TokenType.IDENTIFIER || this.tokenType() == TokenType.CONST) {
			// Evaluate the global variable and constant definitions of the script
			if (this.tokenType() == TokenType.CONST) {
				this.eat(TokenType.CONST);
				// Capture the name before setExpression consumes it, so the constant can be
				// registered afterwards.
				Token identifier = new Token(this.currentToken);
				// Each definition is visited as soon as it is parsed, so later definitions can use
				// values set by earlier ones.
				this.setExpression().visit(visitor);
				this.eat(TokenType.SEMI);
				// The name is marked constant only after its value has been assigned and the SEMI
				// eaten.
				visitor.addConstant(identifier.getValue());
			} else {
				this.setExpression().visit(visitor);
				this.eat(TokenType.SEMI);
			} 
		}
		
		this.eat(TokenType.EOF);
	}
}
