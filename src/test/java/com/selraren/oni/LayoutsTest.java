/*
 * Finds every generated binding class by listing the databinding source folder, then calls each
 * class's static inflate(LayoutInflater) by reflection. It collects every failure rather than
 * stopping at the first, so one broken layout does not hide the others, and the test fails once
 * with all the messages joined.
 */
package com.selraren.oni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the current version inflates through its binding, with each bound view present and of its type. */
@RunWith(AppTestRunner.class)
public class LayoutsTest {
	@Test
	public void everyBindingInflates() throws Exception {
		// The path is relative to the working directory of the test run. Names are file names
		// ending in Binding.java, which are turned into class names below.
		String[] names = new File("src/main/java/com/selraren/oni/databinding").list((d, n) -> n.endsWith("Binding.java"));
		// An empty or missing folder fails here; otherwise the loop would pass with nothing
		// checked.
		assertTrue(names != null && names.length > 0);
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		List<String> failed = new ArrayList<>();
		for (String n : names) {
			Class<?> c = Class.forName("com.selraren.oni.databinding." + n.replace(".java", ""));
			try {
				// A throw inside inflate arrives wrapped in InvocationTargetException, and its
				// cause is the actual inflation error.
				ViewBinding b = (ViewBinding) c.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
				if (b.getRoot() == null) failed.add(c.getSimpleName() + ": no root");
			} catch (InvocationTargetException e) {
				failed.add(c.getSimpleName() + ": " + e.getCause());
			}
		}
		// Comparing with the empty string puts every failure line into the assertion message.
		assertEquals("", String.join("\n", failed));
	}
}
