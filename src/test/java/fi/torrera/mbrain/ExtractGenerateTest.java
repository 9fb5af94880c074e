/*
 * Unit tests for ExtractGenerate's keyword extraction and XML writer, plus two static helpers that
 * ExportTest also uses. Both helpers read xml/mBrain{id}.xml relative to the working directory;
 * readArticle takes the first article element and then deletes the file.
 */
package fi.torrera.mbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExtractGenerateTest {

	/** The children of data/article in xml/mBrain{id}.xml, as "name=text" strings; the file is deleted. */
	static List<String> readArticle(String id) throws Exception {
		File f = new File("xml/mBrain" + id + ".xml");
		Element article = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
				.getDocumentElement().getElementsByTagName("article").item(0);
		List<String> children = new ArrayList<String>();
		NodeList nodes = article.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Whitespace between elements would appear here as #text entries, so the expected
			// lists assume the writer adds none; getTextContent joins nested text, giving
			// keywords=k1k2.
			children.add(nodes.item(i).getNodeName() + "=" + nodes.item(i).getTextContent());
		}
		// The result of delete is ignored.
		f.delete();
		return children;
	}

	static int count(String id, String tag) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("xml/mBrain" + id + ".xml"))
				.getElementsByTagName(tag).getLength();
	}

	@Test
	public void extractKeywordsRanksRepeatedPhraseFirstWithinCutOffAndCount() throws Exception {
		String text = "Machine learning reads scans. The machine learning model finds tumours. "
				+ "Radiology, machine learning. Zebra crossings";
		// Counting every word, including "The", radiology is word 10 and zebra word 13, so in the
		// second call a cut-off of 13 keeps radiology and drops both zebra phrases.
		String[] keys = new ExtractGenerate().extractKeywords(800, 3, text);
		assertEquals(3, keys.length);
		assertEquals("machine learning", keys[0]);

		List<String> early = Arrays.asList(new ExtractGenerate().extractKeywords(13, 50, text));
		assertTrue(early.contains("radiology"));
		assertFalse(early.contains("zebra crossings"));
		assertFalse(early.contains("zebra"));
	}

	@Test
	public void writeXmlWritesEveryElementInOrderEmptyForMissingValues() throws Exception {
		// A year of 0 and null values are expected to come out as empty elements; the null keyword
		// still yields one of the three keyword elements but adds no text.
		new ExtractGenerate().writeXML("TestW", "Title", 0, null, "plain", "http://u", null, "cat",
				Arrays.asList("k1", null, "k2"), Arrays.asList("t1"), null, "fi", null);
		assertEquals(3, count("TestW", "keyword"));
		assertEquals(Arrays.asList("title=Title", "year=", "processed_content=", "plainTextContent=plain",
				"url=http://u", "authorName=", "category=cat", "keywords=k1k2", "tweets=t1", "publishDate=",
				"region=fi", "contentLanguage="), readArticle("TestW"));

		// With null keyword and tweet lists, no tweet elements are expected, and year 2013 is
		// written as is.
		new ExtractGenerate().writeXML("TestN", null, 2013, "c", null, null, "a", null, null, null, "2013-01-01", null, "en");
		assertEquals(0, count("TestN", "tweet"));
		assertEquals(Arrays.asList("title=", "year=2013", "processed_content=c", "plainTextContent=", "url=",
				"authorName=a", "category=", "keywords=", "tweets=", "publishDate=2013-01-01", "region=",
				"contentLanguage=en"), readArticle("TestN"));
	}
}
