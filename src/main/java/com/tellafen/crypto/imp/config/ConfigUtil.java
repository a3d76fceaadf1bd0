/*
 * Static helpers that read attributes and direct child elements of a DOM configuration element; a
 * required attribute that is absent raises CryptoConfigException, while the optional lookups
 * return null.
 */
package com.tellafen.crypto.imp.config;

import com.tellafen.crypto.exception.CryptoConfigException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * description: 读配置 XML 元素的属性和子元素
 */
public class ConfigUtil {
	public static String getAttribute(Element elem, String name) throws CryptoConfigException {
		// Checked first so an absent attribute fails with the tag and attribute name instead of
		// returning the DOM default value.
		if (!elem.hasAttribute(name))
			throw new CryptoConfigException(elem.getTagName() + " lacks attribute " + name);
		return elem.getAttribute(name);
	}

	/** 没有该属性时为 null */
	public static String getOptionalAttribute(Element elem, String name) {
		return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
	}

	/** 第一个名为 name 的子元素, 没有时为 null */
	public static Element childElement(Element elem, String name) {
		List<Element> list = childElements(elem, name);
		return list.isEmpty() ? null : list.get(0);
	}

	public static List<Element> childElements(Element elem, String name) {
		List<Element> list = new ArrayList<Element>();
		// Only direct children are scanned, in document order; text, comments and deeper
		// descendants are skipped, and no match yields an empty list.
		for (Node node = elem.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name))
				list.add((Element) node);
		}
		return list;
	}
}
