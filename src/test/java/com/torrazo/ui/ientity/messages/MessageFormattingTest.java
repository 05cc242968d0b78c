/* IMessage text from MessageLoggerUtils and BasicMessageFormatter. */
package com.torrazo.ui.ientity.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.ui.ientity.example.ExampleModel;
import com.torrazo.ui.ientity.example.ExampleModel.ConnectionPoint;
import com.torrazo.ui.ientity.example.ExampleModel.Message;
import com.torrazo.ui.ientity.example.ExampleModel.Module;
import com.torrazo.ui.ientity.example.ExampleModel.Param;

class MessageFormattingTest {
	private final Module module = ExampleModel.createModule(null);
	private final ConnectionPoint cp = ExampleModel.createConnectionPoint(module);

	/**
	 * Builds a Validation message with a null suggestion, so the expected text ends at the
	 * problem.
	 */
	private static IMessage message(EMessageLevel level, Object object, String name, String problem) {
		return new Message(EMessageID.Validation, level, object, name, problem, null);
	}

	@Test
	void eachLevelIsNamedBeforeSubjectProblemAndSuggestion() {
		Map<EMessageLevel, String> levels = Map.of(EMessageLevel.Debug, "Debug", EMessageLevel.Error, "Error",
				EMessageLevel.Warning, "Warning", EMessageLevel.ToDoError, "To Do", EMessageLevel.Info, "Info",
				EMessageLevel.Progress, "Progress");
		for (Map.Entry<EMessageLevel, String> level : levels.entrySet()) {
			IMessage m = new Message(EMessageID.Validation, level.getKey(), module, null, "Too wide.", "Use 64.");
			// Expected layout is level label, colon, subject path, problem, then a space and the
			// suggestion.
			assertEquals(level.getValue() + ": mem0: Too wide. Use 64.", MessageLoggerUtils.formatErrorMessage(m, false));
		}
	}

	@Test
	void subjectsOfConnectionPointsConnectionsAndNames() {
		IMessage onCp = message(EMessageLevel.Error, cp, null, "P");
		assertEquals("Error: mem0.s0: P", MessageLoggerUtils.formatErrorMessage(onCp, false));
		// With both flags false the connection-point form drops the level label and the module
		// prefix, leaving only "s0".
		assertEquals("s0: P", MessageLoggerUtils.formatConnectionPointErrorMessage(onCp, false, false));

		// The proxy answers getStart with cp and every other method with null, so the end side has
		// no point and is expected to show as "(none)".
		IConnection connection = (IConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IConnection.class },
				(proxy, method, args) -> method.getName().equals("getStart") ? cp : null);
		assertEquals("mem0.s0 -> (none): P", MessageLoggerUtils.formatErrorMessage(
				message(EMessageLevel.Error, connection, null, "P"), false, false));

		// This point is given no module, so its description is expected to take the prefix from
		// the missingModuleName parameter value, "ghost".
		ConnectionPoint missing = new ConnectionPoint("x", null, "missing", null);
		missing.add(new Param<String>("missingModuleName", "Missing module", String.class), "ghost");
		assertEquals("ghost.x", MessageLoggerUtils.getConnectionPointDescription(missing));

		// With no object the name alone is the subject; a non-entity object such as 3 is appended
		// after the name; with neither, only the problem remains.
		assertEquals("port: P", MessageLoggerUtils.formatErrorMessage(
				message(EMessageLevel.Info, null, "port", "P"), false, false));
		assertEquals("port 3: P", MessageLoggerUtils.formatErrorMessage(
				message(EMessageLevel.Info, 3, "port", "P"), false, false));
		assertEquals("P", MessageLoggerUtils.formatErrorMessage(
				message(EMessageLevel.Info, null, null, "P"), false, false));
	}

	@Test
	void generationProgressAndPathlessFormsLeaveOutTheSubject() {
		// A generation-related progress message is expected to print as its problem alone, so the
		// "ignored" suggestion never appears.
		IMessage progress = new Message(EMessageID.GenerationRelated, EMessageLevel.Progress, module, null,
				"Writing files", "ignored");
		assertEquals("Writing files", MessageLoggerUtils.formatErrorMessage(progress, false));
		IMessage warning = new Message(EMessageID.Validation, EMessageLevel.Warning, module, null, "P", "S");
		// The pathless form keeps the level and suggestion but leaves out the subject.
		assertEquals("Warning: P S", MessageLoggerUtils.formatErrorMessageWithoutPath(warning, true, true, false));
	}

	@Test
	void htmlIsEnforcedOrStripped() {
		IMessage multiLine = message(EMessageLevel.Warning, module, null, "a\nb");
		// In HTML mode the text gets an <html> prefix and the newline becomes <br>.
		assertEquals("<html>Warning: mem0: a<br>b", MessageLoggerUtils.formatErrorMessage(multiLine, true));

		IMessage tagged = message(EMessageLevel.Warning, module, null, "<b>a</b><br>x &lt;y&gt; &amp;lt;");
		// In plain mode tags are dropped, <br> becomes a newline, and entities are unescaped only
		// once, so &amp;lt; ends as &lt;.
		assertEquals("Warning: mem0: a\nx <y> &lt;", MessageLoggerUtils.formatErrorMessage(tagged, false));

		String unwrapped = MessageLoggerUtils.removeHtmlWrapping("<html>a<br>b");
		// A nowrap body tag is inserted after <html>; the next assertion checks that a second call
		// leaves the text unchanged.
		assertEquals("<html><body style=\"white-space:nowrap\">a<br>b", unwrapped);
		assertEquals(unwrapped, MessageLoggerUtils.removeHtmlWrapping(unwrapped));
	}

	@Test
	void formatterFormatsOneMessageAndFallsBackOtherwise() {
		// The formatter is expected to act when the pattern is "{0}" with one IMessage parameter;
		// the default constructor keeps HTML, while (false, false) strips tags and the module
		// prefix.
		LogRecord record = new LogRecord(Level.WARNING, "{0}");
		record.setParameters(new Object[] { message(EMessageLevel.Error, cp, null, "<i>P</i>") });
		assertEquals("<html>Error: mem0.s0: <i>P</i>", new BasicMessageFormatter().format(record));
		assertEquals("Error: s0: P", new BasicMessageFormatter(false, false).format(record));

		LogRecord plain = new LogRecord(Level.INFO, "no message");
		// A record without a message parameter falls back to the record's default Object toString.
		assertTrue(new BasicMessageFormatter().format(plain).startsWith("java.util.logging.LogRecord@"));
	}
}
