/*
 * Tests that drive the Anoscript interpreter end to end, through the command-line main, through
 * launch with a file path or a list of lines, and through Lexer, Parser and buildScript directly.
 * Most tests capture what scripts print by swapping System.out inside output and compare it with
 * exact expected text. Numbers print as doubles, and runtime errors appear as printed messages
 * rather than thrown exceptions. One test also swaps System.in, so both streams are global state
 * that must be restored.
 */
package com.zalvotro.anoscript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvotro.anoscript.ast.Method;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;
import com.zalvotro.anoscript.exception.AnoscriptSyntaxError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

public class AnoscriptTest {

	/**
	 * JUnit injects a fresh temporary directory for each test, and the script files are written
	 * there.
	 */
	@TempDir
	Path folder;

	/**
	 * Runs the action and returns what it printed to the standard output
	 */
	static String output(Executable action) throws Throwable {
		// The real stream is kept so the finally block can restore it even when the action throws;
		// otherwise later tests would print into this buffer.
		PrintStream standard = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			action.execute();
		} finally {
			System.setOut(standard);
		}
		// The bytes are decoded with the platform charset, which is enough for the ASCII
		// expectations below.
		return printed.toString();
	}

	/**
	 * Runs the script lines through {@link Anoscript#launch(List, AnoscriptObject...)}
	 * and returns what they printed
	 */
	static String run(String... lines) throws Throwable {
		// No AnoscriptObject arguments are passed, so main is called with none.
		return output(() -> Anoscript.launch(List.of(lines)));
	}

	@Test
	void commandLineRunsTheFileWithItsArguments() throws Throwable {
		Path script = Files.writeString(folder.resolve("hello.ano"), "main = func(name) {\n\tprintln(\"Hello \" ~ name);\n\treturn 7;\n};\n");
		String printed = output(() -> Anoscript.main(new String[] {script.toString(), "World"}));
		// println adds "\n", then a blank line precedes the report, and the returned 7 shows as
		// 7.0; the timing varies, so only the prefix and suffix are checked.
		assertTrue(printed.startsWith("Hello World\n\nProcessed returned 7.0\nExecuted in "), printed);
		assertTrue(printed.endsWith(" milis\n"), printed);
	}

	@Test
	void commandLineReportsAMissingOrEmptyFileWithoutATrace() throws Throwable {
		assertEquals("RUNTIME EXCEPTION: No file specified!\n", output(() -> Anoscript.main(new String[0])));
		assertEquals("RUNTIME EXCEPTION: Failed to launch script\n", output(() -> Anoscript.main(new String[] {folder.resolve("missing.ano").toString()})));
		Path empty = Files.writeString(folder.resolve("empty.ano"), "");
		assertEquals("SYNTAX ERROR on line 1:\nPremature end of file\n", output(() -> Anoscript.main(new String[] {empty.toString()})));
	}

	@Test
	void javaProgramLaunchesAFileWhoseImportsResolveInItsFolder() throws Exception {
		Files.writeString(folder.resolve("util.ano"), "offset = 1;\nsquare = func(x) {\n\treturn x * x;\n};\n");
		Path script = Files.writeString(folder.resolve("main.ano"), "import \"util\";\nmain = func(n) {\n\treturn square(n) + offset;\n};\n");
		// square(3) is 9, plus offset 1 gives 10.0, so the imported names are visible. The
		// argument "3" is a string, so numeric strings take part in arithmetic.
		assertEquals("10.0", Anoscript.launch(script.toString(), new AnoscriptObject("3")).getStringValue());
	}

	@Test
	void javaProgramLaunchesScriptLines() throws Exception {
		AnoscriptObject result = Anoscript.launch(List.of("main = func(a, b) {", "return a ~ b;", "};"), new AnoscriptObject("x"), new AnoscriptObject("y"));
		assertEquals("xy", result.getStringValue());
	}

	@Test
	void javaLibraryMethodsBecomeConstants() throws Throwable {
		// The library receives the method map and registers count, which returns its argument
		// count as a double.
		AnoscriptLib counter = methods -> methods.put("count", new Method(params -> new AnoscriptObject((double) params.size())));
		Scope scope = new Scope();
		// change is defined but not run yet; it tries to assign to the library name count.
		new Parser(new Lexer(List.of("main = func() {", "return count(1, 2, 3) ~ length(list(4));", "};", "change = func() {", "count = 1;", "};"))).buildScript(scope, new StandardLibrary(), counter);
		// count(1, 2, 3) gives 3.0 and length(list(4)) gives 1.0, so the concatenation is
		// "3.01.0".
		assertEquals("3.01.0", scope.getValue("main").getMethodValue().visit(scope, new ArrayList<>()).getStringValue());
		// Library methods are constants, so the assignment inside change throws instead of
		// printing.
		assertThrows(AnoscriptRuntimeException.class, () -> scope.getValue("change").getMethodValue().visit(scope, new ArrayList<>()));
	}

	@Test
	void lexerReadsNumbersStringsKeywordsAndComments() throws Throwable {
		// 2E+2 reads as 200.0 and 1e-3 as 0.001, x=-1 needs no spaces, each backslash escape
		// becomes its control character, and the else branch prints.
		assertEquals("3.0 2.5 0.001 200.0 -1.0\na\bb\nc\td\re\ff\"g\\h\ntrue undefined\n", run(
				"/* a block",
				"   comment */ const A = 2E+2; // a line comment",
				"main = function() { //",
				"\tx=-1;",
				"\tprintln(3 ~ \" \" ~ 2.5 ~ \" \" ~ 1e-3 ~ \" \" ~ A ~ \" \" ~ x);",
				"\tprintln(\"a\\bb\\nc\\td\\re\\ff\\\"g\\\\h\");",
				"\tif (false) return 1; else println(true ~ \" \" ~ undefined);",
				"};",
				"// the last line"));
	}

	@Test
	void expressionsFollowPrecedence() throws Throwable {
		// 6 / 2 % 4 is (6 / 2) % 4 = 3, so 2 + 12 - 3 gives 11.0; ~ binds looser than arithmetic.
		// false && missing and true || missing never look up missing, because the right side is
		// skipped.
		assertEquals("11.0 20.0 3.0 -5.0 8.0 1.5x\ntrue true false true true false true\n", run(
				"main = func() {",
				"\tprintln(2 + 3 * 4 - 6 / 2 % 4 ~ \" \" ~ (2 + 3) * 4 ~ \" \" ~ 7 % 4 ~ \" \" ~ -(2 + 3) ~ \" \" ~ \"4\" * 2 ~ \" \" ~ +1.5 ~ \"x\");",
				"\tprintln((\"5\" == 5) ~ \" \" ~ (1 + 1 <= 2) ~ \" \" ~ (3 != 3) ~ \" \" ~ (!(2 > 3) && 1 >= 1) ~ \" \" ~ (1 < 0 || \"a\" == \"a\") ~ \" \" ~ (false && missing) ~ \" \" ~ (true || missing));",
				"};"));
	}

	@Test
	void globalsAndConstants() throws Throwable {
		// Assigning LIMIT inside a nested block stops main, so the second println never runs; the
		// error line is preceded by a blank line.
		assertEquals("5.0\n\nRUNTIME EXCEPTION: LIMIT is a constant!\n", run(
				"const LIMIT = 3;",
				"count = 2;",
				"main = func() {",
				"\tprintln(LIMIT + count);",
				"\tif (true) { LIMIT = 4; }",
				"\tprintln(LIMIT);",
				"};"));
		// Standard library names such as print are constants even at top level.
		assertEquals("\nRUNTIME EXCEPTION: print is a constant!\n", run("print = 1;", "main = func() {", "};"));
	}

	@Test
	void assignmentOperatorsOnVariablesAndArrayElements() throws Throwable {
		// 10*2=20, /4=5, +3=8, -1=7, %4=3, then ~"!" gives "3.0!"; y goes 1, 2, 3, 2. In g, 3+2=5,
		// 2 becomes "2.0x" and 4*2=8.
		assertEquals("3.0! 2.0\n[[1.0, 2.0x], [5.0, 8.0]]\n", run(
				"main = func() {",
				"\tx = 10; x *= 2; x /= 4; x += 3; x -= 1; x %= 4; x ~= \"!\";",
				"\ty = 1; y++; y++; y--;",
				"\tprintln(x ~ \" \" ~ y);",
				"\tg = list(list(1, 2), list(3, 4));",
				"\tg[1][0] += 2; g[0][1] ~= \"x\"; g[1][1] = g[1][1] * 2;",
				"\tprintln(g);",
				"};"));
	}

	@Test
	void controlFlowBreaksAndReturnsThroughNestedBlocks() throws Throwable {
		// find prints 0 to 2 before the while loop breaks, then at i == 3 it returns from inside
		// if, while and for at once. main's loop breaks with i left at 2.
		assertEquals("small\nbig\n0.0 1.0 2.0 \n3.0 2.0\n", run(
				"pick = func(n) {",
				"\tif (n < 5) return \"small\";",
				"\telse { return \"big\"; }",
				"};",
				"find = func() {",
				"\tfor (i = 0; i < 10; i++) {",
				"\t\twhile (true) {",
				"\t\t\tif (i == 3) { if (true) { return i; } }",
				"\t\t\tbreak;",
				"\t\t}",
				"\t\tprint(i ~ \" \");",
				"\t}",
				"\treturn -1;",
				"};",
				"main = func() {",
				"\tprintln(pick(1));",
				"\tprintln(pick(9));",
				"\tr = find();",
				"\tprintln();",
				"\ti = 0;",
				"\tfor (i = 0; i < 10; i++) { if (i == 2) break; }",
				"\tprintln(r ~ \" \" ~ i);",
				"};"));
	}

	@Test
	void functionsAreValuesThatCanBeCalled() throws Throwable {
		// doubler()(4) is 8 and the anonymous call gives 9-4=5; sub(1) then fails its argument
		// count check.
		assertEquals("8.0 5.0\n\nRUNTIME EXCEPTION: Expected 2 arguments and received 1\n", run(
				"doubler = func() { return func(v) { return v * 2; }; };",
				"main = func() {",
				"\tprintln(doubler()(4) ~ \" \" ~ (func(a, b) { return a - b; })(9, 4));",
				"\tsub = func(a, b) { return a - b; };",
				"\tsub(1);",
				"};"));
	}

	@Test
	void parametersBelongToTheirOwnCall() throws Throwable {
		// fib(15) is 610, and x is still 3 after square binds its own x to 5.
		assertEquals("610.0\n3.0 25.0\n", run(
				"fib = func(n) {",
				"\tif (n < 2) return n;",
				"\treturn fib(n - 1) + fib(n - 2);",
				"};",
				"square = func(x) {",
				"\treturn x * x;",
				"};",
				"main = func() {",
				"\tprintln(fib(15));",
				"\tx = 3;",
				"\ty = square(5);",
				"\tprintln(x ~ \" \" ~ y);",
				"};"));
	}

	@Test
	void arrays() throws Throwable {
		// array(3) holds three undefined values, and reading b[2] from a two-element list is
		// reported as an error.
		assertEquals("[undefined, undefined, undefined] 3.0\n[1.0, [a, true]] a\n\nRUNTIME EXCEPTION: Array does not have index 2\n", run(
				"main = func() {",
				"\ta = array(3);",
				"\tprintln(a ~ \" \" ~ length(a));",
				"\tb = list(1, list(\"a\", true));",
				"\tprintln(b ~ \" \" ~ b[1][0]);",
				"\tprintln(b[2]);",
				"};"));
	}

	@Test
	void standardLibraryInputAndOutput() throws Throwable {
		InputStream standard = System.in;
		System.setIn(new ByteArrayInputStream("Ann\n".getBytes()));
		try {
			// input prints its prompt with no newline and returns the line "Ann".
			assertEquals("> Name? hi Ann\n\n", run("main = func() {", "print(\"> \");", "println(\"hi \" ~ input(\"Name? \"));", "println();", "};"));
		} finally {
			System.setIn(standard);
		}
		String printed = run("main = func() {", "for (i = 0; i < 30; i++) println(random(3));", "};");
		// Thirty draws show that random(3) yields only 0, 1 or 2 as doubles.
		assertTrue(printed.matches("([012]\\.0\n){30}"), printed);
		// The error is printed, then the call yields undefined and println still runs.
		assertEquals("\nRUNTIME EXCEPTION: random needs a maximum above 0\nundefined\n", run("main = func() {", "println(random(0));", "};"));
	}

	@Test
	void errorsAreReported() throws Throwable {
		List<String> lines = List.of("main = func() {", "x = 1 2;", "};");
		// After 1 the parser needs a semicolon but finds 2.
		AnoscriptSyntaxError error = assertThrows(AnoscriptSyntaxError.class, () -> new Parser(new Lexer(lines)).buildScript(new Scope(), new StandardLibrary()));
		assertEquals("SYNTAX ERROR on line 2:\n'x = 1 2;'\nInvalid syntax! Expected 'SEMI' token...\n", output(error::printError));
		// The one-element array lets the lambda hand back the result, since a lambda cannot assign
		// a local variable.
		String[] result = new String[1];
		assertEquals("\nRUNTIME EXCEPTION: Variable with identifier 'y' not found!\n", output(() -> result[0] = Anoscript.launch(List.of("main = func() {", "return y;", "};")).getStringValue()));
		// After a runtime error, launch still returns a value, and it is undefined.
		assertEquals("undefined", result[0]);
	}
}
