/*
 * Turns a flat XML list into objects with a pull parser. A start tag named itemTag creates a fresh
 * instance by reflection. Each later start tag inside that item copies its text into the public
 * String field of the same name. The matching end tag appends the instance to the result list. The
 * list lives as long as the parser, so each parse clears it, and getParseredObject hands out that
 * same live list.
 */
package com.raldazo.insurance.utils.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull parser for lists such as &lt;list&gt;&lt;dict&gt;&lt;code&gt;..&lt;/code&gt;&lt;name&gt;..&lt;/name&gt;&lt;/dict&gt;&lt;/list&gt;:
 * every element named itemTag becomes one new instance of the class, whose public String fields
 * are filled from the item's child elements of the same name.
 */
public class DefaultPullXmlParser<T> {

	private final Class<T> clazz;
	private final String itemTag;
	private final ArrayList<T> result = new ArrayList<T>();

	public DefaultPullXmlParser(Class<T> clazz, String itemTag) {
		this.clazz = clazz;
		this.itemTag = itemTag;
	}

	/**
	 * Parses the stream (and closes it), replacing the items of a previous parse.
	 */
	public void parse(InputStream in) throws XmlPullParserException, IOException {
		result.clear();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			T item = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (itemTag.equals(parser.getName())) {
						// A second itemTag start before the end tag drops the unfinished item and
						// starts a new one.
						item = newItem();
					} else if (item != null) {
						// nextText leaves the parser on this child's end tag. A child that holds
						// elements instead of text makes nextText throw.
						setField(item, parser.getName(), parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && item != null && itemTag.equals(parser.getName())) {
					result.add(item);
					item = null;
				}
				event = parser.next();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * @return the items of the last parse, in document order (an ArrayList)
	 */
	public List<T> getParseredObject() {
		return result;
	}

	private T newItem() throws XmlPullParserException {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			// The class needs a public no-argument constructor; any reflection failure surfaces as
			// a parse error.
			throw new XmlPullParserException("cannot create " + clazz.getName() + ": " + e);
		}
	}

	private void setField(T item, String name, String value) {
		try {
			Field field = clazz.getField(name);
			if (field.getType() == String.class) {
				field.set(item, value);
			}
		} catch (NoSuchFieldException e) {
			// no public field of that name: the value is not kept
		} catch (IllegalAccessException e) {
			// final field: the value is not kept
		}
	}
}
