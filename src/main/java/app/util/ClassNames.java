/*
 * Static helpers that pull a bare name out of a path-like class string and read the runtime class
 * of a list's first element.
 */
package app.util;

import java.util.List;

public class ClassNames
{
	public static String extractClassName(String fullClassName)
	{
		// Example: for "a/b/Foo.class", the slash is at 3, so copying starts at 4 and stops before
		// the dot at 7, giving "Foo". If there is no dot after the last slash, the result is
		// empty.
		int startIndex = fullClassName.lastIndexOf("/") + 1;
		String subString = "";
		for (int i = startIndex; i < fullClassName.lastIndexOf("."); i++)
			subString += fullClassName.charAt(i);
		return subString;
	}

	public static Class getElementClass(List<?> list)
	{
		// An empty list has no element to inspect, so null is returned.
		if (list.size() > 0) return list.get(0).getClass();
		return null;
	}
}
