package com.ibm.jacx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;
import com.ibm.jac.RunCollector;

import java.io.IOException;

import org.junit.Test;

import unix.any.wwep.InitdV2;

public class AbstractCollectorTest {

	@Test
	public void getOsNameAcceptsOnlyTheCompatibleOs() throws Exception {
		String osName = System.getProperty("os.name");
		try {
			System.setProperty("os.name", "AIX");
			assertEquals("AIX", new InitdV2().getOsName());
			System.setProperty("os.name", "Windows XP");
			new InitdV2().getOsName();
			fail();
		} catch (IOException e) {
			assertEquals("Incompatible OS: Windows XP", e.getMessage());
		} finally {
			System.setProperty("os.name", osName);
		}
	}

	@Test
	public void parametersAndErrorsGiveTheirMessages() throws Exception {
		InitdV2 collector = new InitdV2();
		collector.start();
		collector.init();
		try {
			collector.readParameter("INCL_REM_GATHERING", true, false);
			fail();
		} catch (LocalizedException e) {
			assertEquals("HCVHC0008E", e.getMessageKey());
		}

		Message[] messages = collector.logError(new IllegalStateException());
		assertEquals(1, messages.length);
		String text = (String) ((Object[]) messages[0].getDataVector().get(0))[0];
		assertTrue(text, text.startsWith("Error HCVHC0000E: The unix.any.wwep.InitdV2 collector encountered"));
		assertTrue(text, text.endsWith("not handled: java.lang.IllegalStateException"));
	}

	@Test
	public void aCollectorWithoutLog4jSettingsStillRuns() throws Exception {
		// An anonymous subclass has no scripts/<class>/config/Log4j.properties.
		Message[] messages = RunCollector.run(new InitdV2() {}, "INCL_REM_GATHERING=on");
		assertEquals("UNIX_WWEP_INIT_DIR_V2", messages[0].getTable());
	}

	@Test
	public void aTableWithOnlyItsHeaderGetsOneRowOfNulls() throws Exception {
		InitdV2 collector = new InitdV2();
		collector.start();
		Message[] messages = collector.init();
		Object[] row = { "/etc", "root", "root", "drwxr-xr-x" };
		messages[0].getDataVector().add(row);

		messages = collector.formEmptyRunContext(messages);
		assertEquals(2, messages[0].getDataVector().size());
		assertSame(row, messages[0].getDataVector().get(1));
		for (int i = 1; i < messages.length; i++) {
			Object[] nulls = (Object[]) messages[i].getDataVector().get(1);
			assertEquals(2, messages[i].getDataVector().size());
			assertEquals(collector.getTables()[i].getColumns().size(), nulls.length);
			for (Object value : nulls) {
				assertNull(value);
			}
		}
	}
}
