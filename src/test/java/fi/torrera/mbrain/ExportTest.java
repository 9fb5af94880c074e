/*
 * Integration tests that seed the webpage and twresult1 tables over JDBC, run ExtractGenerate.main
 * over an id range, and check the XML files it leaves under xml/. Before each test, clean skips
 * the test when db.url is unset and empties both tables so rows from another test cannot leak in.
 * The helpers readArticle and count from ExtractGenerateTest parse the output, and readArticle
 * deletes the file it reads, so count must run first.
 */
package fi.torrera.mbrain;

import static fi.torrera.mbrain.ExtractGenerateTest.count;
import static fi.torrera.mbrain.ExtractGenerateTest.readArticle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Runs ExtractGenerate.main against the database that -Ddb.url names (test.sh starts one). */
public class ExportTest {
	private final String url = System.getProperty("db.url");

	@Before
	public void clean() throws Exception {
		// Marks the test as skipped, not failed, when no database URL was given.
		Assume.assumeNotNull(url);
		try (Connection c = DriverManager.getConnection(url)) {
			c.createStatement().execute("DELETE FROM webpage");
			c.createStatement().execute("DELETE FROM twresult1");
		}
	}

	/**
	 * Binds the values to placeholders 1 to n in argument order, so the order must match the
	 * placeholders; each call opens its own connection.
	 */
	private void insert(String sql, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection(url); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/**
	 * The title is always "Title " plus the id, which the check for title=Title 3 relies on.
	 */
	private void row(int id, String url, String content, String keywords, Timestamp date) throws Exception {
		insert("INSERT INTO webpage (id, title, url, processed_content, processed_keywords, publishDate) VALUES (?,?,?,?,?,?)",
				id, "Title " + id, url, content, keywords, date);
	}

	@Test
	public void exportsEachRowOfTheRangeToXml() throws Exception {
		String text = "Solar panels power homes. Solar panels cut bills.";
		row(1, "http://a", text, "[\"energy\",\"sun\"]", Timestamp.valueOf("2013-05-06 07:08:09"));
		// Tweets are tied to a page only through its url, so both rows are expected as two tweet
		// elements of article 1.
		insert("INSERT INTO twresult1 VALUES (?,?)", "http://a", "tweet one");
		insert("INSERT INTO twresult1 VALUES (?,?)", "http://a", "tweet two");
		row(2, "http://b", text, "", null);
		row(3, "http://c", null, "[\"unused\"]", null);
		row(5, "http://e", text, null, null);

		// The test expects no file for id 5, so the second argument is treated as an end that is
		// not exported.
		ExtractGenerate.main(new String[] {"1", "5"});

		assertEquals(2, count("1", "tweet"));
		List<String> a = readArticle("1");
		assertEquals("year=2013", a.get(1));
		// Indexes follow the fixed element order: 1 year, 7 keywords, 8 tweets, 9 publishDate.
		// Stored keywords come before the extracted phrases, joined with no separator.
		assertTrue(a.get(7).startsWith("keywords=energysunsolar panels"));
		assertEquals("tweets=tweet onetweet two", a.get(8));
		// Timestamp.toString adds the ".0" fraction.
		assertEquals("publishDate=2013-05-06 07:08:09.0", a.get(9));

		List<String> b = readArticle("2");
		assertEquals("year=", b.get(1));
		assertTrue(b.get(7).startsWith("keywords=solar panels"));
		assertEquals("publishDate=", b.get(9));

		// A null processed_content is expected to produce mBrain3x.xml with no keyword elements.
		assertEquals(0, count("3x", "keyword"));
		assertTrue(readArticle("3x").contains("title=Title 3"));
		assertFalse(new File("xml/mBrain3.xml").exists());
		assertFalse(new File("xml/mBrain4.xml").exists() || new File("xml/mBrain4x.xml").exists());
		assertFalse(new File("xml/mBrain5.xml").exists());
	}

	@Test
	public void storedKeywordThatIsNotAStringStopsTheIdsAfterIt() throws Exception {
		// The number 7 in the stored array is what the test expects to stop ids 1 and 2 from being
		// written.
		row(1, "http://a", "Some text.", "[\"fine\",7]", null);
		row(2, "http://b", "Some text.", null, null);

		ExtractGenerate.main(new String[] {"1", "3"});

		assertFalse(new File("xml/mBrain1.xml").exists());
		assertFalse(new File("xml/mBrain2.xml").exists());
	}
}
