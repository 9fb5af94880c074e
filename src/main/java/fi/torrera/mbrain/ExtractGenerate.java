/*
 * Reads webpage rows by numeric id from a MySQL database, adds keywords and tweet texts to each,
 * and writes one XML file per row. main parses the id range from its two arguments and hands it to
 * readDb. readDb runs one query per id and one tweet lookup per matched row, then passes every
 * field to writeXML. Keyword extraction goes through extractKeywords, which reconfigures the
 * single shared Extractor on each call. The XML builder and transformer are created once as fields
 * and reused for every file written.
 */
package fi.torrera.mbrain;

import KPminer.Extractor;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtractGenerate {
	private Connection connect = null;
	private Extractor extractor = new Extractor();
	private DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	/**
	 * The builder and transformer are made during construction, which is why the constructor
	 * declares ParserConfigurationException and TransformerConfigurationException.
	 */
	private DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	private  TransformerFactory transformerFactory = TransformerFactory.newInstance();
	private Transformer transformer = transformerFactory.newTransformer();
	public static void main(String[] args) throws TransformerConfigurationException, NumberFormatException, SQLException, ParserConfigurationException {
		ExtractGenerate eg = new ExtractGenerate();
		// args[0] is the lower id and args[1] the upper, the reverse of readDb's parameter order;
		// for arguments 5 10, ids 5 through 9 are processed.
		eg.readDb(Integer.parseInt(args[1]), Integer.parseInt(args[0]));
	
	}
	
	
	 public ExtractGenerate() throws TransformerConfigurationException, ParserConfigurationException {
		
	}

	/**
	 * Processes ids from lower inclusive up to upper exclusive. Any exception ends the whole run
	 * after printing its trace, and the connection is closed in finally either way.
	 */
	public void readDb(int upper, int lower) throws SQLException {
	    PreparedStatement prepStmt = null;
	    PreparedStatement preptwStmt = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			// The URL comes from the db.url system property, falling back to a built-in MySQL URL
			// when it is unset.
			connect = DriverManager
			      .getConnection(System.getProperty("db.url", "jdbc:mysql://db.example/scinet3?"
			          + "user=DB_USER&password=DB_PASSWORD"));
			
			String sql = "SELECT title,url,processed_content,processed_keywords,category,contentLanguage," +
					"authorName,region,plainTextContent,publishDate " +
					"FROM webpage " +
					"WHERE id = ?";
			String tweetsql = "SELECT plainTextContent from twresult1 where url = ?";
			prepStmt = connect.prepareStatement(sql);
			preptwStmt = connect.prepareStatement(tweetsql);
			// keylist is declared outside the loop but reassigned for every row in both branches
			// below, so no row carries over the previous row's keys.
			List<String> keylist = null;
			JSONParser jp = new JSONParser();
			ResultSet rs = null;
			       for (int m = lower; m<upper ; m++) {
			         
			    	   prepStmt.setInt(1, m);
			    	 rs = prepStmt.executeQuery();
			       if (rs != null ) {
			         while (rs.next()) {
			          
			          String title = rs.getString("title");
			          String url = rs.getString("url");
			          String processed_content = rs.getString("processed_content");
			          String processed_keywords = rs.getString("processed_keywords");
			          String category = rs.getString("category");
			          String contentLanguage = rs.getString("contentLanguage");
			          String authorName = rs.getString("authorName");
			          String region = rs.getString("region");
			          String plainTextContent = rs.getString("plainTextContent");
			          Timestamp publishDate = rs.getTimestamp("publishDate");
			          int year = 0;
			          if(publishDate!=null){
				          // getYear counts from 1900, so a 2013 date gives 113 + 1900 = 2013. year
				          // stays 0 for a null date, and writeXML then leaves the year element
				          // empty.
				          year = publishDate.getYear() + 1900;
				          }

			          String id = null;
			       
			          // Rows without processed content get an id suffixed with x, so id 42 is
			          // written as mBrain42x.xml with no keywords.
			          if (processed_content!= null) {
							id = String.valueOf(m);
							
			        	// Twelve keywords are extracted with a cutoff of 800.
			        	String[] nkeys = extractKeywords(800,12,processed_content);
			            // Stored keywords are parsed as a JSON array of strings, and the extracted
			            // ones are appended after them; when the stored value is null or empty,
			            // the extracted list is used alone.
			            if (processed_keywords != null && !processed_keywords.equals("")) {
			        		keylist = new ArrayList<String>();
			            	JSONArray ja = (JSONArray) jp.parse(processed_keywords);
			            	for(int k = 0; k < ja.size();k++){
			            		keylist.add((String) ja.get(k));
			            	}
				            keylist.addAll(Arrays.asList(nkeys));
			            }else{
				            keylist = Arrays.asList(nkeys);

			            }
					}else {
						id = String.valueOf(m)+"x";
						keylist = null;
					}
					
					preptwStmt.setString(1, url);
					ResultSet tw_rs = preptwStmt.executeQuery();
					List<String> tweets ;
					// isBeforeFirst is false for an empty result, so a url with no tweets passes
					// null and writeXML emits an empty tweets element.
					if(!tw_rs.isBeforeFirst()){
						tweets = null;
					}else{
					  tweets = new ArrayList<String>();
					
					while(tw_rs.next()){
						tweets.add(tw_rs.getString("plainTextContent"));
					}
	
					}
					tw_rs = null;
					
					// The publish date is passed in Timestamp.toString form, or null when absent.
					writeXML(id, title, year, processed_content, plainTextContent, url, authorName, category, keylist, tweets, publishDate != null ? publishDate.toString() : null, region, contentLanguage);
					
			
					}
			         rs = null;
			         
			       }
			      }
			      
			     
			    

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 if (connect != null) {
				 connect.close();
			 }
		}
	}
	
	/**
	 * Sets phrase refinement and the cutoff on the shared extractor before each call, so settings
	 * from an earlier call never linger, then returns the top numberOfKey phrases from getTopN.
	 */
	public String[] extractKeywords(int cutOff, int numberOfKey, String myText) {

		extractor.refinePhrases(true);
		extractor.setCutOff(cutOff);
	    return extractor.getTopN(numberOfKey, myText, false);
	}
	
	/**
	 * Builds a data root holding one article element whose children always appear in a fixed
	 * order. A null string or a zero year leaves that child empty rather than omitting it. Each
	 * keyword and each tweet becomes its own element, and a null entry gives an empty one.
	 */
	public void writeXML(String id, String strTitle, int strYear, String strContent, String strPlaintext, String strUrl
, String strAuthorname, String strCategory, List<String> strKeywords, List<String> strTweets, String strPublishDate,
String strRegion, String strLang){
		
		
		
		try {
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("data");
			doc.appendChild(rootElement);
			Element article = doc.createElement("article");
			rootElement.appendChild(article);
			Element title = doc.createElement("title");
			if(strTitle!=null){
			title.appendChild(doc.createTextNode(strTitle));
			}
			article.appendChild(title);
			Element year = doc.createElement("year");
			if(strYear!=0){
			year.appendChild(doc.createTextNode(String.valueOf(strYear)));
			}
			article.appendChild(year);
			Element processed_content = doc.createElement("processed_content");
			if(strContent!=null){
			processed_content.appendChild(doc.createTextNode(strContent));
			}
			article.appendChild(processed_content);
			Element plainTextContent = doc.createElement("plainTextContent");
			if(strPlaintext!=null){
			plainTextContent.appendChild(doc.createTextNode(strPlaintext));
			}
			article.appendChild(plainTextContent);
			Element url = doc.createElement("url");
			if(strUrl!=null){
			url.appendChild(doc.createTextNode(strUrl));
			}
			article.appendChild(url);
			Element authorName = doc.createElement("authorName");
			if(strAuthorname!=null){
			authorName.appendChild(doc.createTextNode(strAuthorname));
			}
			article.appendChild(authorName);
			Element category = doc.createElement("category");
			if(strCategory!=null){
			category.appendChild(doc.createTextNode(strCategory));
			}
			article.appendChild(category);
			Element keywords = doc.createElement("keywords");
		    article.appendChild(keywords);
		    if(strKeywords!=null && !strKeywords.isEmpty()){
			for(int i = 0; i<strKeywords.size(); i++){
				Element keyword = doc.createElement("keyword");
				if(strKeywords.get(i)!=null){
				keyword.appendChild(doc.createTextNode(strKeywords.get(i)));
				}
				keywords.appendChild(keyword);
			}
		    }
			Element tweets = doc.createElement("tweets");
			if(strTweets!=null && !strTweets.isEmpty()){
			for(int j = 0; j<strTweets.size(); j++){
				Element tweet = doc.createElement("tweet");
				if(strTweets.get(j)!=null){
				tweet.appendChild(doc.createTextNode(strTweets.get(j)));
				}
				tweets.appendChild(tweet);
			}
			}
			article.appendChild(tweets);
			Element publishDate = doc.createElement("publishDate");
			if(strPublishDate!=null){
			publishDate.appendChild(doc.createTextNode(strPublishDate));
			}
			article.appendChild(publishDate);	
			Element region = doc.createElement("region");
			if(strRegion != null){
			region.appendChild(doc.createTextNode(strRegion));
			}
			article.appendChild(region);
			Element contentLanguage = doc.createElement("contentLanguage");
			if(strLang!=null){
			contentLanguage.appendChild(doc.createTextNode(strLang));
			}
			article.appendChild(contentLanguage);	
			
            // The file goes into an xml directory under the working directory, which must already
            // exist. A file with the same id is overwritten.
            File f = new File("xml/mBrain"+id+".xml");
            f.setWritable(true);
            DOMSource source = new DOMSource(doc);
 
            StreamResult result = new StreamResult(f);
            transformer.transform(source, result);
           
            System.out.println("File "+ id);
            
	}catch (Exception e) {
            // Failures are printed and swallowed, so readDb carries on with the next row.
            e.printStackTrace();
            
        }finally{
        	strKeywords = null;
            strTweets = null;
        }
	}

}
