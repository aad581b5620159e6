/*
 * Turns an XML reply into Java objects by reflection. It parses the string to its root, builds a
 * new box object from the children of every <properties> element, and then, for each item class,
 * builds a list from each <data> element and passes it to the box's setDataList(List). Each child
 * element name becomes a setter name, and the setter is always called with the element's text as a
 * String. Parse and reflection errors are printed, not thrown, so callers see only the returned
 * object.
 */
package com.lanvovex.illuminati.network;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 解析 xml 数据
 */
public class DomXmlRead {
	private static Element parseRoot(SAXReader reader, String xmlStr)
			throws DocumentException {
		// Every external entity the reader requests is answered with empty input instead of being
		// loaded from its system id.
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new InputSource(new StringReader(xmlStr)))
				.getRootElement();
	}

	/**
	 * Returns null when the string cannot be parsed or the box cannot be built. A call with no
	 * item classes passes an empty array, not null, so only the properties are read and the box is
	 * returned.
	 */
	public Object readXml(String xmlStr, Class propertiesBox,
			Class... dataClass) {
		Object propertiesObj = null;
		try {
			// 解析XML字符串
			Element root = parseRoot(new SAXReader(), xmlStr);
			// 解析properties节点
			propertiesObj = parsePropertiesValue(propertiesBox, propertiesObj,
					root, "properties");
			// 解析data节点
			if (dataClass != null) {
				// For each item class, every <data> element is parsed and set in turn. With item
				// classes A and B and two <data> elements, setDataList is called four times, with
				// A's lists first.
				for (Class item : dataClass) {
					List<Element> elements = root.elements("data");
					Iterator<Element> it = elements.iterator();
					while (it.hasNext()) {
						Element data = it.next();
						List dataList = parseDataValue(item, data);
						String setName = "setDataList";
						// getDeclaredMethod sees only methods declared in propertiesBox itself. An
						// inherited setDataList is therefore not found, and the
						// NoSuchMethodException leaves the box without its list.
						Method setMethod = propertiesBox.getDeclaredMethod(
								setName, List.class);
						setMethod.invoke(propertiesObj, dataList);

					}
				}
				return propertiesObj;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// Reached only after an exception. The result is null if the failure came before the box
		// was built; otherwise it is the box with its properties already set.
		return propertiesObj;
	}

	// 动态赋值 获取对象
	public Object readGetDataXml(String xmlStr, Class propertiesBox,
			Class... dataClass) {
		// Follows the same steps as readXml. The only difference is that setDataList is looked up
		// with getMethod.
		Object propertiesObj = null;
		try {
			SAXReader reader = new SAXReader();
			// 解析XML字符串
			Element root = parseRoot(reader, xmlStr);
			// 解析properties节点
			propertiesObj = parsePropertiesValue(propertiesBox, propertiesObj,
					root, "properties");
			// 解析data节点
			if (dataClass != null) {
				for (Class item : dataClass) {
					List<Element> elements = root.elements("data");
					Iterator<Element> it = elements.iterator();
					while (it.hasNext()) {
						Element data = it.next();
						List dataList = parseDataValue(item, data);

						String setName = "setDataList";
						// propertiesBox needs a public setDataList(List), either its own or
						// inherited.
						Method setMethod = propertiesBox.getMethod(setName,
								List.class);
						setMethod.invoke(propertiesObj, dataList);
					}
				}
				return propertiesObj;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return propertiesObj;
	}

	// 获得当前class的属性，没有该属性时返回null，该节点被跳过
	private static Field declaredField(Class propertiesBox, String name) {
		try {
			// Finds only fields declared in the class itself. A property whose field sits in a
			// superclass is skipped like an unknown element.
			return propertiesBox.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	// 处理properties节点
	public Object parsePropertiesValue(Class propertiesBox,
			Object propertiesObj, Element root, String elementName)
			throws IllegalAccessException, InstantiationException,
			NoSuchFieldException, NoSuchMethodException,
			InvocationTargetException {
		// A fresh box is made through the no-argument constructor. Values from several
		// <properties> elements all land on this one object, and a repeated child name calls its
		// setter again.
		Object o = propertiesBox.newInstance();
		// 获得properties elementIterator
		Iterator propertiesElement = root.elementIterator(elementName);
		// 循环处理properties属性
		while (propertiesElement.hasNext()) {
			Element properties = (Element) propertiesElement.next();
			// 获得properties子节点
			Iterator propertiesChild = properties.elementIterator();
			// 循环properties子节点
			while (propertiesChild.hasNext()) {
				Element propertiesChildElement = (Element) propertiesChild
						.next();
				String curElementName = propertiesChildElement.getName();
				String value = propertiesChildElement.getStringValue();
				// 获得当前class的属性
				Field field = declaredField(propertiesBox, curElementName);
				if (field != null) {
					// The setter name is the element name with its first letter upper-cased, so
					// <userId> gives setUserId. The setter must be public and take the field's
					// type. Because the text is passed as a String, invoke throws
					// IllegalArgumentException unless that type accepts a String.
					String stringLetter = curElementName.substring(0, 1)
							.toUpperCase();
					String setName = "set" + stringLetter
							+ curElementName.substring(1);
					Method setMethod = propertiesBox.getMethod(setName,
							field.getType());
					setMethod.invoke(o, value);
				}
			}
		}
		return o;
	}

	// 处理data节点
	public List parseDataValue(Class propertiesBox, Element data)
			throws IllegalAccessException, InstantiationException,
			NoSuchFieldException, NoSuchMethodException,
			InvocationTargetException {
		List dataList = new ArrayList();
		// Item elements are the direct children of <data> named by the class's simple name, so
		// PropsCard.class matches <PropsCard>. If none match, the list is empty.
		Iterator propertiesElement = data.elementIterator(propertiesBox
				.getSimpleName());
		while (propertiesElement.hasNext()) {
			// One new instance is made per matching element and appended after its fields are set,
			// so the list keeps document order.
			Object o = propertiesBox.newInstance();
			Element properties = (Element) propertiesElement.next();
			// 获得properties子节点
			Iterator propertiesChild = properties.elementIterator();
			// 循环properties子节点
			while (propertiesChild.hasNext()) {
				Element propertiesChildElement = (Element) propertiesChild
						.next();
				String curElementName = propertiesChildElement.getName();
				String value = propertiesChildElement.getStringValue();
				// 获得当前class的属性
				Field field = declaredField(propertiesBox, curElementName);
				if (field != null) {
					String stringLetter = curElementName.substring(0, 1)
							.toUpperCase();
					String setName = "set" + stringLetter
							+ curElementName.substring(1);
					Method setMethod = propertiesBox.getMethod(setName,
							field.getType());
					setMethod.invoke(o, value);
				}
			}
			dataList.add(o);
		}
		return dataList;
	}
}
